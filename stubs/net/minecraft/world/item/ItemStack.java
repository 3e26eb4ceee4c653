// Stand-in for Minecraft's ItemStack with NeoForge's IItemStackExtension (Minecraft 1.21.1 / NeoForge 21.1), which can't be had here: item, count and components, copied deeply.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.capabilities.ItemCapability;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.AIR : item.asItem();
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { throw new UnsupportedOperationException("needs the game"); }
    /**
     * The limit comes only from the item here, unlike the game, which reads it from the stack's
     * max-stack-size component.
     */
    public int getMaxStackSize() { return item.getDefaultMaxStackSize(); }
    /**
     * A custom name on the stack is never shown here, unlike the game, which gives the custom-name
     * component before the item's name.
     */
    public Component getHoverName() { return item.getName(this); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = new ItemStack(item, count);
        components.forEach((type, value) -> copy.components.put(type, value instanceof CustomData data ? data.copy() : value));
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        set(DataComponents.ENCHANTMENTS, getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).with(enchantment, level));
    }

    public <T> T getCapability(ItemCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }

    /**
     * Only custom data and enchantments are written here, unlike the game, whose codec writes
     * every changed component and refuses an empty stack; parseOptional reads back just these two.
     */
    public Tag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag saved = new CompoundTag();
        CustomData data = get(DataComponents.CUSTOM_DATA);
        if (data != null) saved.put(DataComponents.CUSTOM_DATA.name(), data.copyTag());
        ItemEnchantments enchantments = get(DataComponents.ENCHANTMENTS);
        if (enchantments != null) {
            CompoundTag levels = new CompoundTag();
            enchantments.entries().forEach((e, level) -> levels.putInt(e.unwrapKey().orElseThrow().location().toString(), level));
            saved.put(DataComponents.ENCHANTMENTS.name(), levels);
        }
        tag.put("components", saved);
        return tag;
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(tag.getString("id")));
        if (item == null || item == Items.AIR) return EMPTY;
        ItemStack stack = new ItemStack(item, Math.max(1, tag.getInt("count")));
        CompoundTag saved = tag.getCompound("components");
        if (saved.contains(DataComponents.CUSTOM_DATA.name())) stack.set(DataComponents.CUSTOM_DATA, CustomData.of(saved.getCompound(DataComponents.CUSTOM_DATA.name())));
        if (saved.contains(DataComponents.ENCHANTMENTS.name())) {
            Registry<Enchantment> registry = registries instanceof RegistryAccess access ? access.registryOrThrow(Registries.ENCHANTMENT) : Enchantments.REGISTRY;
            CompoundTag levels = saved.getCompound(DataComponents.ENCHANTMENTS.name());
            for (String id : levels.getAllKeys()) {
                stack.enchant(registry.getHolderOrThrow(net.minecraft.resources.ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(id))), levels.getInt(id));
            }
        }
        return stack;
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
    /**
     * The game's ItemStack keeps identity hashing; this one hashes item and count while equals
     * stays identity, so a stack's hash changes with its count.
     */
    @Override public int hashCode() { return Objects.hash(item, count); }
}
