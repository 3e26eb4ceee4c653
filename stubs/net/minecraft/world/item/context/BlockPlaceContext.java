// Stand-in for Minecraft's BlockPlaceContext (Minecraft 1.21.1), which can't be had here: placing a block item against a face.
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(Player player, InteractionHand hand, BlockHitResult hit) {
        super(player, hand, hit);
    }

    /** The direction the player looks in most: vertical past 45 degrees of pitch, else the horizontal facing. */
    public Direction getNearestLookingDirection() {
        Player player = getPlayer();
        if (player.getXRot() > 45) return Direction.DOWN;
        if (player.getXRot() < -45) return Direction.UP;
        return player.getDirection();
    }
}
