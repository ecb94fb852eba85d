/*
 * Runs the burrowing, fire fear, lurking and gap crawling goals in real server ticks. It uses
 * zombie(), night() and dummy() from HordeBehaviourTest to place zombies and targets. The rule
 * checks on DaylightShelter run without a server; each scenario builds blocks, ticks, and checks
 * where the zombie ended up or what state it reports.
 */
package org.caldavia.caldavia;

import static org.caldavia.caldavia.HordeBehaviourTest.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.entity.ai.DaylightShelter;

/** The goals written for the first commit's gaps: burrowing, fire fear, lurking and gap crawling. */
class MissingGoalsTest {
    /**
     * Passed as the extra argument to zombie(...) in the crawl and ambush tests, as DIG is in the
     * burrow test.
     */
    static final int CRAWL = 9, AMBUSH = 11;

    /**
     * Flag 2 places the block without neighbour updates.
     */
    static void set(ServerLevel l, int x, int y, int z, Block block) {
        l.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 2);
    }

    @Test
    void shelterRulesAndBurrowWithNoShadeInReach() {
        // Light 7 against a limit of 7 is accepted and 8 is not; a true first argument rejects
        // even light 0.
        assertTrue(DaylightShelter.acceptable(false, 7, 7));
        assertFalse(DaylightShelter.acceptable(true, 0, 7));
        assertFalse(DaylightShelter.acceptable(false, 8, 7));
        // Of the three cases, seeking goes on only where the first flag is true and the second
        // false; light 15 is above the limit of 7 in all three.
        assertFalse(DaylightShelter.shouldKeepSeeking(true, true, true, 15, 7));
        assertFalse(DaylightShelter.shouldKeepSeeking(false, false, true, 15, 7));
        assertTrue(DaylightShelter.shouldKeepSeeking(true, false, true, 15, 7));
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            // Midday, with no shade built nearby, so reaching darkness means digging down.
            l.setDayTime(6000L);
            EvolvedZombie z = zombie(l, 0, 0, DIG);
            // Invulnerable, so damage cannot remove the zombie during the 400 ticks before its
            // position is read.
            z.setInvulnerable(true);
            TestHost.tick(s, 400);
            BlockPos feet = z.blockPosition();
            // Needs all three: below ground level, no sky above, and light no brighter than the
            // configured limit.
            assertTrue(feet.getY() < 0 && !l.canSeeSky(feet) && l.getMaxLocalRawBrightness(feet) <= Config.dayShelterMaxLight,
                    "burrowed to " + z.position());
        }
    }

    @Test
    void fireFearIsOnlyWithTheSetting() {
        // keepConfig restores the three settings changed below when the block ends.
        try (var cfg = TestHost.keepConfig(); MinecraftServer s = TestHost.server()) {
            Config.fearFire = false;
            Config.lightHunting = false;
            // With light hunting and light fear also off, neither the fire nor its light should
            // change the zombie's path.
            Config.lightFearEnabled = false;
            ServerLevel l = night(s);
            // A nine-block line of fire at x 2, from z -4 to 4, right in front of the zombie.
            for (int z = -4; z <= 4; z++) set(l, 2, 0, z, Blocks.FIRE);
            EvolvedZombie zombie = zombie(l, 0, 0);
            for (int i = 0; i < 30; i++) {
                TestHost.tick(s, 1);
                // Checked on every tick, since a brief flinch would not show at the end.
                assertFalse(zombie.isFlinching());
            }
            // Within 4 blocks (16 squared) of the fire's centre, so it walked up to the fire
            // instead of backing off.
            assertTrue(zombie.distanceToSqr(2.5, 0, 0.5) < 16, "at " + zombie.position());
        }
    }

    @Test
    void lurkerHoldsStillUntilTheTargetIsClose() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            // Same goal but no target, placed 60 blocks away, to show that lurking needs a target.
            EvolvedZombie idle = zombie(l, 0, -60, AMBUSH);
            EvolvedZombie lurker = zombie(l, 0, 0, AMBUSH);
            Zombie prey = dummy(l, 10, 0, 0);
            lurker.setTarget(prey);
            double x0 = lurker.getX();
            TestHost.tick(s, 60);
            // Over 60 ticks with the prey 10 blocks off, the lurker must report lurking and drift
            // less than half a block on x.
            assertTrue(lurker.isLurking() && Math.abs(lurker.getX() - x0) < 0.5, "lurker at " + lurker.position());
            assertTrue(idle.getTarget() == null && !idle.isLurking());
            // Bringing the prey to 1.5 blocks must end the wait within 4 ticks, with a lunge
            // started or damage already dealt.
            prey.moveTo(lurker.getX() + 1.5, 0, lurker.getZ(), 0, 0);
            TestHost.tick(s, 4);
            assertFalse(lurker.isLurking());
            assertTrue(lurker.isLunging() || prey.getHealth() < prey.getMaxHealth());
        }
    }

    @Test
    void crawlerPassesALowGapButNotAClosedDoor() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            // A closed obsidian room, x 6..12, z -4..4, whose only way in is a one-high gap at (6, 0, 0).
            for (int x = 6; x <= 12; x++)
                for (int z = -4; z <= 4; z++) {
                    set(l, x, 2, z, Blocks.OBSIDIAN);
                    // Walls only on the rim, two blocks high, under a full obsidian ceiling at y
                    // 2; removing the wall block at (6, 0, 0) leaves an opening one block high.
                    if (x == 6 || x == 12 || z == -4 || z == 4) {
                        set(l, x, 0, z, Blocks.OBSIDIAN);
                        set(l, x, 1, z, Blocks.OBSIDIAN);
                    }
                }
            set(l, 6, 0, 0, Blocks.AIR);
            // Starts outside at x 2, with its target inside at x 10.
            EvolvedZombie crawler = zombie(l, 2, 0, CRAWL);
            crawler.setTarget(dummy(l, 10, 0, 0));
            assertFalse(crawler.canWalkToTarget());
            assertTrue(crawler.canCrawlToTarget());
            TestHost.tick(s, 200);
            // Past x 7 is inside the room, and not spider-active means it got in through the gap,
            // not by climbing.
            assertTrue(crawler.getX() > 7 && !crawler.isSpiderActive(), "crawler at " + crawler.position());

            // A second crawler, with the gap now shut by a door, which canCrawlToTarget must
            // refuse.
            EvolvedZombie blocked = zombie(l, 2, 0, CRAWL);
            blocked.setTarget(dummy(l, 10, 0, 0));
            set(l, 6, 0, 0, Blocks.OAK_DOOR);
            assertFalse(blocked.canCrawlToTarget());
        }
    }
}
