// Stand-in for Minecraft's KeyMapping (Minecraft 1.21.1), which can't be had here: a named key that counts its presses until they are consumed.
package net.minecraft.client;

public class KeyMapping {
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    public int getKeyCode() { return keyCode; }
    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
