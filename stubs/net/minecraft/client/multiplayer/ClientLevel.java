// Stand-in for Minecraft's ClientLevel (Minecraft 1.21.1), which can't be had here: the client's copy of a level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
