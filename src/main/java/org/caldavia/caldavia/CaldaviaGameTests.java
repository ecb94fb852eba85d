/*
 * Game tests that run the mod's evolved zombies in a cleared arena inside a fossil template and
 * check what they do, either at once or in timed callbacks scheduled with runAfterDelay. Nearly
 * every test calls prepareFloor first, then builds its own walls, lights or roofs in
 * template-relative coordinates and converts to world coordinates with absolutePos wherever
 * positions go into den data or siege orders. The den, campaign and pack tests share the level's
 * DenData and look campaigns up through the campaign helper. The config-driven tests change static
 * Config flags and put the old values back before finishing.
 */
package org.caldavia.caldavia;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.gametest.GameTestHolder;

import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.entity.Genome;
import org.caldavia.caldavia.event.HordeSpawnEvents;
import org.caldavia.caldavia.hunt.DenData;
import org.caldavia.caldavia.hunt.SiegePlan;
import org.caldavia.caldavia.registry.ModEntities;

/**
 * Every test uses the same template but its own batch name, so each one runs in a separate batch.
 */
@GameTestHolder("caldavia")
public final class CaldaviaGameTests {
    /**
     * The class holds only static test methods and is never instantiated.
     */
    private CaldaviaGameTests() {
    }

    /**
     * The checks fall at ticks 70, 175, 230, 295 and 360, so the encircle, assault, withdraw and
     * release stages are each seen in order, and the 380-tick timeout leaves 20 ticks after the
     * last check.
     */
    @GameTest(template = "minecraft:nether_fossils/fossil_10", batch = "siege_flow", timeoutTicks = 380)
    public static void siegeCampaignEncirclesThenAssaults(GameTestHelper helper) {
        helper.setNight();
        prepareFloor(helper);
        // Den data and siege orders hold world positions, while spawn and setBlock take
        // template-relative ones, so the target is converted once here and compared as an absolute
        // position later.
        BlockPos target = helper.absolutePos(new BlockPos(7, 2, 7));
        DenData data = DenData.get(helper.getLevel());
        // DenData is fetched for the level, not for the test, so campaigns left by earlier tests
        // are cleared before this one creates its own.
        data.clearTestCampaigns(helper.getLevel());

        EvolvedZombie founder = helper.spawn(ModEntities.EVOLVED_ZOMBIE.get(), new BlockPos(2, 2, 2));
        // The founder joins through createTestDen, so only the five zombies spawned in the loop go
        // through registerMember, and every zombie still needs its home den set.
        DenData.Den den = data.createTestDen(helper.getLevel(), founder, founder.blockPosition());
        founder.setHomeDen(den.id);
        // For i from 1 to 5 the members land at relative (3,2,3), (4,2,2), (5,2,3), (6,2,2) and
        // (7,2,3), because i % 2 alternates z between 3 and 2; with the founder the den has six
        // zombies.
        for (int i = 1; i < 6; i++) {
            EvolvedZombie zombie = helper.spawn(ModEntities.EVOLVED_ZOMBIE.get(), new BlockPos(2 + i, 2, 2 + (i % 2)));
            zombie.setHomeDen(den.id);
            data.registerMember(helper.getLevel(), den, zombie);
        }
        // The requested force of 6 equals the den's population, and a positive id means the
        // campaign was created.
        int campaignId = data.startTestCampaign(helper.getLevel(), den, UUID.randomUUID(), target, 6);
        helper.assertTrue(campaignId > 0, "test campaign should be created on loaded ground");

        // The tick-70 callback fills this map and the tick-175 callback reads it, so the advance
        // check only counts zombies whose starting distance was recorded first.
        Map<UUID, Double> initialDistances = new HashMap<>();
        helper.runAfterDelay(70, () -> {
            DenData.Campaign campaign = campaign(data, campaignId);
            helper.assertTrue(campaign.stage == SiegePlan.Stage.ENCIRCLE,
                    "campaign should deploy into its encirclement stage");
            // A deployed force of 4 to 6 passes, so up to two of the six may be left out.
            helper.assertTrue(campaign.participants.size() >= 4 && campaign.participants.size() <= 6,
                    "campaign should deploy a bounded force close to its requested size");
            Set<BlockPos> lanes = new HashSet<>();
            for (UUID id : campaign.participants) {
                helper.assertTrue(helper.getLevel().getEntity(id) instanceof EvolvedZombie,
                        "each tracked participant should be a live evolved zombie");
                EvolvedZombie zombie = (EvolvedZombie) helper.getLevel().getEntity(id);
                helper.assertTrue(zombie.getSiegeStage() == SiegePlan.Stage.ENCIRCLE,
                        "participant should hold its encirclement order");
                helper.assertTrue(zombie.getSiegeRallyPos() != null,
                        "participant should have an approach lane");
                lanes.add(zombie.getSiegeRallyPos());
                // This is the squared distance to the centre of the rally block in x and z, and to
                // its bottom face in y.
                initialDistances.put(id, zombie.distanceToSqr(
                        zombie.getSiegeRallyPos().getX() + 0.5,
                        zombie.getSiegeRallyPos().getY(),
                        zombie.getSiegeRallyPos().getZ() + 0.5));
            }
            // BlockPos compares by value, so the set holds one entry per distinct rally point, and
            // at least three are needed.
            helper.assertTrue(lanes.size() >= 3,
                    "formation should use multiple distinct approach lanes");
        });

        helper.runAfterDelay(175, () -> {
            DenData.Campaign campaign = campaign(data, campaignId);
            // A participant counts as advanced only if it is still a live EvolvedZombie with a
            // recorded start and a rally point, and it is now closer to its current rally point
            // than it was at tick 70.
            long advanced = campaign.participants.stream().filter(id -> {
                Entity entity = helper.getLevel().getEntity(id);
                if (!(entity instanceof EvolvedZombie zombie)) {
                    return false;
                }
                Double before = initialDistances.get(id);
                BlockPos rally = zombie.getSiegeRallyPos();
                return before != null && rally != null
                        && zombie.distanceToSqr(rally.getX() + 0.5, rally.getY(), rally.getZ() + 0.5) < before;
            }).count();
            // With 6 participants at least 3 must have advanced, with 5 at least 2, and with 1 the
            // max still demands 1.
            helper.assertTrue(advanced >= Math.max(1, campaign.participants.size() / 2),
                    "at least half of the force should advance toward assigned lanes");
        });

        helper.runAfterDelay(230, () -> {
            DenData.Campaign campaign = campaign(data, campaignId);
            helper.assertTrue(campaign.stage == SiegePlan.Stage.ASSAULT,
                    "encirclement should release into the assault stage");
            // Participants that have died or left the level are skipped, so only survivors must
            // carry the assault order.
            for (UUID id : campaign.participants) {
                Entity entity = helper.getLevel().getEntity(id);
                if (entity instanceof EvolvedZombie zombie) {
                    helper.assertTrue(zombie.getSiegeStage() == SiegePlan.Stage.ASSAULT,
                            "surviving participant should receive the assault order");
                    // The failure message includes the order's expiry and the current game time,
                    // so a lost target can be told apart from an order that has already expired.
                    helper.assertTrue(target.equals(zombie.getSiegeTargetPos()),
                            "assault order should retain " + target + " but was " + zombie.getSiegeTargetPos()
                                    + " (expires " + zombie.getSiegeOrderExpires() + ", now "
                                    + helper.getLevel().getGameTime() + ")");
                    // The value 36 is a squared distance, so a zombie within 6 blocks of the
                    // target passes even without a fresh disturbance.
                    helper.assertTrue(zombie.hasFreshDisturbance()
                                    || zombie.distanceToSqr(target.getX() + 0.5, target.getY(), target.getZ() + 0.5) < 36,
                            "participant should pursue the reported location or already have reached it");
                }
            }
        });

        helper.runAfterDelay(295, () -> {
            DenData.Campaign campaign = campaign(data, campaignId);
            helper.assertTrue(campaign.stage == SiegePlan.Stage.WITHDRAW,
                    "bounded assault should order its survivors home");
            for (UUID id : campaign.participants) {
                Entity entity = helper.getLevel().getEntity(id);
                if (entity instanceof EvolvedZombie zombie) {
                    helper.assertTrue(zombie.getSiegeStage() == SiegePlan.Stage.WITHDRAW
                                    || !zombie.hasSiegeOrder(),
                            "participant should withdraw or already have reached its den");
                }
            }
        });

        helper.runAfterDelay(360, () -> {
            // Ending the withdrawal must drop the campaign from campaigns() entirely, so it is
            // checked by id rather than through the campaign helper, which would throw.
            helper.assertTrue(data.campaigns().stream().noneMatch(c -> c.id == campaignId),
                    "completed withdrawal should release the campaign record");
            helper.succeed();
        });
    }

