// Stand-in for Minecraft's Player (Minecraft 1.21.1), which can't be had here: inventory-backed equipment, abilities and the last message shown to the player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final GameProfile profile;
    private Component lastMessage;

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    /** Sends the abilities to the player's client; only a server player has one. */
    public void onUpdateAbilities() {}
    public GameProfile getGameProfile() { return profile; }
    public abstract boolean isSpectator();
    public abstract boolean isCreative();
    public boolean mayBuild() { return abilities.mayBuild; }
    /**
     * Ignores pos, facing and stack; Minecraft also allows an adventure-mode stack whose
     * can-place-on rule matches.
     */
    public boolean mayUseItemAt(BlockPos pos, Direction facing, ItemStack stack) { return abilities.mayBuild; }

    public void displayClientMessage(Component message, boolean actionBar) { this.lastMessage = message; }
    /** The stand-in keeps what was last shown on the chat or action bar. */
    public Component getLastMessage() { return lastMessage; }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }
}
