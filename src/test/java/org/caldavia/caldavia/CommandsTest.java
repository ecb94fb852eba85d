package org.caldavia.caldavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.entity.Genome;
import org.caldavia.caldavia.hunt.DenData;
import org.caldavia.caldavia.registry.ModEntities;
import org.caldavia.caldavia.simulation.SimulationRunner;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class CommandsTest {
    static String lastLine(Player p) {
        var msgs = p.getReceivedMessages();
        return msgs.isEmpty() ? "" : msgs.get(msgs.size() - 1).getString();
    }

    static int run(MinecraftServer server, ServerPlayer p, String command) {
        return server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), command);
    }

    static ServerPlayer op(MinecraftServer server) {
        ServerPlayer p = TestHost.player(server, "Steve", 0.5, 0, 0.5);
        server.getPlayerList().op(p);
        return p;
    }

    /** A zombie of the mod's registered type with every gene at 0. */
    static EvolvedZombie plainZombie(ServerLevel level, double x, double z) {
        EvolvedZombie zombie = ModEntities.EVOLVED_ZOMBIE.get().create(level);
        Genome genome = zombie.getGenome().copy();
        genome.setAll(0.0);
        zombie.setCinematicGenome(genome, 0);
        zombie.moveTo(x, 0, z, 0f, 0f);
        level.addFreshEntity(zombie);
        return zombie;
    }

    @Test
    @DisplayName("Job 9: an operator's /caldavia siege 4 starts a campaign against them")
    void job09SiegeOnDemand() {
        try (MinecraftServer server = TestHost.server()) {
            ServerPlayer steve = op(server);
            assertEquals(1, run(server, steve, "/caldavia siege 4"));
            Matcher m = Pattern.compile("Siege campaign (\\d+) started against Steve\\.").matcher(lastLine(steve));
            assertTrue(m.matches(), lastLine(steve));
            int id = Integer.parseInt(m.group(1));
            DenData.Campaign c = DenData.get(server.overworld()).campaigns().stream().filter(x -> x.id == id).findFirst().orElseThrow();
            assertEquals(steve.getUUID(), c.player);
            assertEquals(4, c.plannedSize);
            assertTrue(c.operatorTest);
        }
    }

    @Test
    @DisplayName("Job 10: /caldavia simulate fast-forwards zombies and game time, reports progress and stops")
    void job10FastForward() {
        try (MinecraftServer server = TestHost.server()) {
            ServerLevel level = server.overworld();
            TestHost.night(level);
            ServerPlayer steve = op(server);
            EvolvedZombie zombie = plainZombie(level, 14.5, 0.5);
            long t0 = level.getGameTime();
            double x0 = zombie.getX();
            assertEquals(1, run(server, steve, "/caldavia simulate 200 50"));
            TestHost.tick(server, 2);
            run(server, steve, "/caldavia simulate status");
            Matcher m = Pattern.compile("Simulation running: (\\d+) / 200 ticks.*").matcher(lastLine(steve));
            assertTrue(m.matches(), lastLine(steve));
            int done = Integer.parseInt(m.group(1));
            assertTrue(done > 2 && done <= 100, lastLine(steve));
            assertEquals(t0 + 2 + done, level.getGameTime());
            assertTrue(x0 - zombie.getX() > 3.0, "zombie at " + zombie.getX());
            assertEquals(1, run(server, steve, "/caldavia simulate stop"));
            assertFalse(SimulationRunner.running());
            TestHost.tick(server, 2);
            assertEquals(t0 + 4 + done, level.getGameTime());
            assertTrue(lastLine(steve).startsWith("Simulation stopped: " + done + " / 200"), lastLine(steve));
        }
    }

    @Test
    @DisplayName("Commands: unknown subcommand, bad numbers, console siege, idle stop and non-operators are refused")
    void commandErrorPaths() {
        try (MinecraftServer server = TestHost.server()) {
            ServerPlayer steve = op(server);
            int before = DenData.get(server.overworld()).campaigns().size();
            String[][] bad = {{"/caldavia bogus", "Incorrect argument for command"}, {"/caldavia simulate abc", "Invalid integer 'abc'"},
                    {"/caldavia simulate 0", "Integer must not be less than 1, found 0"}, {"/caldavia siege 15", "Integer must not be more than 14, found 15"}};
            for (String[] b : bad) {
                assertEquals(0, run(server, steve, b[0]), b[0]);
                assertTrue(lastLine(steve).startsWith(b[1]), lastLine(steve));
            }
            assertEquals(0, server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "caldavia siege 4"));
            SimulationRunner.stop();
            assertEquals(0, run(server, steve, "/caldavia simulate stop"));
            assertEquals("No simulation is running.", lastLine(steve));
            ServerPlayer alex = TestHost.player(server, "Alex", 3.5, 0, 0.5);
            assertEquals(0, run(server, alex, "/caldavia siege 4"));
            assertTrue(lastLine(alex).startsWith("Unknown or incomplete command"), lastLine(alex));
            assertEquals(before, DenData.get(server.overworld()).campaigns().size());
        }
    }
}
