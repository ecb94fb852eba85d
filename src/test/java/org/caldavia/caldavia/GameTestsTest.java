/*
 * Counts the @GameTest methods in the classes ModLoader lists as GameTest holders, then runs them
 * all through GameTestRunner.runAll with TestHost::server as the server source. The count must be
 * positive, there must be one result per counted method, and every result must pass; a failing
 * result reports its name and message.
 */
package org.caldavia.caldavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class GameTestsTest {
    @Test
    @DisplayName("Job 21: the GameTests the loader finds pass in the host's runner, each on a fresh server")
    void job21InGameTests() {
        TestHost.mod();
        // getDeclaredMethods covers only methods each holder class declares itself, not inherited
        // ones.
        long declared = ModLoader.gameTestHolders().stream().flatMap(c -> Arrays.stream(c.getDeclaredMethods()))
                .filter(m -> m.isAnnotationPresent(GameTest.class)).count();
        List<GameTestRunner.Result> results = GameTestRunner.runAll(TestHost::server);
        assertTrue(declared > 0);
        assertEquals(declared, results.size());
        for (GameTestRunner.Result r : results) assertTrue(r.passed(), r.name() + ": " + r.message());
    }
}
