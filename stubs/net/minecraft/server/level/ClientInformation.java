// Stand-in for Minecraft's ClientInformation (Minecraft 1.21.1), which can't be had here: a client's settings, none of which matter here.
package net.minecraft.server.level;

public record ClientInformation(String language) {
    public static ClientInformation createDefault() { return new ClientInformation("en_us"); }
}