    /**
     * The test uses no delays: each assertion runs in the same tick right after a kill, so it
     * relies on den bookkeeping happening during the death itself.
     */
    @GameTest(template = "minecraft:nether_fossils/fossil_10", batch = "den_lifecycle", timeoutTicks = 80)
    public static void lastInhabitantDeathDestroysDenAndCampaign(GameTestHelper helper) {
        helper.setNight();
        prepareFloor(helper);
        DenData data = DenData.get(helper.getLevel());
        data.clearTestCampaigns(helper.getLevel());
        EvolvedZombie first = helper.spawn(ModEntities.EVOLVED_ZOMBIE.get(), new BlockPos(2, 2, 2));
        EvolvedZombie second = helper.spawn(ModEntities.EVOLVED_ZOMBIE.get(), new BlockPos(3, 2, 2));
        DenData.Den den = data.createTestDen(helper.getLevel(), first, first.blockPosition());
        first.setHomeDen(den.id);
        second.setHomeDen(den.id);
        // Only the second zombie is registered here, because the first became the founder through
        // createTestDen.
        data.registerMember(helper.getLevel(), den, second);
        BlockPos target = helper.absolutePos(new BlockPos(7, 2, 7));
        int campaignId = data.startTestCampaign(helper.getLevel(), den, UUID.randomUUID(), target, 2);
        helper.assertTrue(campaignId > 0, "campaign should exist before its den is cleared");

        // A generic kill with Float.MAX_VALUE damage kills the founder outright, and the den must
        // still exist because the second member is alive.
        first.hurt(helper.getLevel().damageSources().genericKill(), Float.MAX_VALUE);
        helper.assertTrue(data.get(den.id) != null,
                "den must survive while one exact inhabitant remains");
        second.hurt(helper.getLevel().damageSources().genericKill(), Float.MAX_VALUE);
        // This second death leaves the den with no inhabitants, so its record and its campaign
        // must both be gone by the next two checks.
        helper.assertTrue(data.get(den.id) == null,
                "last tracked inhabitant death should destroy the data-only den");
        helper.assertTrue(data.campaigns().stream().noneMatch(c -> c.id == campaignId),
                "destroying the den should cancel its active campaign");
        helper.succeed();
    }

