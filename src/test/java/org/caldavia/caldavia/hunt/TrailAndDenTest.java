/*
 * Server-backed tests for PlayerTrail and DenData. The helpers set the overworld's game time, tick
 * the trail once and read a player's points, so each call samples scent at one tick. Players and
 * Config are changed between samples to check scent strength by movement, ground and water, as
 * well as expiry, rain and masking. The den test then checks hoard deposits, found-report
 * cooldowns and how member deaths end a campaign and remove the den.
 */
package org.caldavia.caldavia.hunt;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import org.caldavia.caldavia.*;
import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.registry.ModEntities;
import org.junit.jupiter.api.Test;

class TrailAndDenTest {
    private static List<PlayerTrail.Point> at(long time, ServerPlayer p) {
        p.level().getLevelData().setGameTime(time);
        PlayerTrail.get(p.serverLevel()).tick(p.serverLevel());
        return PlayerTrail.get(p.serverLevel()).pointsOf(p.getUUID());
    }

    /**
     * Returns the strength of the newest point, or -1 when the player has none.
     */
    private static float last(long time, ServerPlayer p) {
        List<PlayerTrail.Point> pts = at(time, p);
        return pts.isEmpty() ? -1 : pts.get(pts.size() - 1).strength();
    }

    @Test
    void scentStrengthExpiryAndMask() {
        try (MinecraftServer server = TestHost.server(); var cfg = TestHost.keepConfig()) {
            Config.trailLifetimeSeconds = 20;
            ServerLevel level = server.overworld();
            ServerPlayer plain = TestHost.player(server, "Plain", 0.5, 0, 0.5),
                    sneak = TestHost.player(server, "Sneak", 10.5, 0, 0.5),
                    soft = TestHost.player(server, "Soft", 20.5, 0, 0.5),
                    wet = TestHost.player(server, "Wet", 30.5, 0, 0.5);
            sneak.setShiftKeyDown(true);
            // Wool is placed under Soft's feet and water at Wet's position. baseTick refreshes
            // Wet's in-water state before sampling.
            level.setBlockAndUpdate(new BlockPos(20, -1, 0), Blocks.WHITE_WOOL.defaultBlockState());
            level.setBlockAndUpdate(new BlockPos(30, 0, 0), Blocks.WATER.defaultBlockState());
            wet.baseTick();
            // Expected strengths at tick 100: 1.0 plain, 0.5 sneaking, 0.4 on wool, and no point
            // at all while standing in water.
            assertEquals(1.0f, last(100, plain));
            assertEquals(0.5f, last(100, sneak));
            assertEquals(0.4f, last(100, soft), 1e-6);
            assertEquals(-1, last(100, wet));
            level.setBlockAndUpdate(new BlockPos(30, 0, 0), Blocks.AIR.defaultBlockState());
            wet.baseTick();
            // After the water is gone, Wet lays a weaker 0.3 point at tick 110.
            assertEquals(0.3f, last(110, wet), 1e-6);
            plain.moveTo(60.5, 0, 0.5);
            assertEquals(0.5f, at(350, plain).get(0).freshness(300, false), 1e-6);
            // Lifetime is 20 seconds, or 400 ticks. At 500 the tick-100 point is exactly 400 ticks
            // old and still counted. At 510 it is 410 ticks old and gone, so the point from 350
            // comes first.
            assertEquals(2, at(500, plain).size());
            assertEquals(350L, at(510, plain).get(0).tick());
            wet.moveTo(40.5, 0, 0.5);
            assertEquals(1.0f, last(520, wet));
            level.setRaining(true);
            // With rain set, plain's points are expected to be cleared by tick 560.
            assertTrue(at(560, plain).isEmpty());

            assertEquals(1, at(600, plain).size());
            // After masking at tick 600, the test expects no points at 620, even after a 10-block
            // move, and one point again by 700.
            PlayerTrail.get(level).mask(plain.getUUID(), plain.position(), 4, 100, 600);
            plain.moveTo(70.5, 0, 0.5);
            assertTrue(at(620, plain).isEmpty());
            assertEquals(1, at(700, plain).size());

            ServerPlayer mixed = TestHost.player(server, "Mixed", 80.5, 0, 0.5);
            assertEquals(1.0f, last(800, mixed));
            mixed.setShiftKeyDown(true);
            mixed.moveTo(84.5, 0, 0.5);
            assertEquals(0.5f, last(810, mixed));
            // By tick 920 the sneaking point from 810 is gone while the older full-strength point
            // from 800 remains, so the weaker point fades first.
            assertEquals(List.of(800L), at(920, mixed).stream().map(PlayerTrail.Point::tick).toList());
        }
    }

