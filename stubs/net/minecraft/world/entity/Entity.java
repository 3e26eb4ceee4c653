// Stand-in for Minecraft's Entity with NeoForge's IEntityExtension (Minecraft 1.21.1 / NeoForge 21.1), which can't be had here: position, motion, rotation, fire and persistent data; no physics.
package net.minecraft.world.entity;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;
    private final int id = ++nextId;
    private final Level level;
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private float xRot, yRot;
    private int remainingFireTicks;
    private boolean shiftKeyDown;
    private boolean removed;
    private CompoundTag persistentData;
    public int tickCount;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }
    public int getId() { return id; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    /**
     * Every entity here has the same fixed 0.6 by 1.8 box, so getBoundingBox is the same size for
     * all of them, unlike the game, where the size comes from the entity's type and pose.
     */
    public float getBbWidth() { return 0.6F; }
    public float getBbHeight() { return 1.8F; }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }

    /** The horizontal direction of the yaw: 0 is south, 90 west, 180 north, 270 east. */
    public Direction getDirection() {
        return new Direction[] {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[Math.floorMod(Math.round(yRot / 90.0F), 4)];
    }

    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }
    public void clearFire() { setRemainingFireTicks(0); }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public boolean hurt(DamageSource source, float amount) { return false; }
    public boolean isRemoved() { return removed; }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    // NeoForge IEntityExtension
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
}