    @GameTest(template = "minecraft:nether_fossils/fossil_10", batch = "campaign_persistence", timeoutTicks = 80)
    public static void litDefenseChoosesBlackoutAndPersists(GameTestHelper helper) {
        helper.setNight();
        prepareFloor(helper);
        BlockPos targetRelative = new BlockPos(7, 2, 7);
        // These relative x,z pairs place eight torches at y 2 in a ring around the target at
        // (7,7), at offsets such as (+3,0), (+2,+2) and (0,+3), so a full scan counts exactly
        // eight lights.
        int[][] lights = {{10, 7}, {9, 9}, {7, 10}, {5, 9}, {4, 7}, {5, 5}, {7, 4}, {9, 5}};
        for (int[] light : lights) {
            helper.setBlock(new BlockPos(light[0], 2, light[1]), Blocks.TORCH);
        }
        DenData data = DenData.get(helper.getLevel());
        data.clearTestCampaigns(helper.getLevel());
        EvolvedZombie founder = helper.spawn(ModEntities.EVOLVED_ZOMBIE.get(), new BlockPos(2, 2, 2));
        DenData.Den den = data.createTestDen(helper.getLevel(), founder, founder.blockPosition());
        founder.setHomeDen(den.id);
        BlockPos target = helper.absolutePos(targetRelative);
        // The campaign is created after the torches are placed and read right away, so the defense
        // scan and the choice of tactic happen when the campaign starts.
        int campaignId = data.startTestCampaign(helper.getLevel(), den, UUID.randomUUID(), target, 4);

        DenData.Campaign original = campaign(data, campaignId);
        helper.assertTrue(original.defense.lights() >= 8,
                "world scan should count the lit perimeter");
        helper.assertTrue(original.tactic == SiegePlan.Tactic.BLACKOUT,
                "a heavily lit defense should provoke a blackout plan");
        // The data is saved into a fresh tag and loaded into a separate DenData instance, so the
        // checks below read only what went through the NBT round trip.
        DenData restored = DenData.load(data.save(new CompoundTag(), helper.getLevel().registryAccess()),
                helper.getLevel().registryAccess());
        DenData.Campaign loaded = campaign(restored, campaignId);
        helper.assertTrue(loaded.tactic == SiegePlan.Tactic.BLACKOUT,
                "campaign tactic should survive NBT reload");
        helper.assertTrue(loaded.target.equals(target),
                "reported target should survive NBT reload");
        // The test marker set on dens made by createTestDen must come back through the load.
        helper.assertTrue(restored.get(den.id) != null && restored.get(den.id).operatorTest,
                "data-only den should survive NBT reload with its test marker");
        helper.succeed();
    }
    @GameTest(template = "minecraft:nether_fossils/fossil_10", batch = "max_evolution_regressions", timeoutTicks = 190)
    public static void maxEvolutionBreaksClosedDoorAndGetsSpeedBonus(GameTestHelper helper) {
        helper.setNight();
        prepareFloor(helper);
        // Obsidian walls at z 5 and z 7 and a roof at y 4 enclose a one-wide, two-high corridor
        // along z 6, and the end caps at x 1 and x 11 close it, so the door at x 6 is the only
        // opening between the zombie at x 3 and the target at x 9.
        for (int x = 1; x <= 11; x++) {
            helper.setBlock(new BlockPos(x, 2, 5), Blocks.OBSIDIAN);
            helper.setBlock(new BlockPos(x, 3, 5), Blocks.OBSIDIAN);
            helper.setBlock(new BlockPos(x, 2, 7), Blocks.OBSIDIAN);
            helper.setBlock(new BlockPos(x, 3, 7), Blocks.OBSIDIAN);
            helper.setBlock(new BlockPos(x, 4, 6), Blocks.OBSIDIAN);
        }
        helper.setBlock(new BlockPos(1, 2, 6), Blocks.OBSIDIAN);
        helper.setBlock(new BlockPos(1, 3, 6), Blocks.OBSIDIAN);
        helper.setBlock(new BlockPos(11, 2, 6), Blocks.OBSIDIAN);
        helper.setBlock(new BlockPos(11, 3, 6), Blocks.OBSIDIAN);

        BlockPos door = new BlockPos(6, 2, 6);
        // setBlock places only the given state, so both halves are set separately with the same
        // facing to make one whole closed door.
        helper.setBlock(door, Blocks.OAK_DOOR.defaultBlockState()
                .setValue(DoorBlock.FACING, Direction.EAST)
                .setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
        helper.setBlock(door.above(), Blocks.OAK_DOOR.defaultBlockState()
                .setValue(DoorBlock.FACING, Direction.EAST)
                .setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));

        EvolvedZombie zombie = helper.spawn(ModEntities.EVOLVED_ZOMBIE.get(), new BlockPos(3, 2, 6));
        // A high generation and an all-1.0 genome make the zombie fully evolved, and the genome
        // change takes effect through a reapply request, with the speed only read after the
        // five-tick delay.
        zombie.setGenerationForTesting(12);
        zombie.getGenome().setAll(1.0);
        zombie.requestGenomeReapply();
        Zombie target = helper.spawn(EntityType.ZOMBIE, new BlockPos(9, 2, 6));
        // With no AI the vanilla zombie stays at x 9 behind the door and gives the digger a fixed
        // goal.
        target.setNoAi(true);

        helper.runAfterDelay(5, () -> {
            double speed = zombie.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue();
            // The expected value is 0.23 × 1.18 = 0.2714, checked to within 0.0001.
            helper.assertTrue(Math.abs(speed - 0.271400) < 0.0001,
                    "max-skill base speed should be 18% above 0.23, got " + speed);
            // The ambush gene is zeroed after the speed check and before targeting, so the digging
            // run is not steered by lurking; the speed assertion still sees the all-1.0 genome.
            zombie.getGenome().g[Genome.AMBUSH] = 0.0;
            zombie.setTarget(target);
        });
        helper.runAfterDelay(165, () -> {
            // The test passes as long as the lower door position no longer holds any door block,
            // whether it became air or something else.
            helper.assertTrue(!(helper.getBlockState(door).getBlock() instanceof DoorBlock),
                    "max-skill digger should breach a closed wooden door");
            zombie.discard();
            target.discard();
            helper.succeed();
        });
    }

