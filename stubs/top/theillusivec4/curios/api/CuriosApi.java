// Stand-in for Curios (Curios API 9.x for NeoForge 1.21.1), which can't be had here: gives players the slots that data/*/curios/{slots,entities} declare, each slot accepting the items of its curios:<slot> item tag.
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();
    private static Map<String, Integer> playerSlots;
    private static Map<String, List<String>> itemTags;

    public static synchronized Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Non-players get no inventory here, while Curios also gives slots to the other entity
        // types that its entities data lists.
        if (!(entity instanceof Player)) return Optional.empty();
        load();
        return Optional.of(INVENTORIES.computeIfAbsent(entity, e -> new Inventory()));
    }

    private static void load() {
        // The data is read once from resources and then kept, so later changes to slots or tags
        // never show up; Curios reloads its slot data together with data packs.
        if (playerSlots != null) return;
        Map<String, Integer> sizes = new HashMap<>();
        for (URL url : ResourceManager.find("data", "curios/slots/")) sizes.merge(name(url), json(url).has("size") ? json(url).get("size").getAsInt() : 1, Math::max);
        playerSlots = new LinkedHashMap<>();
        for (URL url : ResourceManager.find("data", "curios/entities/")) {
            JsonObject entities = json(url);
            boolean players = entities.getAsJsonArray("entities").asList().stream().map(JsonElement::getAsString).anyMatch(id -> id.equals("player") || id.equals("minecraft:player"));
            if (players) entities.getAsJsonArray("slots").forEach(slot -> playerSlots.put(slot.getAsString(), sizes.getOrDefault(slot.getAsString(), 1)));
        }
        itemTags = new HashMap<>();
        for (URL url : ResourceManager.find("data", "tags/item/")) {
            String path = url.toString();
            String tail = path.substring(path.lastIndexOf("/data/") + 6);
            String id = tail.substring(0, tail.indexOf('/')) + ":" + tail.substring(tail.indexOf("/tags/item/") + 11, tail.length() - 5);
            List<String> values = json(url).getAsJsonArray("values").asList().stream().map(JsonElement::getAsString).toList();
            itemTags.merge(id, values, (a, b) -> java.util.stream.Stream.concat(a.stream(), b.stream()).toList());
        }
    }

    private static String name(URL url) {
        String path = url.toString();
        return path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
    }

    private static JsonObject json(URL url) {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable Curios data " + url, e);
        }
    }

    /** The item ids of a tag, following #tag references. */
    private static Set<String> tag(String id, Set<String> visiting) {
        Set<String> items = new LinkedHashSet<>();
        if (!visiting.add(id)) return items;
        for (String value : itemTags.getOrDefault(id, List.of())) {
            if (value.startsWith("#")) items.addAll(tag(value.substring(1), visiting));
            else items.add(value);
        }
        return items;
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
        private final Set<String> inactive = new HashSet<>();

        Inventory() {
            playerSlots.forEach((id, size) -> curios.put(id, new Stacks(id, size)));
        }

        @Override public Map<String, ICurioStacksHandler> getCurios() { return java.util.Collections.unmodifiableMap(curios); }
        @Override public boolean isSlotActive(String identifier, int index) { return !inactive.contains(identifier + "#" + index); }

        @Override public void setSlotActive(String identifier, int index, boolean active) {
            if (active) inactive.remove(identifier + "#" + index); else inactive.add(identifier + "#" + index);
        }
    }

    private static final class Stacks implements ICurioStacksHandler, IDynamicStackHandler {
        private final String id;
        private final NonNullList<ItemStack> stacks;

        Stacks(String id, int size) {
            this.id = id;
            this.stacks = NonNullList.withSize(size, ItemStack.EMPTY);
        }

        @Override public IDynamicStackHandler getStacks() { return this; }
        @Override public int getSlots() { return stacks.size(); }
        @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
        @Override public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); }

        /**
         * Only membership of the tag decides here, while Curios also applies the validators that a
         * slot declares.
         */
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return tag("curios:" + id, new HashSet<>()).contains(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        }
    }

    private CuriosApi() {
    }
}
