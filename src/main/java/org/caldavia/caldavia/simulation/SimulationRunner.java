package org.caldavia.caldavia.simulation;

import java.util.ArrayList;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.hunt.DenData;
import org.caldavia.caldavia.hunt.PlayerTrail;

/**
 * Fast-forwards a dimension by running extra simulated ticks on each real
 * server tick, within a wall-clock budget. Only evolved zombies, player trails
 * and dens are stepped.
 */
@Mod.EventBusSubscriber(modid = "caldavia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SimulationRunner {
    /** Wall-clock budget per real server tick, so the server stays responsive. */
    private static final long WORK_BUDGET_NANOS = 35_000_000L;

    /**
     * Run state lives in static fields, so only one run exists per server and start replaces any
     * run in progress.
     */
    private static ResourceKey<Level> dimension;
    private static long requested;
    private static long remaining;
    private static long completed;
    private static int perRealTick;
    private static long startedAt;

    private SimulationRunner() {
    }

    /** Begins (or replaces) a run of {@code ticks} over the given dimension. */
    public static void start(ResourceKey<Level> target, long ticks, int batch) {
        // Counters reset before the first tick, so status reports 0 / ticks until the next server
        // tick completes.
        dimension = target;
        requested = ticks;
        remaining = ticks;
        completed = 0L;
        // A batch of zero or less keeps running() true while no ticks are ever simulated.
        perRealTick = batch;
        startedAt = System.nanoTime();
    }

    /** Stops the run in progress, keeping its progress counters for status. */
    public static void stop() {
        // The dimension is kept, so status still reports the stopped run's counts.
        remaining = 0L;
    }

    public static boolean running() {
        return remaining > 0L && dimension != null;
    }

    /** Human-readable progress line. */
    public static String status() {
        if (dimension == null) {
            return "Simulation has not been started.";
        }
        // Floor of one millisecond avoids dividing by zero right after start.
        double seconds = Math.max(0.001, (System.nanoTime() - startedAt) / 1_000_000_000.0);
        return String.format("Simulation %s: %,d / %,d ticks (%.0f ticks/s).",
                running() ? "running" : "stopped", completed, requested, completed / seconds);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Running at END means the real tick has finished before extra ticks are added.
        if (event.phase != TickEvent.Phase.END || !running()) {
            return;
        }
        MinecraftServer server = event.getServer();
        ServerLevel level = server.getLevel(dimension);
        // The dimension is unloaded or missing, so the run ends rather than retrying every tick.
        if (level == null) {
            stop();
            return;
        }
        long deadline = System.nanoTime() + WORK_BUDGET_NANOS;
        int batch = 0;
        // Stops at whichever comes first: ticks left, the per-tick batch, or 35 ms; one tick past
        // the deadline can still run because the check comes before each tick.
        while (remaining > 0L && batch < perRealTick && System.nanoTime() < deadline) {
            simulateTick(level);
            remaining--;
            completed++;
            batch++;
        }
    }

    /**
     * One simulated tick: advance the clocks, tick the evolved zombies, then
     * the player trails and dens.
     */
    private static void simulateTick(ServerLevel level) {
        // Advance game time and day time by one tick.
        level.getServer().getWorldData().overworldData().setGameTime(level.getGameTime() + 1L);
        // Day time moves separately from game time, so the day cycle advances with the simulation.
        level.setDayTime(level.getDayTime() + 1L);
        // Tick snapshot: discarding a zombie mid-tick mutates the world's
        // entity list, and ticking that list live would race into CMEs.
        ArrayList<EvolvedZombie> hunters = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof EvolvedZombie zombie && zombie.isAlive() && !zombie.isRemoved()) {
                hunters.add(zombie);
            }
        }
        for (EvolvedZombie zombie : hunters) {
            // Checked again because an earlier zombie's tick can kill or remove one already in the
            // snapshot. tickCount is advanced first, as the level's own tick does, since the
            // zombies' timers, caches and goal cooldowns run on it.
            if (zombie.isAlive() && !zombie.isRemoved()) {
                zombie.tickCount++;
                zombie.tick();
            }
        }
        // Trails and dens tick after the zombies, so they see the state those zombies left in this
        // tick.
        PlayerTrail.get(level).tick(level);
        DenData.get(level).tick(level);
    }
}