    @GameTest(template = "minecraft:nether_fossils/fossil_10", batch = "light_lunge", timeoutTicks = 80)
    public static void leapSkilledZombieLungesAtAndRapidlyDestroysLight(GameTestHelper helper) {
        helper.setNight();
        prepareFloor(helper);
        // The torch stands on a stone block one level up, at relative (8,3,6), in line with the
        // zombie's spawn at x 2 and not at floor level.
        BlockPos support = new BlockPos(8, 2, 6);
        BlockPos torch = support.above();
        helper.setBlock(support, Blocks.STONE);
        helper.setBlock(torch, Blocks.TORCH);
        EvolvedZombie zombie = helper.spawn(ModEntities.EVOLVED_ZOMBIE.get(), new BlockPos(2, 2, 6));
        zombie.setGenerationForTesting(12);
        zombie.getGenome().setAll(1.0);
        zombie.requestGenomeReapply();

        // startX is a world coordinate, so the check compares the zombie's own positions: by tick
        // 10 it must be mid-lunge or more than 2 blocks further along +x, toward the torch.
        double startX = zombie.getX();
        helper.runAfterDelay(10, () -> helper.assertTrue(
                zombie.isLunging() || zombie.getX() > startX + 2.0,
                "leap-skilled zombie should visibly launch toward a clear elevated light"));
        helper.runAfterDelay(48, () -> {
            // The torch must be gone by tick 48, and the zombie is given no target, so the light
            // is the only thing drawing it.
            helper.assertTrue(helper.getBlockState(torch).isAir(),
                    "a light reached by lunge should be torn down faster than a normal claw attack");
            zombie.discard();
            helper.succeed();
        });
    }

