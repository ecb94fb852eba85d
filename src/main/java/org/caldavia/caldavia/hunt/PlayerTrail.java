package org.caldavia.caldavia.hunt;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.Config;

/**
 * Per-dimension scent trails left by players. Players are sampled every half second,
 * points fade over time (faster in rain), and each owner keeps at most 400 points.
 * Decoy and scripted trails are stored the same way under their own random owner ids.
 */
public final class PlayerTrail {
    /** One trail sample; points with the same owner form one path ordered by tick. */
    public record Point(BlockPos pos, long tick, float strength, UUID owner) {
        /** Rain washes the trail away twice as fast. */
        long lifetime(boolean raining) {
            long base = Config.trailLifetimeSeconds * 20L;
            // Strength above 1.5 does not lengthen the life, e.g. a 60 s setting at strength 0.5
            // gives 600 ticks, or 300 in rain.
            long life = (long) (base * Math.min(1.5f, strength));
            return raining ? life / 2 : life;
        }

        boolean expired(long now, boolean raining) {
            return now - tick > lifetime(raining);
        }

        public float freshness(long now, boolean raining) {
            long life = lifetime(raining);
            // A zero or negative lifetime counts as fully stale, which also avoids dividing by
            // zero.
            if (life <= 0L) return 0.0f;
            return (float) Math.max(0.0, 1.0 - (now - tick) / (double) life);
        }
    }

    private static final Map<ResourceKey<Level>, PlayerTrail> TRAILS = new HashMap<>();
    /** Every 10 ticks (a half second). */
    private static final int RECORD_INTERVAL = 10;
    private static final double MIN_STEP_SQ = 2.25; // (1.5 blocks)^2
    /** Leaving water keeps the scent weakened for this long. */
    private static final int WASHED_TICKS = 400;
    /** Upper bound on stored points for a single owner. */
    private static final int MAX_POINTS_PER_OWNER = 400;

    public static PlayerTrail get(ServerLevel level) {
        return TRAILS.computeIfAbsent(level.dimension(), k -> new PlayerTrail());
    }

    /** Drops the stored trail of a dimension. */
    public static void forget(ServerLevel level) {
        TRAILS.remove(level.dimension());
    }

    private final Map<UUID, ArrayDeque<Point>> byOwner = new HashMap<>();
    private final Map<UUID, Long> maskedUntil = new HashMap<>();
    private final Map<UUID, Long> washedUntil = new HashMap<>();
    private long lastTick = -1;

    private PlayerTrail() {
    }

    /** Records players and prunes expired points; one cheap pass per half second. */
    public void tick(ServerLevel level) {
        long now = level.getGameTime();
        // The first call always records, because lastTick starts at -1.
        if (now - lastTick < RECORD_INTERVAL) return;
        lastTick = now;
        boolean raining = level.isRaining();

        if (Config.trailEnabled) {
            for (ServerPlayer player : level.players()) {
                record(level, player, now);
            }
        }

        Iterator<Map.Entry<UUID, ArrayDeque<Point>>> it = byOwner.entrySet().iterator();
        while (it.hasNext()) {
            ArrayDeque<Point> q = it.next().getValue();
            // A weaker point (sneaking, soft ground, washed) lives shorter than the older ones
            // before it, so every point is checked, not just the head.
            q.removeIf(p -> p.expired(now, raining));
            // Owners with no points left are dropped so the map does not grow with past players.
            if (q.isEmpty()) it.remove();
        }
        maskedUntil.values().removeIf(t -> t <= now);
        washedUntil.values().removeIf(t -> t <= now);
    }

    private void record(ServerLevel level, ServerPlayer player, long now) {
        if (player.isCreative() || player.isSpectator() || !player.isAlive()
                || player.isFallFlying()) {
            return;
        }
        UUID id = player.getUUID();
        if (player.isInWater()) {
            // While in water the player leaves no points and the weakened-scent window keeps
            // restarting until they leave.
            washedUntil.put(id, now + WASHED_TICKS);
            return;
        }
        if (maskedUntil.getOrDefault(id, 0L) > now) return;
        ArrayDeque<Point> q = byOwner.computeIfAbsent(id, k -> new ArrayDeque<>());
        Point last = q.peekLast();
        BlockPos pos = player.blockPosition();
        // Points closer than 1.5 blocks to the last one are skipped, so standing still does not
        // use up the 400-point budget.
        if (last != null && last.pos().distSqr(pos) < MIN_STEP_SQ) return;

        // Sneaking, soft ground and a recent swim each weaken the scent.
        float strength = 1.0f;
        if (player.isShiftKeyDown()) strength *= 0.5f;
        if (isSoftGround(level, pos.below())) strength *= 0.4f;
        // These factors multiply, e.g. sneaking on wool within the wash window gives 0.5 × 0.4 ×
        // 0.3 = 0.06.
        if (washedUntil.getOrDefault(id, 0L) > now) strength *= 0.3f;
        q.addLast(new Point(pos, now, strength, id));
        while (q.size() > MAX_POINTS_PER_OWNER) q.pollFirst();
    }

