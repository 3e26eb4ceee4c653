// Stand-in for IC2's Keyboard (IndustrialCraft 2), which can't be had here: the IC2 keys each player holds, as the client last reported them.
package ic2.core.util;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public class Keyboard {
    private final Map<Player, Set<Key>> playerKeys = new WeakHashMap<>();

    public boolean isKeyDown(Player player, Key key) {
        return playerKeys.getOrDefault(player, Set.of()).contains(key);
    }

    public boolean isModeSwitchKeyDown(Player player) { return isKeyDown(player, Key.modeSwitch); }

    public void processKeyUpdate(Player player, int keyState) {
        Set<Key> keys = EnumSet.noneOf(Key.class);
        for (Key key : Key.values()) if ((keyState & 1 << key.ordinal()) != 0) keys.add(key);
        playerKeys.put(player, keys);
    }

    public void removePlayerReferences(Player player) { playerKeys.remove(player); }

    public enum Key {
        alt, boost, forward, modeSwitch, jump, sideinventory, hudMode, gravi;

        public static int toInt(Iterable<Key> keySet) {
            int state = 0;
            for (Key key : keySet) state |= 1 << key.ordinal();
            return state;
        }
    }
}