    @GameTest(template = "minecraft:nether_fossils/fossil_10", batch = "max_climb_fence", timeoutTicks = 220)
    public static void maxEvolutionClimbsPastFencedRoofEdge(GameTestHelper helper) {
        helper.setNight();
        prepareFloor(helper);
        // A vertical wall beside the hunter and a five-wide roof with a fence on
        // its near edge.
        for (int z = 4; z <= 8; z++) {
            for (int y = 2; y <= 6; y++) {
                helper.setBlock(new BlockPos(6, y, z), Blocks.DEEPSLATE_BRICKS);
            }
            for (int x = 6; x <= 10; x++) {
                helper.setBlock(new BlockPos(x, 6, z), Blocks.DEEPSLATE_TILES);
            }
            helper.setBlock(new BlockPos(6, 7, z), Blocks.OAK_FENCE);
        }
        EvolvedZombie zombie = helper.spawn(ModEntities.EVOLVED_ZOMBIE.get(), new BlockPos(3, 2, 6));
        zombie.setGenerationForTesting(999);
        zombie.getGenome().setAll(1.0);
        // The ambush gene is zeroed before the reapply here, unlike the door test, so the climb
        // starts with it already cleared.
        zombie.getGenome().g[Genome.AMBUSH] = 0.0;
        zombie.requestGenomeReapply();
        // The roof top is at y 6, so the target stands on the roof at y 7, behind the fence line
        // at x 6.
        Zombie target = helper.spawn(EntityType.ZOMBIE, new BlockPos(9, 7, 6));
        target.setNoAi(true);
        // The target cannot move or take damage, so it stays on the roof as a fixed goal for the
        // whole climb.
        target.setInvulnerable(true);
        zombie.setTarget(target);
        helper.runAfterDelay(190, () -> {
            // The zombie passes when it stands within half a block of roof-top height and its
            // squared distance to the target is under 25, that is within 5 blocks; the message
            // adds spider state and stick direction for diagnosis.
            var roofInterior = helper.absolutePos(new BlockPos(8, 7, 6));
            helper.assertTrue(zombie.getY() >= roofInterior.getY() - 0.5
                            && zombie.distanceToSqr(target) < 25.0,
                    "max-crawl zombie should clear the fenced roof edge; world=" + zombie.position()
                            + ", roof=" + roofInterior + ", spider=" + zombie.isSpiderActive()
                            + ", stick=" + zombie.getStickDir());
            zombie.discard();
            target.discard();
            helper.succeed();
        });
    }

