// Stand-in for the game's GameTestHelper: one running test's view of its area (relative positions), its scheduled steps and its outcome.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class GameTestHelper {
    private record Step(long dueTick, Runnable action) {
    }

    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Step> steps = new ArrayList<>();
    private long tick;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /**
     * Only adds the origin; the game's helper also turns the offset by the test's rotation about
     * its structure block.
     */
    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative.getX(), relative.getY(), relative.getZ());
    }


    public void setNight() {
        level.setDayTime(13000L);
    }

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos relative) {
        E entity = type.create(level);
        if (entity == null) throw new GameTestAssertException("Failed to create entity " + type);
        BlockPos pos = absolutePos(relative);
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, entity.getYRot(), entity.getXRot());
        level.addFreshEntity(entity);
        return entity;
    }

    public void setBlock(BlockPos relative, Block block) {
        setBlock(relative, block.defaultBlockState());
    }

    public void setBlock(BlockPos relative, BlockState state) {
        level.setBlock(absolutePos(relative), state, 3);
    }

    public BlockState getBlockState(BlockPos relative) {
        return level.getBlockState(absolutePos(relative));
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    /** Runs the action once the test has run for delay more ticks. */
    public void runAfterDelay(long delay, Runnable action) {
        steps.add(new Step(tick + delay, action));
    }

    public void succeed() {
        succeeded = true;
    }

    public boolean hasSucceeded() {
        return succeeded;
    }

    /** Host: called by GameTestRunner after each server tick; runs the steps now due (their exceptions reach the runner). */
    void afterServerTick() {
        tick++;
        for (int i = 0; i < steps.size() && !succeeded; ) {
            Step s = steps.get(i);
            if (s.dueTick() <= tick) {
                steps.remove(i);
                s.action().run();
            } else {
                i++;
            }
        }
    }
}
