package ic2.core.gametest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

public final class Ic2GameTestUtil {
    /** The player clicking that face of the block at the test-relative position with the item in the main hand. */
    public static UseOnContext useOn(GameTestHelper helper, Player player, BlockPos pos, Direction face) {
        // The position is test-relative, and the hit result needs world coordinates.
        BlockPos absolute = helper.absolutePos(pos);
        // The hit point is the block centre moved half a block along the face normal, so it lies
        // on the clicked face: UP on absolute (0, 64, 0) hits (0.5, 65.0, 0.5).
        return new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(absolute.getCenter().add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5), face, absolute, false));
    }

    private Ic2GameTestUtil() {
    }
}
