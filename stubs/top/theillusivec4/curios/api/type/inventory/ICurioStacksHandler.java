// Stand-in for Curios's ICurioStacksHandler (Curios API 9.x for NeoForge 1.21.1), which can't be had here: the stacks of one slot type.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();
}
