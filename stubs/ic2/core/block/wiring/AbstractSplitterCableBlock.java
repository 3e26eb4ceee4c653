// Stand-in for IC2's splitter cable block (IndustrialCraft 2), which can't be had here: a cable that conducts nothing while active.
package ic2.core.block.wiring;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class AbstractSplitterCableBlock extends AbstractCableBlock {
    public static final Property<Boolean> active = BooleanProperty.create("active");

    protected AbstractSplitterCableBlock() {
        super(CableType.splitter, true);
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(active);
    }
}
