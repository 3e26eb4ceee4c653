/*
 * Electric drill whose per-block energy cost depends on a mode kept in the stack's NBT. Using the
 * drill with the mode-switch key held cycles the mode on the server and reports it; otherwise use
 * falls through to the base drill. The base class reads getEnergyCost, so changing the mode
 * changes what each break costs. In the last mode, onBlockStartBreak also breaks the eight blocks
 * around the broken one in the plane the player faces, guarded by a static flag against re-entry.
 */
package ic2.core.item.gravi;

import ic2.api.item.ElectricItem;
import ic2.core.IC2;
import ic2.core.item.tool.ItemDrill;
import ic2.core.util.StackUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Diamond drill with four modes: normal, low power, fine and big holes (3x3). */
public class AdvancedDrill extends ItemDrill {
    /**
     * NBT key of the mode; a stack with no tag reads as mode 0.
     */
    private static final String MODE = "gravi_drill_mode";
    /**
     * Indexed by mode, so it must keep exactly four entries; mode 2 pays 40 EU, a quarter of mode
     * 0.
     */
    private static final double[] COSTS = {160.0D, 80.0D, 40.0D, 160.0D};
    /**
     * Set while neighbours are being broken, because each destroyBlock below calls
     * onBlockStartBreak again; without it every neighbour would break its own ring. Being static,
     * it is shared by every drill stack.
     */
    private static boolean breakingArea;

    public AdvancedDrill() {
        super(160, 45_000, 500, 2);
    }

    public static int mode(ItemStack stack) {
        CompoundTag nbt = StackUtil.getTag(stack);
        // floorMod keeps any stored int in 0..3, so a tag of -1 reads as 3 and 5 reads as 1, and
        // COSTS is never indexed out of bounds.
        return nbt == null ? 0 : Math.floorMod(nbt.getInt(MODE), 4);
    }

    /** EU for each block the drill breaks in its current mode. */
    public static double cost(ItemStack stack) {
        return COSTS[mode(stack)];
    }

    @Override
    protected double getEnergyCost(ItemStack stack) {
        return cost(stack);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!IC2.keyboard.isModeSwitchKeyDown(player)) {
            return super.use(level, player, hand);
        }
        if (!level.isClientSide) {
            // Edits a copy of the tag and sets it back rather than changing the stack's tag in
            // place.
            CompoundTag nbt = StackUtil.getOrCreateNbtData(stack).copy();
            nbt.putInt(MODE, (mode(stack) + 1) % 4);
            StackUtil.setTag(stack, nbt);
            // Read after setTag, so the message names the new mode.
            player.displayClientMessage(Component.translatable("ic2.gravi.drill.mode." + mode(stack)), true);
        }
        // The client returns success without touching the tag, so both sides give the same result
        // while only the server writes.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** In big-holes mode the blocks around the broken one go through the server's break path too, each paid alone, while the charge still covers the broken one. */
    @Override
    public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, Player player) {
        // When the base drill returns true, that result is passed on unchanged and no ring is
        // broken.
        if (super.onBlockStartBreak(stack, pos, player)) {
            return true;
        }
        if (mode(stack) == 3 && !breakingArea && player instanceof ServerPlayer server) {
            breakingArea = true;
            try {
                for (BlockPos other : face(pos, player)) {
                    BlockState state = player.level().getBlockState(other);
                    // Skips air, blocks with block entities and unbreakable blocks (negative
                    // destroy speed). It also needs charge for two blocks before each neighbour:
                    // in mode 3 that is 320 EU left.
                    if (!state.isAir() && !state.hasBlockEntity() && state.getDestroySpeed(player.level(), other) >= 0.0F
                            && ElectricItem.manager.canUse(stack, 2.0D * cost(stack))) {
                        server.gameMode.destroyBlock(other);
                    }
                }
            } finally {
                breakingArea = false;
            }
        }
        return false;
    }

    /** The eight blocks around pos in the plane the player looks into. */
    private static List<BlockPos> face(BlockPos pos, Player player) {
        // A pitch beyond 45 degrees up or down counts as a vertical look; otherwise the horizontal
        // facing decides the plane.
        Direction look = Math.abs(player.getXRot()) > 45.0F ? Direction.UP : player.getDirection();
        List<BlockPos> blocks = new ArrayList<>();
        for (int a = -1; a <= 1; a++) {
            for (int b = -1; b <= 1; b++) {
                if (a == 0 && b == 0) {
                    continue;
                }
                // A vertical look varies x and z, an east or west look varies y and z, and a north
                // or south look varies x and y. Looking north at (0,64,0), a=-1 and b=1 give
                // (-1,65,0).
                blocks.add(look.getStepY() != 0 ? pos.offset(a, 0, b) : look.getStepX() != 0 ? pos.offset(0, a, b) : pos.offset(a, b, 0));
            }
        }
        return blocks;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // The mode line comes after the base tooltip, followed by the control hint.
        tooltip.add(Component.translatable("ic2.gravi.drill.mode." + mode(stack)));
        tooltip.add(Component.translatable("ic2.gravi.drill.controls"));
    }
}