    static EvolvedZombie zombie(ServerLevel level, double x) {
        EvolvedZombie e = ModEntities.EVOLVED_ZOMBIE.get().create(level);
        e.moveTo(x, 0, 0.5, 0, 0);
        level.addFreshEntity(e);
        return e;
    }

    @Test
    void hoardFoundCooldownAndCollapse() {
        try (MinecraftServer server = TestHost.server(); var cfg = TestHost.keepConfig()) {
            Config.foundEventEnabled = true;
            Config.foundCooldownSeconds = 30;
            ServerLevel level = server.overworld();
            DenData data = DenData.get(level);
            EvolvedZombie keeper = zombie(level, 0.5), other = zombie(level, 2.5);
            BlockPos center = new BlockPos(5, 0, 5);
            DenData.Den den = data.createTestDen(level, keeper, center), far = data.createTestDen(level, zombie(level, 200.5), center.east(200));
            // 40 cobblestone fit, so nothing comes back. A second 40 fills the first slot to 64
            // and puts 16 in the next. The empty stack at tick 9 leaves lastActivity at 6.
            assertTrue(data.deposit(den, new ItemStack(Items.COBBLESTONE, 40), 5).isEmpty());
            data.deposit(den, new ItemStack(Items.COBBLESTONE, 40), 6);
            data.deposit(den, ItemStack.EMPTY, 9);
            assertTrue(den.hoard.get(0).getCount() == 64 && den.hoard.get(1).getCount() == 16 && den.lastActivity == 6);
            // Once the dirt fills the remaining slots, a new item type gets all 5 back. 60
            // cobblestone tops the 16-stack up to 64 and returns the 12 left over.
            for (int i = 0; i < 25; i++) data.deposit(den, new ItemStack(Items.DIRT, 64), 7);
            assertEquals(5, data.deposit(den, new ItemStack(Items.STICK, 5), 8).getCount());
            assertEquals(12, data.deposit(den, new ItemStack(Items.COBBLESTONE, 60), 8).getCount());
            assertEquals(DenData.HOARD_SLOTS, den.hoard.size());

            UUID p1 = UUID.randomUUID(), p2 = UUID.randomUUID();
            // With a 30-second cooldown, or 600 ticks, den fires on the first report at 1000. A
            // second player's report at 1100 is counted but does not fire again. far fires only
            // after a second player reports at 1100, and den fires again at 1600, 600 ticks after
            // 1000.
            report(level, 1000, den, p1);
            report(level, 1100, den, p2);
            report(level, 1100, far, p1);
            assertTrue(den.lastFoundTick == 1000 && den.reports == 2 && far.lastFoundTick == Long.MIN_VALUE);
            report(level, 1100, far, p2);
            report(level, 1600, den, p1);
            assertTrue(far.lastFoundTick == 1100 && den.lastFoundTick == 1600);
            Config.foundEventEnabled = false;
            // With the found event disabled, a later report must not move lastFoundTick.
            report(level, 9000, den, UUID.randomUUID());
            assertEquals(1600, den.lastFoundTick);
            data.tick(level);
            assertTrue(data.campaigns().isEmpty());

            // The den starts with its keeper and other as members. The death of a zombie that was
            // never registered changes nothing, the keeper's death leaves one member, and the last
            // death removes the den and its campaign. Registering with a removed den afterwards
            // must not add a member.
            data.registerMember(level, den, other);
            data.startTestCampaign(level, den, p1, center.south(20), 2);
            data.memberDied(level, den, zombie(level, 9.5), null);
            data.memberDied(level, den, keeper, null);
            assertEquals(1, data.get(den.id).memberCount());
            data.memberDied(level, den, other, null);
            assertTrue(data.get(den.id) == null && data.campaigns().isEmpty());
            data.registerMember(level, den, keeper);
            assertEquals(0, den.memberCount());
        }
    }

    /**
     * Sets game time, then reports the den as found by the player from the world origin.
     */
    private static void report(ServerLevel level, long time, DenData.Den den, UUID player) {
        level.getLevelData().setGameTime(time);
        DenData.get(level).report(level, den, player, BlockPos.ZERO);
    }
}
