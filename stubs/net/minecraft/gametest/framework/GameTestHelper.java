// Stand-in for Minecraft's GameTestHelper (Minecraft 1.21.1), which can't be had here: a test structure at an origin in a level; game tests need NeoForge's GameTest server and are compiled, not run, here.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() { return level; }
    public BlockPos absolutePos(BlockPos pos) { return origin.offset(pos.getX(), pos.getY(), pos.getZ()); }
    public void setBlock(BlockPos pos, Block block) { setBlock(pos, block.defaultBlockState()); }
    public void setBlock(BlockPos pos, BlockState state) { level.setBlock(absolutePos(pos), state, 3); }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos pos) { return (T) level.getBlockEntity(absolutePos(pos)); }

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos) { return spawn(type, pos.getX(), pos.getY(), pos.getZ()); }

    public <E extends Entity> E spawn(EntityType<E> type, int x, int y, int z) {
        E entity = type.create(level);
        BlockPos at = absolutePos(new BlockPos(x, y, z));
        entity.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Unlike the game, which also turns off the mob's AI, this only spawns it.
     */
    public <E extends Mob> E spawnWithNoFreeWill(EntityType<E> type, BlockPos pos) { return spawn(type, pos); }
    public Player makeMockPlayer(GameType gameType) { throw new UnsupportedOperationException("needs the game"); }

    /**
     * Failures throw IllegalStateException here, not the game's GameTestAssertException.
     */
    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new IllegalStateException(message);
    }

    public void assertFalse(boolean condition, String message) { assertTrue(!condition, message); }
    public <N> void assertValueEqual(N actual, N expected, String name) { assertTrue(expected.equals(actual), name + ": expected " + expected + ", got " + actual); }
    public void assertBlockPresent(Block block, BlockPos pos) { assertTrue(level.getBlockState(absolutePos(pos)).is(block), "expected " + block + " at " + pos); }

    public void assertItemEntityPresent(Item item, BlockPos pos, double range) {
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(absolutePos(pos)).inflate(range)).stream().anyMatch(e -> e.getItem().is(item)), "expected " + item + " near " + pos);
    }

    public void succeedWhen(Runnable criterion) { throw new UnsupportedOperationException("needs the game"); }
    /**
     * Does nothing here; in the game it marks the test as passed.
     */
    public void succeed() {}
}