    @GameTest(template = "minecraft:nether_fossils/fossil_10", batch = "daylight_shelter", timeoutTicks = 190)
    public static void exposedZombiePathsIntoReachableDarkShelter(GameTestHelper helper) {
        // Unlike the other tests, this one sets a daytime value and does not call setNight, so the
        // zombie starts exposed.
        helper.getLevel().setDayTime(1000L);
        prepareFloor(helper);
        // A roofed room walled on three sides, open on the side facing the
        // zombie's starting point.
        for (int x = 5; x <= 11; x++) {
            // The roof at y 5 covers x 5 to 11 and z 2 to 10, and walls stand at x 11, z 2 and z
            // 10, leaving the x 5 side open toward the start at x 2.
            for (int z = 2; z <= 10; z++) {
                helper.setBlock(new BlockPos(x, 5, z), Blocks.DEEPSLATE_TILES);
                if (x == 11 || z == 2 || z == 10) {
                    for (int y = 2; y <= 4; y++) {
                        helper.setBlock(new BlockPos(x, y, z), Blocks.DEEPSLATE_BRICKS);
                    }
                }
            }
        }
        BlockPos start = new BlockPos(2, 2, 6);
        EvolvedZombie zombie = helper.spawn(ModEntities.EVOLVED_ZOMBIE.get(), start);
        zombie.setGenerationForTesting(999);
        zombie.getGenome().setAll(1.0);
        zombie.requestGenomeReapply();
        // Invulnerability keeps the zombie alive while exposed, so the check at tick 160 sees
        // where it went rather than whether it survived.
        zombie.setInvulnerable(true);

        helper.runAfterDelay(160, () -> {
            BlockPos feet = zombie.blockPosition();
            // The zombie passes when it stands under cover at feet level and the light there is at
            // most Config.dayShelterMaxLight.
            int light = helper.getLevel().getMaxLocalRawBrightness(feet);
            helper.assertTrue(!helper.getLevel().canSeeSky(feet)
                            && light <= Config.dayShelterMaxLight,
                    "exposed zombie should reach covered darkness; position=" + feet + ", light=" + light);
            // The block under the relative start must still be solid, which rules out the zombie
            // having dug down where it started.
            helper.assertTrue(!helper.getBlockState(start.below()).isAir(),
                    "reachable shade must be chosen before emergency burrowing");
            zombie.discard();
            helper.succeed();
        });
    }

