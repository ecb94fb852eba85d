package org.caldavia.caldavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestRunner;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class GameTestsTest {
    @Test
    @DisplayName("Job 21: the mod's GameTests pass in the host's runner, each on a fresh server")
    void job21InGameTests() {
        List<GameTestRunner.Result> results = GameTestRunner.run(TestHost::server, CaldaviaGameTests.class);
        assertEquals(Arrays.stream(CaldaviaGameTests.class.getDeclaredMethods()).filter(m -> m.isAnnotationPresent(GameTest.class)).count(), results.size());
        for (GameTestRunner.Result r : results) assertTrue(r.passed(), r.name() + ": " + r.message());
    }
}
