/*
 * Pure-function tests of the hunt rules. SiegePlan.choose must pick a tactic from a
 * DefenseSnapshot by checking thresholds in a fixed order. SiegePlan.laneAngle must place each
 * attack lane at an offset from a base angle that depends on the tactic, and must handle a lane
 * total of zero or less. TickCooldown.ready must decide whether enough ticks have passed, treating
 * NEVER, a clock that went backwards and negative cooldowns specially.
 */
package org.caldavia.caldavia.hunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.caldavia.caldavia.hunt.SiegePlan.DefenseSnapshot;
import org.caldavia.caldavia.hunt.SiegePlan.Tactic;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class HuntRulesTest {
    /**
     * E is the tolerance for angle comparisons, and Q is a quarter turn in radians.
     */
    private static final double E = 1e-9, Q = Math.PI / 2;

    @Test
    @DisplayName("SiegePlan.choose: the first matching threshold wins")
    void chooseTakesFirstMatchingThreshold() {
        // Each row lowers one field of the row before, so each step crosses one threshold. The
        // first field dropping from 8 to 7 ends BLACKOUT. The fourth dropping from 5 to 4 ends
        // HIGH_GROUND. The third dropping from 6 to 5 ends ENCIRCLE. The second dropping from 10
        // to 9 ends BREACH, which leaves DIRECT.
        assertEquals(Tactic.BLACKOUT, SiegePlan.choose(new DefenseSnapshot(8, 10, 6, 5)));
        assertEquals(Tactic.HIGH_GROUND, SiegePlan.choose(new DefenseSnapshot(7, 10, 6, 5)));
        assertEquals(Tactic.ENCIRCLE, SiegePlan.choose(new DefenseSnapshot(7, 10, 6, 4)));
        assertEquals(Tactic.BREACH, SiegePlan.choose(new DefenseSnapshot(7, 10, 5, 4)));
        assertEquals(Tactic.DIRECT, SiegePlan.choose(new DefenseSnapshot(7, 9, 5, 4)));
    }

    @Test
    @DisplayName("SiegePlan.laneAngle per tactic, total <= 0 and negative index")
    void laneAnglePerTactic() {
        double w = 1.0;
        // Worked offsets with base w = 1: DIRECT spreads three lanes 0.16 either side of w. BREACH
        // puts lanes 3 and 5 of eight 0.42 either side. BLACKOUT sends lane 2 of four to the
        // opposite side. ENCIRCLE sends lane 1 a quarter turn round.
        assertEquals(w - 0.16, SiegePlan.laneAngle(Tactic.DIRECT, w, 0, 3), E);
        assertEquals(w + 0.16, SiegePlan.laneAngle(Tactic.DIRECT, w, 2, 3), E);
        assertEquals(w + Math.PI, SiegePlan.laneAngle(Tactic.BLACKOUT, w, 2, 4), E);
        assertEquals(w + Q, SiegePlan.laneAngle(Tactic.ENCIRCLE, w, 1, 4), E);
        assertEquals(w - 0.42, SiegePlan.laneAngle(Tactic.BREACH, w, 3, 8), E);
        assertEquals(w + 0.42, SiegePlan.laneAngle(Tactic.BREACH, w, 5, 8), E);
        // HIGH_GROUND alternates flanks by lane: lane 0 at w+Q-0.225, lane 1 at w-Q-0.225, lane 2
        // at w+Q+0.225.
        assertEquals(w + Q - 0.225, SiegePlan.laneAngle(Tactic.HIGH_GROUND, w, 0, 4), E);
        assertEquals(w - Q - 0.225, SiegePlan.laneAngle(Tactic.HIGH_GROUND, w, 1, 4), E);
        assertEquals(w + Q + 0.225, SiegePlan.laneAngle(Tactic.HIGH_GROUND, w, 2, 4), E);
        // A total of 0 must give w itself. A negative total still yields a flank for HIGH_GROUND.
        // Index -1 of four under BLACKOUT wraps to w+3Q.
        assertEquals(w, SiegePlan.laneAngle(Tactic.DIRECT, w, 5, 0), E);
        assertEquals(w + Q, SiegePlan.laneAngle(Tactic.HIGH_GROUND, w, 7, -3), E);
        assertEquals(w + 3 * Q, SiegePlan.laneAngle(Tactic.BLACKOUT, w, -1, 4), E);
    }

    @Test
    @DisplayName("TickCooldown.ready: NEVER, clock reset, negative cooldown")
    void tickCooldownReady() {
        // NEVER counts as ready even with the largest cooldown. Otherwise ready needs now - last
        // >= cooldown: 150 - 100 = 50 passes and 149 fails.
        assertTrue(TickCooldown.ready(0L, TickCooldown.NEVER, Long.MAX_VALUE));
        assertTrue(TickCooldown.ready(150L, 100L, 50L));
        assertFalse(TickCooldown.ready(149L, 100L, 50L));
        // A clock now behind the last use is not ready, even with cooldown 0. A negative cooldown
        // acts as 0: ready at 100, but not at 99.
        assertFalse(TickCooldown.ready(10L, 100L, 0L));
        assertTrue(TickCooldown.ready(100L, 100L, -20L));
        assertFalse(TickCooldown.ready(99L, 100L, -20L));
    }
}