    @GameTest(template = "minecraft:nether_fossils/fossil_10", batch = "pack_cohesion", timeoutTicks = 130)
    public static void packFollowerTravelsWithLeaderAndPersistsMembership(GameTestHelper helper) {
        helper.setNight();
        prepareFloor(helper);
        EvolvedZombie follower = helper.spawn(ModEntities.EVOLVED_ZOMBIE.get(), new BlockPos(2, 2, 6));
        EvolvedZombie leader = helper.spawn(ModEntities.EVOLVED_ZOMBIE.get(), new BlockPos(10, 2, 6));
        // With its AI off the leader stays at x 10, so any closing of the gap must come from the
        // follower.
        leader.setNoAi(true);
        follower.setPackLeader(leader);
        // Both spawn at y 2 and z 6 with x 2 and x 10, so the starting squared distance is 64.
        double initialDistance = follower.distanceToSqr(leader);

        // Light hunting and light fear are switched off, after the NBT check that may fail first, so
        // only pack following moves the follower; the old values are restored in the delayed callback.
        boolean priorLightHunting = Config.lightHunting;
        boolean priorLightFear = Config.lightFearEnabled;
        CompoundTag saved = new CompoundTag();
        // The follower's save data goes into a fresh tag, and the check reads the PackLeader UUID
        // straight from it.
        follower.addAdditionalSaveData(saved);
        helper.assertTrue(saved.hasUUID("PackLeader")
                        && leader.getUUID().equals(saved.getUUID("PackLeader")),
                "travel-pack leader UUID should persist in entity NBT");
        Config.lightHunting = false;
        Config.lightFearEnabled = false;
        helper.runAfterDelay(100, () -> {
            // The config values are restored before the assertion, so a failed distance check
            // still leaves them as they were.
            Config.lightHunting = priorLightHunting;
            Config.lightFearEnabled = priorLightFear;
            // With a starting value of 64 the follower must end below a squared distance of 44.8,
            // which is about 6.7 blocks.
            helper.assertTrue(follower.distanceToSqr(leader) < initialDistance * 0.70,
                    "idle pack follower should substantially close the gap to its leader; initialSq="
                            + initialDistance + ", finalSq=" + follower.distanceToSqr(leader)
                            + ", follower=" + follower.blockPosition()
                            + ", leader=" + leader.blockPosition());
            follower.discard();
            leader.discard();
            helper.succeed();
        });
    }

