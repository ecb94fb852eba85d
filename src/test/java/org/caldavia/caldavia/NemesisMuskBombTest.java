package org.caldavia.caldavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.entity.ai.NemesisHuntGoal;
import org.caldavia.caldavia.hunt.PlayerTrail;
import org.caldavia.caldavia.registry.ModItems;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class NemesisMuskBombTest {
    @Test
    @DisplayName("Job 11: a zombie that kills a player becomes its nemesis, marks it and hunts it")
    void job11Nemesis() {
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            TestHost.night(level);
            ServerPlayer steve = TestHost.player(server, "Steve", 0.5, 0, 0.5);
            EvolvedZombie zombie = CommandsTest.plainZombie(level, 1.5, 0.5);
            steve.setHealth(1f);
            assertTrue(zombie.doHurtTarget(steve));
            assertTrue(steve.isDeadOrDying());
            assertSame(steve, zombie.getNemesisVictim());
            assertTrue(zombie.getCustomName().getString().endsWith(", Nemesis of Steve"));
            assertTrue(steve.getReceivedMessages().stream().anyMatch(c -> c.getString().equals("Something out there remembers you...")));
            var marked = server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("caldavia", "marked"));
            assertTrue(steve.getAdvancements().getOrStartProgress(marked).isDone());
            TestHost.tick(server, 25);
            assertTrue(steve.isAlive());
            zombie.moveTo(40.5, 0, 0.5, 0f, 0f);
            zombie.setTarget(null);
            for (int i = 0; i < 20 && zombie.getTarget() == null; i++) TestHost.tick(server, 1);
            assertSame(steve, zombie.getTarget());
            assertTrue(zombie.targetSelector.getRunningGoals().anyMatch(g -> g.getGoal() instanceof NemesisHuntGoal));
        }
    }

    @Test
    @DisplayName("Job 20: a Musk Bomb wipes the nearby trail and masks new scent for muskDurationSeconds")
    void job20MuskBomb() {
        int duration = Config.muskDurationSeconds;
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            ServerPlayer steve = TestHost.player(server, "Steve", -55.5, 0, 0.5);
            PlayerTrail trail = PlayerTrail.get(level);
            for (int x = -56; x <= 0; x += 8) walk(server, steve, x);
            List<PlayerTrail.Point> walked = trail.pointsOf(steve.getUUID());
            assertEquals(8, walked.size());
            ItemStack bombs = new ItemStack(ModItems.MUSK_BOMB.get(), 2);
            steve.setItemInHand(InteractionHand.MAIN_HAND, bombs);
            Config.muskDurationSeconds = 3;
            bombs.getItem().use(level, steve, InteractionHand.MAIN_HAND);
            assertEquals(1, bombs.getCount());
            List<PlayerTrail.Point> far = walked.stream().filter(p -> p.pos().distToCenterSqr(steve.position()) > 32 * 32).toList();
            assertTrue(far.size() > 0 && far.size() < 8);
            assertEquals(far, trail.pointsOf(steve.getUUID()));
            for (int x = 8; x <= 40; x += 8) walk(server, steve, x);
            assertEquals(far, trail.pointsOf(steve.getUUID()));
            assertTrue(trail.isMasked(steve.getUUID(), level.getGameTime()));
            TestHost.tick(server, 20);
            assertFalse(trail.isMasked(steve.getUUID(), level.getGameTime()));
            walk(server, steve, 48);
            List<PlayerTrail.Point> after = trail.pointsOf(steve.getUUID());
            assertEquals(far, after.subList(0, far.size()));
            assertEquals(48, after.get(after.size() - 1).pos().getX());
        } finally {
            Config.muskDurationSeconds = duration;
        }
    }

    private static void walk(MinecraftServer server, ServerPlayer player, int x) {
        player.moveTo(x + 0.5, 0, 0.5, 0f, 0f);
        TestHost.tick(server, 10);
    }
}
