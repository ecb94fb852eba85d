// Stand-in for the host's BreakDoorGoal: a mob at a closed door hits it for getDoorBreakTime() ticks (on allowed difficulties), then removes it.
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public class BreakDoorGoal extends DoorInteractGoal {
    protected final int doorBreakTime;
    private final Predicate<Difficulty> validDifficulties;
    protected int breakTime;
    protected int lastBreakProgress = -1;

    public BreakDoorGoal(Mob mob, Predicate<Difficulty> validDifficulties) { this(mob, 240, validDifficulties); }

    public BreakDoorGoal(Mob mob, int doorBreakTime, Predicate<Difficulty> validDifficulties) {
        super(mob);
        this.doorBreakTime = doorBreakTime;
        this.validDifficulties = validDifficulties;
    }

    /**
     * Returns the set time as given, where Minecraft's returns at least 240 ticks.
     */
    protected int getDoorBreakTime() { return doorBreakTime; }

    private boolean isValidDifficulty() { return validDifficulties.test(mob.level().getDifficulty()); }

    @Override
    public boolean canUse() { return super.canUse() && isValidDifficulty() && !isOpen(); }

    @Override
    public boolean canContinueToUse() {
        return breakTime <= getDoorBreakTime() && !isOpen() && doorPos.distToCenterSqr(mob.getX(), mob.getY(), mob.getZ()) < 4.0 && isValidDifficulty();
    }

    @Override
    public void start() {
        breakTime = 0;
        lastBreakProgress = -1;
    }

    @Override
    public void stop() { mob.level().destroyBlockProgress(mob.getId(), doorPos, -1); }

    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        mob.getLookControl().setLookAt(doorPos.getX() + 0.5, doorPos.getY() + 0.5, doorPos.getZ() + 0.5);
        // Swings on every 20th tick, where Minecraft swings at random, one tick in 20 on average,
        // with a door-hit sound.
        if (breakTime % 20 == 0) mob.swing(InteractionHand.MAIN_HAND);
        breakTime++;
        int progress = (int) ((float) breakTime / getDoorBreakTime() * 10.0F);
        if (progress != lastBreakProgress) {
            mob.level().destroyBlockProgress(mob.getId(), doorPos, progress);
            lastBreakProgress = progress;
        }
        if (breakTime >= getDoorBreakTime() && isValidDifficulty()) {
            Level level = mob.level();
            BlockState s = level.getBlockState(doorPos);
            BlockPos other = s.getBlock() instanceof DoorBlock && s.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER ? doorPos.above() : doorPos.below();
            level.removeBlock(doorPos, false);
            if (level.getBlockState(other).getBlock() instanceof DoorBlock) level.removeBlock(other, false);
        }
    }
}