    @GameTest(template = "minecraft:nether_fossils/fossil_10", batch = "spawn_replacement", timeoutTicks = 60)
    public static void vanillaZombieReplacementIsOneForOneAndFormsPack(GameTestHelper helper) {
        helper.setNight();
        prepareFloor(helper);
        // All three replacement settings are saved here and restored in the finally block,
        // whatever the assertions do.
        boolean priorEnabled = Config.replaceHostileSpawns;
        boolean priorAll = Config.replaceAllHostiles;
        double priorChance = Config.replaceSpawnChance;
        Config.replaceHostileSpawns = true;
        Config.replaceAllHostiles = false;
        // A chance of 1.0 makes every eligible spawn be replaced, so the result does not depend on
        // random rolls.
        Config.replaceSpawnChance = 1.0;
        try {
            BlockPos firstPos = helper.absolutePos(new BlockPos(4, 2, 6));
            BlockPos secondPos = helper.absolutePos(new BlockPos(5, 2, 6));
            AABB area = new AABB(firstPos).inflate(8.0);
            // This snapshot of evolved zombies already in the 8-block area lets the later count
            // include only new replacements.
            Set<UUID> existing = helper.getLevel().getEntitiesOfClass(EvolvedZombie.class, area).stream()
                    .map(Entity::getUUID).collect(Collectors.toSet());

            MobSpawnEvent.FinalizeSpawn first = replacementEvent(helper, firstPos);
            // The handler is called directly with a hand-built event, so the test does not depend
            // on natural spawning.
            HordeSpawnEvents.onFinalizeSpawn(first);
            helper.assertTrue(first.isSpawnCancelled(), "eligible natural vanilla zombie should be cancelled for replacement");

            MobSpawnEvent.FinalizeSpawn second = replacementEvent(helper, secondPos);
            HordeSpawnEvents.onFinalizeSpawn(second);
            helper.assertTrue(second.isSpawnCancelled(), "second eligible vanilla zombie should also be replaced");

            List<EvolvedZombie> evolved = helper.getLevel().getEntitiesOfClass(EvolvedZombie.class, area).stream()
                    .filter(zombie -> !existing.contains(zombie.getUUID()))
                    .toList();
            helper.assertTrue(evolved.size() == 2,
                    "two vanilla zombies should produce exactly two replacements, got " + evolved.size());
            UUID pack = evolved.get(0).getPackLeaderId();
            // Both replacements must report the same non-null pack leader id to count as one
            // travel pack.
            helper.assertTrue(pack != null && pack.equals(evolved.get(1).getPackLeaderId()),
                    "nearby one-for-one replacements should join one travel pack");
            // The replacements are discarded so they do not linger in the shared level.
            evolved.forEach(Entity::discard);
        } finally {
            Config.replaceHostileSpawns = priorEnabled;
            Config.replaceAllHostiles = priorAll;
            Config.replaceSpawnChance = priorChance;
        }
        // succeed is reached only after the finally block has restored the config.
        helper.succeed();
    }

    /**
     * Creates a vanilla zombie that is never added to the level and wraps it in a NATURAL
     * FinalizeSpawn event at the given world position, with null for the optional trailing
     * arguments.
     */
    private static MobSpawnEvent.FinalizeSpawn replacementEvent(GameTestHelper helper, BlockPos pos) {
        Zombie vanilla = EntityType.ZOMBIE.create(helper.getLevel());
        // EntityType.create can return null, and here that fails the test with a clear message
        // instead of a later NullPointerException.
        if (vanilla == null) {
            throw new AssertionError("could not create vanilla zombie test entity");
        }
        // The zombie is moved to the block centre in x and z, and the event takes its coordinates
        // from that moved zombie.
        vanilla.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0f, 0.0f);
        return new MobSpawnEvent.FinalizeSpawn(vanilla, helper.getLevel(), vanilla.getX(), vanilla.getY(), vanilla.getZ(),
                helper.getLevel().getCurrentDifficultyAt(pos), MobSpawnType.NATURAL, null, null, null);
    }

    /**
     * Lays a stone floor at y 1 over relative x and z 1 to 11 and fills y 2 to 10 above it with
     * air, giving each test an empty 11 by 11 space, nine blocks high, to build in.
     */
    private static void prepareFloor(GameTestHelper helper) {
        for (int x = 1; x <= 11; x++) {
            for (int z = 1; z <= 11; z++) {
                helper.setBlock(new BlockPos(x, 1, z), Blocks.STONE);
                for (int y = 2; y <= 10; y++) {
                    helper.setBlock(new BlockPos(x, y, z), Blocks.AIR);
                }
            }
        }
    }

    /**
     * Returns the first campaign with the given id, or throws an AssertionError, so a missing
     * campaign fails the test with a clear message.
     */
    private static DenData.Campaign campaign(DenData data, int id) {
        return data.campaigns().stream()
                .filter(candidate -> candidate.id == id)
                .findFirst()
                .orElseThrow(() -> new AssertionError("campaign #" + id + " disappeared"));
    }
}
