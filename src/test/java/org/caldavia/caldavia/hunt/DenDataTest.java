package org.caldavia.caldavia.hunt;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.TestHost;
import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.registry.ModEntities;
import org.junit.jupiter.api.Test;

class DenDataTest {
    static EvolvedZombie zombie(ServerLevel level, double x, double z) {
        EvolvedZombie e = ModEntities.EVOLVED_ZOMBIE.get().create(level);
        e.moveTo(x, 0, z, 0, 0);
        level.addFreshEntity(e);
        return e;
    }

    @Test
    void zombiesJoinNearbyDensAndFoundOnlyPastTheSpacing() {
        int spacing = Config.denMinSpacing;
        try (MinecraftServer server = TestHost.server()) {
            Config.denMinSpacing = 80;
            ServerLevel level = server.overworld();
            DenData data = DenData.get(level);
            EvolvedZombie a = zombie(level, 0.5, 0.5), b = zombie(level, 40.5, 0.5), c = zombie(level, 60.5, 0.5);
            DenData.Den home = data.joinOrFound(level, a, a.blockPosition(), false);
            assertNotEquals(a.blockPosition(), home.center);
            assertSame(home, data.joinOrFound(level, b, b.blockPosition(), false));
            assertEquals(2, home.memberCount());
            assertNull(data.joinOrFound(level, c, c.blockPosition(), false));
            assertNull(data.joinOrFound(level, c, new BlockPos(300, 5, 0), false));
            DenData.Den squat = data.joinOrFound(level, c, new BlockPos(300, 0, 0), true);
            assertTrue(squat.squat && squat != home && squat.inhabitants.contains(c.getUUID()));
        } finally {
            Config.denMinSpacing = spacing;
        }
    }

    @Test
    void hoardMergesStacksAndHoldsTwentySevenSlots() {
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            DenData data = DenData.get(level);
            DenData.Den den = data.createTestDen(level, zombie(level, 0.5, 0.5), BlockPos.ZERO);
            assertTrue(data.deposit(den, new ItemStack(Items.COBBLESTONE, 40), 5).isEmpty());
            data.deposit(den, new ItemStack(Items.COBBLESTONE, 40), 6);
            assertEquals(64, den.hoard.get(0).getCount());
            assertEquals(16, den.hoard.get(1).getCount());
            data.deposit(den, ItemStack.EMPTY, 9);
            assertEquals(6, den.lastActivity);
            for (int i = 0; i < 25; i++) data.deposit(den, new ItemStack(Items.DIRT, 64), 7);
            assertEquals(DenData.HOARD_SLOTS, den.hoard.size());
            assertEquals(5, data.deposit(den, new ItemStack(Items.STICK, 5), 8).getCount());
            assertEquals(12, data.deposit(den, new ItemStack(Items.COBBLESTONE, 60), 8).getCount());
            assertEquals(DenData.HOARD_SLOTS, den.hoard.size());
        }
    }

    @Test
    void reportsScheduleAFoundEventOnlyOffCooldown() {
        boolean found = Config.foundEventEnabled;
        int cd = Config.foundCooldownSeconds;
        try (MinecraftServer server = TestHost.server()) {
            Config.foundEventEnabled = true;
            Config.foundCooldownSeconds = 30;
            ServerLevel level = server.overworld();
            DenData data = DenData.get(level);
            DenData.Den a = data.createTestDen(level, zombie(level, 0.5, 0.5), BlockPos.ZERO),
                    b = data.createTestDen(level, zombie(level, 200.5, 0.5), new BlockPos(200, 0, 0));
            UUID p1 = UUID.randomUUID(), p2 = UUID.randomUUID();
            BlockPos seen = new BlockPos(9, 0, 9);
            level.getLevelData().setGameTime(1000);
            data.report(level, a, p1, seen);
            assertEquals(1000, a.lastFoundTick);
            level.getLevelData().setGameTime(1100);
            data.report(level, a, p2, seen);
            assertEquals(1000, a.lastFoundTick);
            assertEquals(2, a.reports);
            assertEquals(p2, a.lastSeenPlayer);
            data.report(level, b, p1, seen);
            assertEquals(Long.MIN_VALUE, b.lastFoundTick);
            data.report(level, b, p2, seen);
            assertEquals(1100, b.lastFoundTick);
            level.getLevelData().setGameTime(1600);
            data.report(level, a, p1, seen);
            assertEquals(1600, a.lastFoundTick);
            level.getLevelData().setGameTime(900);
            data.report(level, b, UUID.randomUUID(), seen);
            assertEquals(1100, b.lastFoundTick);
            Config.foundEventEnabled = false;
            level.getLevelData().setGameTime(9000);
            data.report(level, a, UUID.randomUUID(), seen);
            assertEquals(1600, a.lastFoundTick);
            data.tick(level);
            assertTrue(data.campaigns().isEmpty());
        } finally {
            Config.foundEventEnabled = found;
            Config.foundCooldownSeconds = cd;
        }
    }

    @Test
    void lastMemberDeathCollapsesTheDenAndSpillsTheHoard() {
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            DenData data = DenData.get(level);
            EvolvedZombie a = zombie(level, 0.5, 0.5), b = zombie(level, 2.5, 0.5);
            BlockPos center = new BlockPos(5, 0, 5);
            DenData.Den den = data.createTestDen(level, a, center);
            data.registerMember(level, den, b);
            data.deposit(den, new ItemStack(Items.BONE, 7), 0);
            assertTrue(data.startTestCampaign(level, den, UUID.randomUUID(), new BlockPos(20, 0, 20), 2) > 0);
            data.memberDied(level, den, zombie(level, 9.5, 9.5), null);
            data.memberDied(level, den, a, null);
            assertSame(den, data.get(den.id));
            assertEquals(1, den.memberCount());
            data.memberDied(level, den, b, null);
            assertNull(data.get(den.id));
            assertTrue(data.campaigns().isEmpty());
            assertEquals(7, level.getEntitiesOfClass(ItemEntity.class, new AABB(center).inflate(2)).stream()
                    .filter(i -> i.getItem().is(Items.BONE)).mapToInt(i -> i.getItem().getCount()).sum());
            data.registerMember(level, den, a);
            assertEquals(0, den.memberCount());
        }
    }
}