    private static boolean isSoftGround(ServerLevel level, BlockPos below) {
        BlockState s = level.getBlockState(below);
        return s.is(BlockTags.WOOL) || s.is(BlockTags.WOOL_CARPETS)
                || s.is(Blocks.MOSS_BLOCK) || s.is(Blocks.MOSS_CARPET)
                || s.is(Blocks.MUD) || s.is(Blocks.HAY_BLOCK)
                || s.is(Blocks.SPONGE);
    }

    /**
     * Wipes the player's points near {@code center} and stops recording new ones
     * for {@code ticks}.
     */
    public void mask(UUID player, Vec3 center, double radius, int ticks, long now) {
        ArrayDeque<Point> q = byOwner.get(player);
        if (q != null) {
            double r2 = radius * radius;
            q.removeIf(p -> p.pos().distToCenterSqr(center) <= r2);
            if (q.isEmpty()) byOwner.remove(player);
        }
        // Masking starts even when the player has no stored points.
        maskedUntil.put(player, now + ticks);
    }

    public boolean isMasked(UUID player, long now) {
        return maskedUntil.getOrDefault(player, 0L) > now;
    }

    /** Lays a short fake trail from a random direction that ends at {@code end}. */
    public void addDecoy(BlockPos end, long now) {
        UUID decoy = UUID.randomUUID();
        ArrayDeque<Point> q = new ArrayDeque<>();
        double angle = Math.random() * Math.PI * 2.0;
        // Points run from 12 blocks out toward end in 2-block steps, with ticks rising to now, so
        // the path leads to end.
        for (int i = 6; i >= 0; i--) {
            BlockPos p = end.offset((int) Math.round(Math.cos(angle) * i * 2.0), 0,
                    (int) Math.round(Math.sin(angle) * i * 2.0));
            q.addLast(new Point(p, now - i, 1.5f, decoy));
        }
        byOwner.put(decoy, q);
    }

    /** Adds a scripted trail under a new owner id, its points 4 ticks apart and ending now. */
    public UUID addCinematicTrail(List<BlockPos> points, long now) {
        UUID owner = UUID.randomUUID();
        ArrayDeque<Point> q = new ArrayDeque<>();
        // The last point gets tick now; an empty list adds nothing but still returns the new id.
        long firstTick = now - Math.max(0, points.size() - 1) * 4L;
        for (int i = 0; i < points.size(); i++) {
            q.addLast(new Point(points.get(i).immutable(), firstTick + i * 4L, 1.5f, owner));
        }
        if (!q.isEmpty()) byOwner.put(owner, q);
        return owner;
    }

    public void removeOwner(UUID owner) {
        byOwner.remove(owner);
        maskedUntil.remove(owner);
        washedUntil.remove(owner);
    }

    public @Nullable Point nearestFresh(Vec3 from, double radius, long now, boolean raining) {
        double r2 = radius * radius;
        Point best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (ArrayDeque<Point> q : byOwner.values()) {
            for (Point p : q) {
                double d2 = p.pos().distToCenterSqr(from);
                if (d2 > r2) continue;
                // Freshness times strength outweighs distance, since 20 blocks costs only 1 point
                // against a top score of 15.
                double score = p.freshness(now, raining) * p.strength() * 10.0 - Math.sqrt(d2) * 0.05;
                if (score > bestScore) {
                    bestScore = score;
                    best = p;
                }
            }
        }
        return best;
    }

    /**
     * The point after {@code p} on the same path, or else the first one with a later tick,
     * for walking trails.
     */
    public @Nullable Point next(Point p) {
        ArrayDeque<Point> q = byOwner.get(p.owner());
        if (q == null) return null;
        boolean passed = false;
        for (Point cand : q) {
            if (passed) return cand;
            // The tick-and-position test also finds an equal point that is not the same instance.
            if (cand == p || (cand.tick() == p.tick() && cand.pos().equals(p.pos()))) {
                passed = true;
            }
        }
        // If p is gone or was the tail, the first later point is used instead.
        for (Point cand : q) {
            if (cand.tick() > p.tick()) return cand;
        }
        return null;
    }

    /** Walks the same path up to {@code hops} points forward (null if it cannot move). */
    @Nullable
    public Point skipAhead(Point p, int hops) {
        Point cur = p;
        for (int i = 0; i < hops; i++) {
            Point n = next(cur);
            if (n == null) break;
            cur = n;
        }
        // Null means no step was possible, and also results when hops is zero or less.
        return cur == p ? null : cur;
    }

    /** Snapshot of one owner's points. */
    public List<Point> pointsOf(UUID owner) {
        ArrayDeque<Point> q = byOwner.get(owner);
        return q == null ? List.of() : new ArrayList<>(q);
    }

    /** Total number of stored points across all owners. */
    public int pointCount() {
        int n = 0;
        for (ArrayDeque<Point> q : byOwner.values()) n += q.size();
        return n;
    }
}
