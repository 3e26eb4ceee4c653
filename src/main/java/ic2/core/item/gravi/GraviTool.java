/*
 * An electric wrench with four modes kept in the stack's tag under "gravi_tool_mode". Sneak-use
 * cycles the mode and reports it to the player. Mode 0 works in onItemUseFirst, turning a block to
 * face from the hit. Modes 1 to 3 work in useOn, lending the click to the electric hoe, the
 * electric treetap, or the wrench action. Each successful wrench action in mode 0 or 3 drains one
 * unit of charge, on the server only.
 */
package ic2.core.item.gravi;

import ic2.core.IC2;
import ic2.core.item.tool.ItemToolWrench;
import ic2.core.item.tool.ItemToolWrenchElectric;
import ic2.core.ref.Ic2Items;
import ic2.core.util.StackUtil;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public class GraviTool extends ItemToolWrenchElectric {
    public GraviTool() {
        super(new Item.Properties().stacksTo(1));
        // These overwrite the parent's capacity, transfer limit and tier after its constructor has
        // set its own values.
        this.maxCharge = 300_000;
        this.transferLimit = 10_000;
        this.tier = 2;
    }

    public static int mode(ItemStack stack) {
        CompoundTag nbt = StackUtil.getTag(stack);
        // floorMod keeps the result in 0..3 whatever the tag holds, so a stored -1 reads as 3 and
        // 6 reads as 2; a stack with no tag reads as mode 0.
        return nbt == null ? 0 : Math.floorMod(nbt.getInt("gravi_tool_mode"), 4);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            // Only the server writes the new mode; the client returns sidedSuccess as well, so the
            // hand swing plays without changing state.
            if (!level.isClientSide) {
                // The tag is edited on a copy and written back through setTag, so the stack's
                // stored data changes only through that call.
                CompoundTag nbt = StackUtil.getOrCreateNbtData(stack).copy();
                // Wraps after the last mode, so mode 3 advances to 0.
                nbt.putInt("gravi_tool_mode", (mode(stack) + 1) % 4);
                StackUtil.setTag(stack, nbt);
                // Reads the mode back from the updated stack, so the message shows the new mode.
                player.displayClientMessage(Component.translatable("ic2.gravi.tool.mode." + mode(stack)), true);
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        return super.use(level, player, hand);
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        if (context.getPlayer() == null) {
            return InteractionResult.PASS;
        }
        // Sneaking with the mode-switch key held cycles the mode even while aiming at a block, by
        // reusing use() instead of touching the block.
        if (context.getPlayer().isShiftKeyDown() && IC2.keyboard.isModeSwitchKeyDown(context.getPlayer())) {
            return use(context.getLevel(), context.getPlayer(), context.getHand()).getResult();
        }
        // Only mode 0 acts here, and only with at least one unit of charge and permission at the
        // clicked block; PASS lets useOn handle the other modes.
        if (mode(stack) != 0 || !this.canTakeDamage(stack, 1.0D)
                || !context.getLevel().mayInteract(context.getPlayer(), context.getClickedPos())) {
            return InteractionResult.PASS;
        }
        InteractionResult result = ItemToolWrench.trySetFacingFromHit(context, context.getPlayer());
        // Energy is drained only on the server and only when the facing actually changed, so a
        // failed turn costs nothing.
        if (result == InteractionResult.SUCCESS && !context.getLevel().isClientSide) {
            this.consumeEnergy(stack, 1.0D, context.getPlayer());
        }
        return result;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // A missing player, or one without permission to act at the clicked block or face, makes
        // every mode a no-op.
        if (player == null
                || !context.getLevel().mayInteract(player, context.getClickedPos())
                || !player.mayUseItemAt(context.getClickedPos(), context.getClickedFace(), context.getItemInHand())) {
            return InteractionResult.PASS;
        }
        return switch (mode(context.getItemInHand())) {
            // The clicked block is handled by the electric hoe and treetap item instances, using
            // the unchanged context.
            case 1 -> Ic2Items.ELECTRIC_HOE.useOn(context);
            case 2 -> Ic2Items.ELECTRIC_TREETAP.useOn(context);
            case 3 -> {
                // Wrenching needs at least one unit of charge; with less the click passes without
                // trying.
                if (!this.canTakeDamage(context.getItemInHand(), 1.0D)) {
                    yield InteractionResult.PASS;
                }
                ItemToolWrench.WrenchResult result = ItemToolWrench.wrenchBlock(context.getLevel(),
                        context.getClickedPos(), context.getClickedFace(), player, false);
                // Any outcome other than Nothing costs one unit, again only on the server.
                if (result != ItemToolWrench.WrenchResult.Nothing && !context.getLevel().isClientSide) {
                    this.consumeEnergy(context.getItemInHand(), 1.0D, player);
                }
                yield result == ItemToolWrench.WrenchResult.Nothing
                        ? InteractionResult.PASS : InteractionResult.SUCCESS;
            }
            // Mode 0 is handled in onItemUseFirst, so it reaches here only after that method
            // passed.
            default -> InteractionResult.PASS;
        };
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility action) {
        // Hoe abilities are reported only in mode 1, matching the mode that hands clicks to the
        // electric hoe.
        return mode(stack) == 1 && ItemAbilities.DEFAULT_HOE_ACTIONS.contains(action);
    }

    @Override
    public boolean beforeBlockBreak(Level level, Player player, BlockPos position, BlockState state,
            BlockEntity blockEntity) {
        // This looks at the main-hand item rather than a given stack: any non-zero mode there
        // returns true without asking the parent, and mode 0 defers to the wrench's own handling.
        return mode(player.getMainHandItem()) != 0 || super.beforeBlockBreak(level, player, position, state, blockEntity);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Shows the current mode and the control hint under the parent's tooltip lines.
        tooltip.add(Component.translatable("ic2.gravi.tool.mode." + mode(stack)));
        tooltip.add(Component.translatable("ic2.gravi.tool.controls"));
    }
}
