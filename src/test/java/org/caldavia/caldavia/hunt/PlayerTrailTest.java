package org.caldavia.caldavia.hunt;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.TestHost;
import org.junit.jupiter.api.Test;

class PlayerTrailTest {
    private static void at(ServerLevel level, long time) {
        level.getLevelData().setGameTime(time);
        PlayerTrail.get(level).tick(level);
    }

    private static float last(ServerLevel level, ServerPlayer p) {
        List<PlayerTrail.Point> pts = PlayerTrail.get(level).pointsOf(p.getUUID());
        return pts.isEmpty() ? -1 : pts.get(pts.size() - 1).strength();
    }

    @Test
    void scentIsWeakerSneakingOnSoftGroundAndAfterWater() {
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            ServerPlayer plain = TestHost.player(server, "Plain", 0.5, 0, 0.5),
                    sneak = TestHost.player(server, "Sneak", 10.5, 0, 0.5),
                    soft = TestHost.player(server, "Soft", 20.5, 0, 0.5),
                    wet = TestHost.player(server, "Wet", 30.5, 0, 0.5);
            sneak.setShiftKeyDown(true);
            level.setBlockAndUpdate(new BlockPos(20, -1, 0), Blocks.WHITE_WOOL.defaultBlockState());
            level.setBlockAndUpdate(new BlockPos(30, 0, 0), Blocks.WATER.defaultBlockState());
            wet.baseTick();
            at(level, 100);
            assertEquals(1.0f, last(level, plain));
            assertEquals(0.5f, last(level, sneak));
            assertEquals(0.4f, last(level, soft), 1e-6);
            assertEquals(-1, last(level, wet));
            level.setBlockAndUpdate(new BlockPos(30, 0, 0), Blocks.AIR.defaultBlockState());
            wet.baseTick();
            at(level, 110);
            assertEquals(0.3f, last(level, wet), 1e-6);
            plain.moveTo(1.5, 0, 0.5);
            at(level, 120);
            assertEquals(1, PlayerTrail.get(level).pointsOf(plain.getUUID()).size());
            wet.moveTo(40.5, 0, 0.5);
            at(level, 510);
            assertEquals(1.0f, last(level, wet));
        }
    }

    @Test
    void pointsExpireTwiceAsFastInRain() {
        int life = Config.trailLifetimeSeconds;
        try (MinecraftServer server = TestHost.server()) {
            Config.trailLifetimeSeconds = 20;
            ServerLevel level = server.overworld();
            ServerPlayer p = TestHost.player(server, "Walker", 0.5, 0, 0.5);
            at(level, 100);
            p.moveTo(40.5, 0, 0.5);
            at(level, 350);
            PlayerTrail trail = PlayerTrail.get(level);
            assertEquals(0.5f, trail.pointsOf(p.getUUID()).get(0).freshness(300, false), 1e-6);
            at(level, 500);
            assertEquals(2, trail.pointsOf(p.getUUID()).size());
            at(level, 510);
            assertEquals(350L, trail.pointsOf(p.getUUID()).get(0).tick());
            level.setRaining(true);
            at(level, 560);
            assertTrue(trail.pointsOf(p.getUUID()).isEmpty());
        } finally {
            Config.trailLifetimeSeconds = life;
        }
    }

    @Test
    void maskWipesNearbyScentAndPausesRecording() {
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            ServerPlayer p = TestHost.player(server, "Masked", 0.5, 0, 0.5);
            PlayerTrail trail = PlayerTrail.get(level);
            at(level, 100);
            p.moveTo(100.5, 0, 0.5);
            at(level, 110);
            trail.mask(p.getUUID(), p.position(), 32, 100, 110);
            assertEquals(List.of(new BlockPos(0, 0, 0)), trail.pointsOf(p.getUUID()).stream().map(PlayerTrail.Point::pos).toList());
            assertTrue(trail.isMasked(p.getUUID(), 150));
            p.moveTo(110.5, 0, 0.5);
            at(level, 150);
            assertEquals(1, trail.pointsOf(p.getUUID()).size());
            at(level, 210);
            assertEquals(2, trail.pointsOf(p.getUUID()).size());
            assertFalse(trail.isMasked(p.getUUID(), 210));
        }
    }
}
