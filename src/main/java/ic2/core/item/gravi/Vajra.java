/*
 * Electric tool that passes 3,333, 3,000,000, 60,000 and 3 to ItemElectricTool and keeps an
 * accurate flag per stack in the stack's tag. A right click while the mode switch key is held
 * flips the flag on the server and reports the new mode. In accurate mode, a right click on a
 * block breaks it through the server player's game mode with Silk Touch swapped in. Each landed
 * hit charges HIT_COST, and GraviEvents checks the same cost to cancel attacks the stack can't pay
 * for.
 */
package ic2.core.item.gravi;

import ic2.api.item.ElectricItem;
import ic2.core.IC2;
import ic2.core.item.tool.ItemElectricTool;
import ic2.core.util.StackUtil;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Mines anything breakable for 3,333 EU; in accurate mode a right click mines the block with silk touch. */
public class Vajra extends ItemElectricTool {
    /**
     * 6,666 EU, twice the mining cost; shared with GraviEvents so that the check before an attack
     * and the charge after it agree.
     */
    public static final double HIT_COST = 6_666.0D;
    private static final String ACCURATE = "vajra_accurate";

    public Vajra() {
        super(3_333, 3_000_000, 60_000, 3);
    }

    /**
     * Defaults to accurate: a stack with no tag, or with a tag lacking the key, reads true, so the
     * first toggle stores false.
     */
    public static boolean accurate(ItemStack stack) {
        CompoundTag nbt = StackUtil.getTag(stack);
        return nbt == null || !nbt.contains(ACCURATE) || nbt.getBoolean(ACCURATE);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!IC2.keyboard.isModeSwitchKeyDown(player)) {
            return super.use(level, player, hand);
        }
        if (!level.isClientSide) {
            // Edits a copy and stores it with setTag. accurate(stack) is read before the copy is
            // written back, so it still gives the old mode and the stored value is that mode's
            // negation.
            CompoundTag nbt = StackUtil.getOrCreateNbtData(stack).copy();
            nbt.putBoolean(ACCURATE, !accurate(stack));
            StackUtil.setTag(stack, nbt);
            // Read after setTag, so the message names the new mode.
            player.displayClientMessage(Component.translatable(accurate(stack) ? "ic2.gravi.vajra.accurate" : "ic2.gravi.vajra.normal"), true);
        }
        // Succeeds on both sides, but the flag only changes on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** Mines the block with silk touch in place of the tool's own enchantments, which it gets back afterwards. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        BlockPos pos = context.getClickedPos();
        BlockState state = context.getLevel().getBlockState(pos);
        // Passes on the client, where the player is not a ServerPlayer. It also passes for the off
        // hand, in normal mode, on air, and on blocks whose destroy speed is below 0, which marks
        // a block as unbreakable, as with bedrock.
        if (!(context.getPlayer() instanceof ServerPlayer player) || context.getHand() != InteractionHand.MAIN_HAND || !accurate(stack) || state.isAir()
                || state.getDestroySpeed(context.getLevel(), pos) < 0.0F) {
            return InteractionResult.PASS;
        }
        // The tool's own enchantments, kept so they can be put back after the break.
        ItemEnchantments own = stack.get(DataComponents.ENCHANTMENTS);
        // Replaces every enchantment with Silk Touch at level 1 alone, so enchantments like
        // Fortune play no part in this break.
        stack.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY.with(context.getLevel().registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.SILK_TOUCH), 1));
        // destroyBlock runs the normal player break path, which includes the tool's mineBlock. The
        // finally block puts the old enchantments back whether the block broke, did not break, or
        // the call threw.
        try {
            return player.gameMode.destroyBlock(pos) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        } finally {
            stack.set(DataComponents.ENCHANTMENTS, own);
        }
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Charges on every landed hit and ignores whether the charge succeeded, since GraviEvents
        // has already cancelled hits the stack could not afford.
        ElectricItem.manager.use(stack, HIT_COST, attacker);
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable(accurate(stack) ? "ic2.gravi.vajra.accurate" : "ic2.gravi.vajra.normal"));
    }
}
