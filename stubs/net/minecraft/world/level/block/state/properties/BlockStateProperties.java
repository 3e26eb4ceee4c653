// Stand-in for Minecraft's BlockStateProperties (Minecraft 1.21.1), which can't be had here: the shared facing property.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final DirectionProperty FACING = DirectionProperty.create("facing", Direction.values());

    private BlockStateProperties() {
    }
}
