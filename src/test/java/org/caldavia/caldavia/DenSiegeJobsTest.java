package org.caldavia.caldavia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.entity.Genome;
import org.caldavia.caldavia.hunt.DenData;
import org.caldavia.caldavia.hunt.PlayerTrail;
import org.caldavia.caldavia.hunt.SiegePlan.Stage;
import org.caldavia.caldavia.registry.ModEntities;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class DenSiegeJobsTest {
    static EvolvedZombie zombie(ServerLevel level, double x, double z, int gene) {
        EvolvedZombie e = ModEntities.EVOLVED_ZOMBIE.get().create(level);
        Genome g = new Genome();
        if (gene >= 0) g.g[gene] = 1.0;
        e.setCinematicGenome(g, 0);
        e.moveTo(x, 0, z, 0, 0);
        level.addFreshEntity(e);
        return e;
    }

    static void tickUntil(MinecraftServer server, int max, BooleanSupplier done) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) server.tickServer();
        assertTrue(done.getAsBoolean());
    }

    static boolean has(ServerPlayer p, String id) {
        return p.getAdvancements().getOrStartProgress(
                p.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("caldavia", id))).isDone();
    }

    @Test
    @DisplayName("Job 07: Dens")
    void job07Dens() {
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            TestHost.night(level);
            ServerPlayer raider = TestHost.player(server, "Raider", 80.5, 0, 0.5);
            raider.setGameMode(GameType.CREATIVE);
            DenData dens = DenData.get(level);
            EvolvedZombie keeper = zombie(level, 0.5, 0.5, -1), looter = zombie(level, 12.5, 0.5, 0);
            DenData.Den den = dens.joinOrFound(level, keeper, keeper.blockPosition(), false);
            assertSame(den, dens.joinOrFound(level, looter, looter.blockPosition(), false));
            keeper.setHomeDen(den.id);
            looter.setHomeDen(den.id);
            level.addFreshEntity(new ItemEntity(level, 12.5, 0, 0.5, new ItemStack(Items.BONE, 5)));
            server.tickServer();
            looter.setHealth(5);
            tickUntil(server, 200, () -> !den.hoard.isEmpty());
            assertTrue(den.hoard.get(0).is(Items.BONE) && den.hoard.get(0).getCount() == 5);
            float wounded = looter.getHealth();
            tickUntil(server, 60, () -> looter.getHealth() > wounded);

            DenData saved = DenData.load(dens.save(new CompoundTag(), level.registryAccess()), level.registryAccess());
            assertEquals(den.center, saved.get(den.id).center);
            assertEquals(2, saved.get(den.id).memberCount());
            assertEquals(5, saved.get(den.id).hoard.get(0).getCount());

            keeper.hurt(level.damageSources().playerAttack(raider), 100);
            assertNotNull(dens.get(den.id));
            looter.hurt(level.damageSources().playerAttack(raider), 100);
            assertNull(dens.get(den.id));
            assertEquals(5, level.getEntitiesOfClass(ItemEntity.class, new AABB(den.center).inflate(2)).stream()
                    .mapToInt(i -> i.getItem().getCount()).sum());
            assertTrue(has(raider, "nest_raid"));
        }
    }

    static void nextPhase(MinecraftServer server, DenData.Campaign c, Stage expected) {
        server.overworld().getLevelData().setGameTime(c.phaseAt);
        server.tickServer();
        assertEquals(expected, c.stage);
        for (UUID id : c.participants) {
            if (server.overworld().getEntity(id) instanceof EvolvedZombie z && z.isAlive()) assertEquals(expected, z.getSiegeStage());
        }
    }

    @Test
    @DisplayName("Job 08: Found and besieged")
    void job08FoundAndBesieged() {
        int stalk = Config.scoutStalkSeconds;
        try (MinecraftServer server = TestHost.server()) {
            Config.scoutStalkSeconds = 1;
            ServerLevel level = server.overworld();
            TestHost.night(level);
            level.getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(false, server);
            DenData dens = DenData.get(level);
            EvolvedZombie scout = zombie(level, 0.5, 0.5, 16);
            DenData.Den den = dens.joinOrFound(level, scout, scout.blockPosition(), false);
            scout.setHomeDen(den.id);
            ServerPlayer survivor = TestHost.player(server, "Survivor", 30.5, 0, 0.5);
            for (int i = 1; i <= 6; i++) {
                TestHost.tick(server, 10);
                survivor.moveTo(30.5 + 3 * i, 0, 0.5);
            }
            assertTrue(PlayerTrail.get(level).pointsOf(survivor.getUUID()).size() >= 5);
            tickUntil(server, 200, () -> scout.getX() > 10 && scout.getTarget() == null);
            tickUntil(server, 300, () -> den.reports > 0);

            level.getLevelData().setGameTime(level.getGameTime() + 900);
            server.tickServer();
            assertTrue(survivor.getReceivedMessages().stream().anyMatch(m -> m.getString().equals("You've been found.")));
            assertTrue(has(survivor, "found"));
            DenData.Campaign c = dens.campaigns().get(0);
            assertEquals(Stage.MUSTER, c.stage);
            nextPhase(server, c, Stage.ENCIRCLE);
            assertEquals(den.hordeSize(), c.participants.size());
            nextPhase(server, c, Stage.ASSAULT);
            nextPhase(server, c, Stage.WITHDRAW);
            server.overworld().getLevelData().setGameTime(c.phaseAt);
            server.tickServer();
            assertTrue(dens.campaigns().isEmpty());
            assertFalse(scout.hasSiegeOrder());
        } finally {
            Config.scoutStalkSeconds = stalk;
        }
    }
}
