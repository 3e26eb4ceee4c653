// Stand-in for Curios's ICuriosItemHandler (Curios API 9.x for NeoForge 1.21.1), which can't be had here: an entity's Curios slots by id.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    default boolean isSlotActive(String identifier, int index) { return true; }

    default void setSlotActive(String identifier, int index, boolean active) {}
}
