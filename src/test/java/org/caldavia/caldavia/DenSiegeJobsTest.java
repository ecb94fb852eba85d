package org.caldavia.caldavia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.entity.Genome;
import org.caldavia.caldavia.hunt.DenData;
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
}
