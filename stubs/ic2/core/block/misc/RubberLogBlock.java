// Stand-in for IC2's rubber log (IndustrialCraft 2), which can't be had here: a log whose resin spot is wet or dry on one side.
package ic2.core.block.misc;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class RubberLogBlock extends Block {
    public static final Property<RubberWoodState> stateProperty = EnumProperty.create("state", RubberWoodState.class);

    public RubberLogBlock() {
        super(Properties.of().strength(2.0F));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(stateProperty); }

    public enum RubberWoodState {
        /**
         * Unlike IC2, whose enum also has plain_x and plain_z, this stub has only plain_y. getDry
         * still finds each dry twin four places back.
         */
        plain_y(null, false), dry_north(Direction.NORTH, false), dry_south(Direction.SOUTH, false), dry_west(Direction.WEST, false), dry_east(Direction.EAST, false),
        wet_north(Direction.NORTH, true), wet_south(Direction.SOUTH, true), wet_west(Direction.WEST, true), wet_east(Direction.EAST, true);

        public final Direction facing;
        public final boolean wet;

        RubberWoodState(Direction facing, boolean wet) {
            this.facing = facing;
            this.wet = wet;
        }

        public RubberWoodState getDry() { return wet ? values()[ordinal() - 4] : this; }
    }
}
