// Stand-in for IC2's LogCategory (IndustrialCraft 2), which can't be had here: the categories of IC2's log.
package ic2.core.util;

public enum LogCategory {
    General, Block, Item, Recipe, Uu
}
