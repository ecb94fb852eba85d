/*
 * Drives the mod's server-side features through real commands and server ticks: siege campaigns,
 * the simulation fast-forward, command error replies, nemesis marking and the Musk Bomb's effect
 * on scent trails. Results are read back from the last chat line a player received, from the den
 * data stored for the overworld, and from the scent trail store. Each test opens its own server
 * with try-with-resources so its levels unload afterwards.
 */
package org.caldavia.caldavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.entity.Genome;
import org.caldavia.caldavia.entity.ai.NemesisHuntGoal;
import org.caldavia.caldavia.hunt.DenData;
import org.caldavia.caldavia.hunt.PlayerTrail;
import org.caldavia.caldavia.registry.ModEntities;
import org.caldavia.caldavia.registry.ModItems;
import org.caldavia.caldavia.simulation.SimulationRunner;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class ServerJobsTest {
    /**
     * The newest message the player received, as plain text, or "" when there is none, so pattern
     * and prefix checks fail with a readable message instead of an index error.
     */
    private static String lastLine(Player p) {
        var m = p.getReceivedMessages();
        return m.isEmpty() ? "" : m.get(m.size() - 1).getString();
    }

    /**
     * Runs a slash command as the given player and returns the dispatcher's result; the tests
     * expect 1 for success and 0 for any failure.
     */
    private static int run(MinecraftServer server, ServerPlayer p, String command) {
        return server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), command);
    }

    /**
     * Operator rights are needed, because other players are told the caldavia commands do not
     * exist, as commandErrorPaths shows.
     */
    private static ServerPlayer op(MinecraftServer server) {
        ServerPlayer p = TestHost.player(server, "Steve", 0.5, 0, 0.5);
        server.getPlayerList().op(p);
        return p;
    }

    /** A zombie of the mod's registered type with every gene at 0. */
    private static EvolvedZombie plainZombie(ServerLevel level, double x, double z) {
        EvolvedZombie zombie = ModEntities.EVOLVED_ZOMBIE.get().create(level);
        // Zeroes every gene of the genome returned by copy() and installs it, so each test starts
        // from all genes at 0.
        Genome genome = zombie.getGenome().copy();
        genome.setAll(0.0);
        zombie.setCinematicGenome(genome, 0);
        zombie.moveTo(x, 0, z, 0f, 0f);
        // Added to the level after moveTo, so it starts at the given x and z at height 0.
        level.addFreshEntity(zombie);
        return zombie;
    }

    @Test
    @DisplayName("Job 9: an operator's /caldavia siege 4 starts a campaign against them")
    void job09SiegeOnDemand() {
        try (MinecraftServer server = TestHost.server()) {
            ServerPlayer steve = op(server);
            // siege 4 asks for a campaign of size 4, read back below as plannedSize.
            assertEquals(1, run(server, steve, "/caldavia siege 4"));
            // The campaign id is reported only in chat, so it is parsed from the message to find
            // the matching record.
            Matcher m = Pattern.compile("Siege campaign (\\d+) started against Steve\\.").matcher(lastLine(steve));
            assertTrue(m.matches(), lastLine(steve));
            int id = Integer.parseInt(m.group(1));
            // orElseThrow fails the test if no campaign with that id was stored.
            DenData.Campaign c = DenData.get(server.overworld()).campaigns().stream().filter(x -> x.id == id).findFirst().orElseThrow();
            assertEquals(steve.getUUID(), c.player);
            assertEquals(4, c.plannedSize);
        }
    }

    @Test
    @DisplayName("Job 10: /caldavia simulate fast-forwards zombies and game time, reports progress and stops")
    void job10FastForward() {
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            TestHost.night(level);
            ServerPlayer steve = op(server);
            // Placed 14 blocks from the player; moving more than 3 blocks later shows it was
            // ticked during the simulation.
            EvolvedZombie zombie = plainZombie(level, 14.5, 0.5);
            long t0 = level.getGameTime();
            var p0 = zombie.position();
            // 200 is the total reported by status; the test checks only that total, not the second
            // number.
            assertEquals(1, run(server, steve, "/caldavia simulate 200 50"));
            int real = 0, done = 0;
            // Stops once status reports at least 100 simulated ticks, or after 40 real ticks; real
            // counts the real ticks taken.
            while (done < 100 && real++ < 40) {
                TestHost.tick(server, 1);
                // Asking for status on each tick gives a fresh chat line to parse.
                run(server, steve, "/caldavia simulate status");
                Matcher m = Pattern.compile("Simulation running: (\\d+) / 200 ticks.*").matcher(lastLine(steve));
                assertTrue(m.matches(), lastLine(steve));
                done = Integer.parseInt(m.group(1));
            }
            // At least halfway but not finished, so stop still has a running simulation to end.
            assertTrue(done >= 100 && done < 200, lastLine(steve));
            // Game time moves once per real tick plus once per simulated tick, e.g. 3 real ticks
            // with 120 simulated gives t0 + 123.
            assertEquals(t0 + real + done, level.getGameTime());
            assertTrue(zombie.position().distanceTo(p0) > 3.0, "zombie at " + zombie.position());
            assertEquals(1, run(server, steve, "/caldavia simulate stop"));
            TestHost.tick(server, 2);
            // After stop, two real ticks add exactly 2, so no more simulated ticks are added.
            assertEquals(t0 + real + 2 + done, level.getGameTime());
            // The stop message reports the count reached when it stopped.
            assertTrue(lastLine(steve).startsWith("Simulation stopped: " + done + " / 200"), lastLine(steve));
        }
    }

    @Test
    @DisplayName("Commands: unknown subcommand, bad numbers, console siege, idle stop, non-operator refused")
    void commandErrorPaths() {
        try (MinecraftServer server = TestHost.server()) {
            ServerPlayer steve = op(server);
            // Counted first, so the end can confirm that none of the failed commands created a
            // campaign.
            int before = DenData.get(server.overworld()).campaigns().size();
            // Each pair is a command and the start of its expected error: an unknown subcommand, a
            // non-number, and values outside the bounds of simulate (at least 1) and siege (at
            // most 14).
            String[][] bad = {{"/caldavia bogus", "Incorrect argument for command"}, {"/caldavia simulate abc", "Invalid integer 'abc'"},
                    {"/caldavia simulate 0", "Integer must not be less than 1, found 0"}, {"/caldavia siege 15", "Integer must not be more than 14, found 15"}};
            for (String[] b : bad) {
                assertEquals(0, run(server, steve, b[0]), b[0]);
                assertTrue(lastLine(steve).startsWith(b[1]), lastLine(steve));
            }
            // Run from the server console with no player, siege fails and returns 0.
            assertEquals(0, server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "caldavia siege 4"));
            // Ends any simulation still running, so the stop command below has nothing to end.
            SimulationRunner.stop();
            assertEquals(0, run(server, steve, "/caldavia simulate stop"));
            assertEquals("No simulation is running.", lastLine(steve));
            ServerPlayer alex = TestHost.player(server, "Alex", 3.5, 0, 0.5);
            // A player who is not an operator is told the command does not exist instead of being
            // refused.
            assertEquals(0, run(server, alex, "/caldavia siege 4"));
            assertTrue(lastLine(alex).startsWith("Unknown or incomplete command"), lastLine(alex));
            assertEquals(before, DenData.get(server.overworld()).campaigns().size());
        }
    }

    @Test
    @DisplayName("Job 11: a zombie that kills a player becomes its nemesis, marks it and hunts it")
    void job11Nemesis() {
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            TestHost.night(level);
            ServerPlayer steve = TestHost.player(server, "Steve", 0.5, 0, 0.5);
            EvolvedZombie zombie = plainZombie(level, 1.5, 0.5);
            // Health is set to 1 so the hit below is the killing blow that makes the zombie a
            // nemesis.
            steve.setHealth(1f);
            assertTrue(zombie.doHurtTarget(steve));
            // The victim, the name suffix, the chat warning and the marked advancement all follow
            // from that one hit.
            assertSame(steve, zombie.getNemesisVictim());
            assertTrue(zombie.getCustomName().getString().endsWith(", Nemesis of Steve"));
            assertTrue(steve.getReceivedMessages().stream().anyMatch(c -> c.getString().equals("Something out there remembers you...")));
            var marked = server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("caldavia", "marked"));
            assertTrue(steve.getAdvancements().getOrStartProgress(marked).isDone());
            // After 25 ticks the player is expected to be alive before the hunt is tested.
            TestHost.tick(server, 25);
            assertTrue(steve.isAlive());
            // Moved 40 blocks away with its target cleared, so only a goal that seeks the victim
            // can bring the target back.
            zombie.moveTo(40.5, 0, 0.5, 0f, 0f);
            zombie.setTarget(null);
            // Ticks one at a time, at most 20 times, stopping as soon as a target is set.
            for (int i = 0; i < 20 && zombie.getTarget() == null; i++) TestHost.tick(server, 1);
            assertSame(steve, zombie.getTarget());
            assertTrue(zombie.targetSelector.getRunningGoals().anyMatch(g -> g.getGoal() instanceof NemesisHuntGoal));
        }
    }

    @Test
    @DisplayName("Job 20: a Musk Bomb wipes the nearby trail and masks new scent for muskDurationSeconds")
    void job20MuskBomb() {
        // Saved here and written back in finally, since the test changes it.
        int duration = Config.muskDurationSeconds;
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            // Starting at x -55.5, the walk east leaves points both near and far from where the
            // bomb is used.
            ServerPlayer steve = TestHost.player(server, "Steve", -55.5, 0, 0.5);
            PlayerTrail trail = PlayerTrail.get(level);
            // Stops at x -56, -48 and so on up to 0, eight stops, each recorded as one trail
            // point.
            for (int x = -56; x <= 0; x += 8) walk(server, steve, x);
            List<PlayerTrail.Point> walked = trail.pointsOf(steve.getUUID());
            assertEquals(8, walked.size());
            ItemStack bombs = new ItemStack(ModItems.MUSK_BOMB.get(), 2);
            steve.setItemInHand(InteractionHand.MAIN_HAND, bombs);
            // 3 seconds is 60 ticks at 20 ticks per second.
            Config.muskDurationSeconds = 3;
            bombs.getItem().use(level, steve, InteractionHand.MAIN_HAND);
            // One of the two bombs is used up.
            assertEquals(1, bombs.getCount());
            // Points more than 32 blocks from the player at x 0.5 (squared distance over 1024),
            // e.g. the one at x -56, are kept; nearer ones, e.g. x 0, are wiped.
            List<PlayerTrail.Point> far = walked.stream().filter(p -> p.pos().distToCenterSqr(steve.position()) > 32 * 32).toList();
            assertTrue(far.size() > 0 && far.size() < 8);
            assertEquals(far, trail.pointsOf(steve.getUUID()));
            // Five more stops of 10 ticks each make 50 ticks, all inside the 60-tick mask, so no
            // new points are added.
            for (int x = 8; x <= 40; x += 8) walk(server, steve, x);
            assertEquals(far, trail.pointsOf(steve.getUUID()));
            assertTrue(trail.isMasked(steve.getUUID(), level.getGameTime()));
            // 20 more ticks bring the time since the bomb to 70, past 60, so the mask has ended.
            TestHost.tick(server, 20);
            assertFalse(trail.isMasked(steve.getUUID(), level.getGameTime()));
            walk(server, steve, 48);
            List<PlayerTrail.Point> after = trail.pointsOf(steve.getUUID());
            // The surviving far points stay first, in order, and the new point at x 48 is added at
            // the end.
            assertEquals(far, after.subList(0, far.size()));
            assertEquals(48, after.get(after.size() - 1).pos().getX());
        } finally {
            Config.muskDurationSeconds = duration;
        }
    }

    /**
     * Moves the player and ticks 10 times so the trail recorder sees the new position.
     */
    private static void walk(MinecraftServer server, ServerPlayer player, int x) {
        player.moveTo(x + 0.5, 0, 0.5, 0f, 0f);
        TestHost.tick(server, 10);
    }
}
