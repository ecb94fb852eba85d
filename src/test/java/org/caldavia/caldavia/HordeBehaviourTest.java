/*
 * Checks the evolved zombie's behaviours on a night-time server with natural spawning off, by
 * reading its state, position and the surrounding blocks after a set number of ticks. The
 * behaviours are hearing, searching, light hunting and recoil, throwing, dodging, dismemberment,
 * digging, fear of fire, escaping water, packs, looting and learning about sprinting. zombie
 * places an evolved zombie with chosen genes at 1, dummy places a vanilla zombie with AI off as
 * prey, box stacks stone, and nbt reads the zombie's extra save data. The two tests that change a
 * Config flag restore it in a finally block.
 */
package org.caldavia.caldavia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.entity.Genome;
import org.caldavia.caldavia.entity.SeveredLimb;
import org.caldavia.caldavia.entity.ai.LightAssault;
import org.caldavia.caldavia.evolution.EvolutionData;
import org.caldavia.caldavia.registry.ModEntities;

class HordeBehaviourTest {
    /**
     * Gene indexes passed to zombie(); every other gene stays at 0.
     */
    static final int LOOT = 0, DODGE = 2, DIG = 4, THROW = 6;

    /**
     * Turns off the doMobSpawning rule before setting night, so no naturally spawned mob joins the
     * scene.
     */
    static ServerLevel night(MinecraftServer s) {
        ServerLevel l = s.overworld();
        l.getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(false, s);
        TestHost.night(l);
        return l;
    }

    /** Listed genes 1, the rest 0. */
    static EvolvedZombie zombie(ServerLevel l, int x, int z, int... maxed) {
        // Unlike spawn in BreedDenSiegeJobsTest, this never calls finalizeSpawn, so the genome set
        // below is the only one the zombie gets.
        EvolvedZombie e = ModEntities.EVOLVED_ZOMBIE.get().create(l);
        Genome g = new Genome();
        for (int i : maxed) g.g[i] = 1.0;
        e.setCinematicGenome(g, 0);
        e.moveTo(x + 0.5, 0, z + 0.5, 0, 0);
        l.addFreshEntity(e);
        return e;
    }

    /**
     * With AI off, the vanilla zombie stays where it is placed and serves as a still target.
     */
    static Zombie dummy(ServerLevel l, int x, int y, int z) {
        Zombie d = EntityType.ZOMBIE.create(l);
        d.setNoAi(true);
        d.moveTo(x + 0.5, y, z + 0.5, 0, 0);
        l.addFreshEntity(d);
        return d;
    }

    static void box(ServerLevel l, int x, int z, int h) {
        for (int y = 0; y < h; y++) l.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
    }

    /**
     * Only the subclass hook runs, so the tag lacks entity-level fields such as position and UUID
     * but holds fields like FitDamage and FitHits.
     */
    static CompoundTag nbt(EvolvedZombie z) {
        CompoundTag t = new CompoundTag();
        z.addAdditionalSaveData(t);
        return t;
    }

    @Test
    @DisplayName("Job 05: a block broken nearby draws an idle zombie to the spot")
    void job05Hearing() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            EvolvedZombie z = zombie(l, 0, 0);
            ServerPlayer p = TestHost.player(s, "Miner", 14.5, 0, 0.5);
            p.setInvisible(true);
            BlockPos wall = new BlockPos(11, 0, 0);
            l.setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
            // The miner is invisible and 3 blocks past the wall, which is 11 blocks from the
            // zombie.
            TestHost.tick(s, 5);
            assertTrue(p.gameMode.destroyBlock(wall));
            // The disturbance is recorded at once by destroyBlock, before any tick runs.
            assertEquals(wall, z.getDisturbancePos());
            TestHost.tick(s, 80);
            // After 80 ticks the zombie must be within 3 blocks (squared distance under 9) of the
            // broken block's centre.
            assertTrue(z.distanceToSqr(11.5, 0, 0.5) < 9, "zombie at " + z.position());
        }
    }

    @Test
    @DisplayName("Hearing: creative breakers and busy zombies are ignored; a lost target is searched")
    void hearingBranches() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            EvolvedZombie z = zombie(l, 0, 0);
            ServerPlayer p = TestHost.player(s, "Builder", 6.5, 0, 3.5);
            p.setInvisible(true);
            p.setGameMode(GameType.CREATIVE);
            BlockPos b = new BlockPos(6, 0, 2);
            // The stone is placed again before each break, so destroyBlock always has something to
            // break.
            box(l, 6, 2, 1);
            // A block broken in creative mode must not set a disturbance.
            p.gameMode.destroyBlock(b);
            assertNull(z.getDisturbancePos());
            p.setGameMode(GameType.SURVIVAL);
            Zombie prey = dummy(l, 8, 0, 0);
            z.setTarget(prey);
            box(l, 6, 2, 1);
            // A survival-mode break is also ignored while the zombie has a target.
            p.gameMode.destroyBlock(b);
            assertNull(z.getDisturbancePos());
            TestHost.tick(s, 2);
            assertEquals(prey.blockPosition(), z.getLastKnownTargetPos());
            // With the prey far away and the target cleared, the zombie is expected to end up
            // within about 2.45 blocks (squared distance 6) of the prey's last known spot at (8.5,
            // 0.5).
            prey.moveTo(40.5, 0, 40.5);
            z.setTarget(null);
            TestHost.tick(s, 60);
            assertTrue(z.distanceToSqr(8.5, 0, 0.5) < 6, "searcher at " + z.position());
        }
    }

    @Test
    @DisplayName("Investigating a noise and searching a lost target end one look-around after arrival")
    void lookAroundEnds() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            EvolvedZombie[] zs = new EvolvedZombie[13];
            // Eight noise investigators stand at x 3 to 10, alternating between z 6 and z -6.
            for (int i = 0; i < 8; i++) zs[i] = zombie(l, 3 + i, i % 2 == 0 ? 6 : -6);
            ServerPlayer p = TestHost.player(s, "Miner", -6.5, 0, 0.5);
            p.setInvisible(true);
            BlockPos noise = new BlockPos(0, 0, 0);
            box(l, 0, 0, 1);
            assertTrue(p.gameMode.destroyBlock(noise));
            Zombie[] prey = new Zombie[13];
            for (int i = 8; i < 13; i++) {
                // The five searchers stand at x -12 to -16. Prey x is -1 - i + i % 4: for i 8 the
                // zombie is at x -12 and the prey at -9, and for i 11 the zombie is at -15 and the
                // prey at -9.
                zs[i] = zombie(l, -4 - i, 3 * i - 30);
                prey[i] = dummy(l, -1 - i + i % 4, 0, 3 * i - 30);
                zs[i].setTarget(prey[i]);
            }
            TestHost.tick(s, 2);
            BlockPos[] goals = new BlockPos[13];
            for (int i = 0; i < 13; i++) goals[i] = i < 8 ? noise : zs[i].getLastKnownTargetPos();
            for (int i = 8; i < 13; i++) {
                // Moving the prey far away and clearing the target leaves each searcher with only
                // its last known position.
                prey[i].moveTo(-60, 0, 60);
                zs[i].setTarget(null);
            }
            int[] arrived = new int[13];
            Arrays.fill(arrived, -1);
            for (int t = 0; t < 300; t++) {
                s.tickServer();
                for (int i = 0; i < 13; i++) {
                    EvolvedZombie z = zs[i];
                    BlockPos g = goals[i];
                    // Arrival is the first tick the zombie is within 2 blocks (squared distance 4)
                    // of the goal centre, or the first tick its navigation is done.
                    if (arrived[i] < 0 && (z.distanceToSqr(g.getX() + 0.5, g.getY(), g.getZ() + 0.5) <= 4
                            || z.getNavigation().isDone())) arrived[i] = t;
                    boolean busy = i < 8 ? z.getDisturbancePos() != null : z.getLastKnownTargetPos() != null;
                    // A zombie fails if it is still busy more than 40 ticks (noise) or 50 ticks
                    // (search) plus 4 after arriving, or if it never arrives and is busy at the
                    // last tick. For example, a noise zombie that arrives at tick 30 may stay busy
                    // through tick 74.
                    assertFalse(busy && (arrived[i] < 0 ? t == 299 : t > arrived[i] + (i < 8 ? 40 : 50) + 4),
                            "zombie " + i + " arrived at " + arrived[i] + ", still busy at " + t);
                }
            }
        }
    }

    @Test
    @DisplayName("Job 06: at night an idle zombie walks to a torch and smashes it")
    void job06LightWar() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            BlockPos torch = new BlockPos(6, 0, 0);
            l.setBlockAndUpdate(torch, Blocks.TORCH.defaultBlockState());
            zombie(l, 0, 0);
            TestHost.tick(s, 120);
            assertTrue(l.getBlockState(torch).isAir());
        }
    }

    @Test
    @DisplayName("LightRecoilGoal: a zombie not hunting light flinches out of bright block light")
    void lightRecoil() {
        TestHost.mod();
        boolean hunt = Config.lightHunting;
        // Light hunting is switched off for this test only, and the finally block restores it even
        // when an assertion fails.
        Config.lightHunting = false;
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            l.setBlockAndUpdate(new BlockPos(1, 0, 0), Blocks.TORCH.defaultBlockState());
            EvolvedZombie z = zombie(l, 0, 0);
            // The torch is one block away: flinching is expected within 3 ticks, and 60 ticks
            // later the zombie stands in block light under 11 and has stopped flinching.
            TestHost.tick(s, 3);
            assertTrue(z.isFlinching());
            TestHost.tick(s, 60);
            assertTrue(l.getBrightness(LightLayer.BLOCK, z.blockPosition()) < 11, "at " + z.position());
            assertFalse(z.isFlinching());
        } finally {
            Config.lightHunting = hunt;
        }
    }

    @Test
    @DisplayName("LightAssault: lunge bounds are inclusive and every condition is needed")
    void lightAssaultRules() {
        // Each false case changes one argument from a passing set, which shows that every
        // condition matters.
        double min = LightAssault.MIN_HORIZONTAL_SQR, max = LightAssault.MAX_HORIZONTAL_SQR;
        // The first argument passes at 0.45, and the vertical range -1.25 to 4 is inclusive at
        // both ends, as is the horizontal range.
        assertTrue(LightAssault.canLunge(0.45, true, false, true, min, -1.25));
        assertTrue(LightAssault.canLunge(1, true, false, true, max, 4));
        // The first argument fails at 0.44. The second and fourth arguments must be true and the
        // third false.
        assertFalse(LightAssault.canLunge(0.44, true, false, true, 16, 0));
        assertFalse(LightAssault.canLunge(1, false, false, true, 16, 0));
        assertFalse(LightAssault.canLunge(1, true, true, true, 16, 0));
        assertFalse(LightAssault.canLunge(1, true, false, false, 16, 0));
        assertFalse(LightAssault.canLunge(1, true, false, true, min - 0.01, 0));
        assertFalse(LightAssault.canLunge(1, true, false, true, max + 0.01, 0));
        assertFalse(LightAssault.canLunge(1, true, false, true, 16, -1.26));
        assertFalse(LightAssault.canLunge(1, true, false, true, 16, 4.01));
        // clawProgress is 3 when given true and 1 when given false.
        assertEquals(3, LightAssault.clawProgress(true));
        assertEquals(1, LightAssault.clawProgress(false));
    }

    @Test
    @DisplayName("Job 12: a thrower loots ammo, throws it, hurts its target and is credited")
    void job12CombatSkills() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            // With LOOT and THROW maxed, the zombie is expected to pick up the cobblestone at its
            // feet as ammo within 3 ticks.
            EvolvedZombie z = zombie(l, 0, 0, LOOT, THROW);
            l.addFreshEntity(new ItemEntity(l, 0.5, 0, 0.5, new ItemStack(Items.COBBLESTONE, 3)));
            TestHost.tick(s, 3);
            assertTrue(z.hasThrowAmmo());
            ServerPlayer p = TestHost.player(s, "Target", 14.5, 0, 0.5);
            z.setTarget(p);
            // Ticks up to 65 times and stops on the first tick the target's health drops.
            for (int i = 0; i < 65 && p.getHealth() == p.getMaxHealth(); i++) s.tickServer();
            // A single 4-damage hit is expected, credited in the save data as FitDamage 4 and
            // FitHits 1.
            assertEquals(p.getMaxHealth() - 4.0F, p.getHealth(), 1e-4);
            assertEquals(4.0, nbt(z).getDouble("FitDamage"), 1e-4);
            assertEquals(1, nbt(z).getInt("FitHits"));
        }
    }

    @Test
    @DisplayName("Dodging: a dodger sidesteps a player's blow, never damage that bypasses invulnerability")
    void dodgeRules() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            EvolvedZombie z = zombie(l, 0, 0, DODGE);
            ServerPlayer p = TestHost.player(s, "Fencer", 1.5, 0, 0.5);
            boolean dodged = false;
            // Makes up to 40 one-damage blows. invulnerableTime and health are reset before each
            // blow so the hurt cooldown can't block it, and a false return from hurt marks a
            // dodge.
            for (int i = 0; i < 40 && !dodged; i++) {
                z.invulnerableTime = 0;
                z.setHealth(20);
                dodged = !z.hurt(l.damageSources().playerAttack(p), 1);
            }
            assertTrue(dodged);
            assertEquals(z.getMaxHealth(), z.getHealth());
            // The sidestep must exceed about 0.71 blocks per tick horizontally (squared 0.5).
            assertTrue(z.getDeltaMovement().horizontalDistanceSqr() > 0.5);
            z.invulnerableTime = 0;
            // genericKill is the vanilla damage that bypasses invulnerability, and the dodge must
            // not stop it.
            assertTrue(z.hurt(l.damageSources().genericKill(), 1));
        }
    }

    @Test
    @DisplayName("Job 13: heavy hits on a badly hurt zombie cut off limbs; a legless one is prone and small")
    void job13Dismemberment() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            EvolvedZombie z = zombie(l, 0, 0);
            ServerPlayer p = TestHost.player(s, "Butcher", 2.5, 0, 0.5);
            TestHost.tick(s, 1);
            // Deals 4-damage player hits at health 10, resetting the hurt cooldown each time,
            // until the zombie is legless or 100 hits have landed.
            for (int i = 0; i < 100 && !z.isLegless(); i++) {
                z.setHealth(10);
                z.invulnerableTime = 0;
                z.hurt(l.damageSources().playerAttack(p), 4);
            }
            TestHost.tick(s, 1);
            var limbs = l.getEntitiesOfClass(SeveredLimb.class, z.getBoundingBox().inflate(4));
            // The limb codes of the severed limbs within 4 blocks, combined with OR, must equal
            // the zombie's severed mask.
            assertEquals(z.severedMask(), limbs.stream().mapToInt(SeveredLimb::getLimb).reduce(0, (a, b) -> a | b));
            SeveredLimb limb = limbs.get(0);
            // The first limb must land within 40 ticks, and its limb code must survive a save and
            // load.
            TestHost.tick(s, 40);
            assertTrue(limb.onGround());
            CompoundTag saved = new CompoundTag();
            limb.save(saved);
            SeveredLimb loaded = ModEntities.SEVERED_LIMB.get().create(l);
            loaded.load(saved);
            assertEquals(limb.getLimb(), loaded.getLimb());
            // A legless zombie must be prone, shorter than 1 block and have a base speed of at
            // most 0.12.
            assertTrue(z.isProne() && z.getBbHeight() < 1.0F);
            assertTrue(z.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue() <= 0.12);
        }
    }

    @Test
    @DisplayName("Severing: light hits and slightly hurt zombies never lose a limb")
    void severingGates() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            EvolvedZombie z = zombie(l, 0, 0);
            // Each round tries two hits that must not sever: 2.9 damage at health 10, and 6 damage
            // at full health 20. After 40 rounds the mask must still be 0.
            for (int i = 0; i < 40; i++) {
                z.invulnerableTime = 0;
                z.setHealth(10);
                z.hurt(l.damageSources().generic(), 2.9F);
                z.invulnerableTime = 0;
                z.setHealth(20);
                z.hurt(l.damageSources().generic(), 6);
            }
            assertEquals(0, z.severedMask());
        }
    }

    @Test
    @DisplayName("Job 14: a digger claws through a wall between it and its target")
    void job14Obstacles() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            // Builds a hollow dirt box spanning x 2 to 6 and z -2 to 2, with a roof at y 2. The
            // prey at (4, 0) sits inside it, and the zombie at x 0.5 stands outside the wall at x
            // 2.
            for (int x = 2; x <= 6; x++)
                for (int z = -2; z <= 2; z++)
                    for (int y = 0; y <= 2; y++)
                        if (x == 2 || x == 6 || z == -2 || z == 2 || y == 2)
                            l.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.DIRT.defaultBlockState());
            EvolvedZombie z = zombie(l, 0, 0, DIG);
            z.setTarget(dummy(l, 4, 0, 0));
            // Ticks up to 100 times until the wall block in front of the zombie is air.
            for (int t = 0; t < 100 && !l.getBlockState(new BlockPos(2, 0, 0)).isAir(); t++) s.tickServer();
            assertTrue(z.getX() > 0.7, "dug the wall two blocks ahead from " + z.position());
            // Both blocks of the wall, at y 0 and y 1, must be dug out.
            assertTrue(l.getBlockState(new BlockPos(2, 0, 0)).isAir() && l.getBlockState(new BlockPos(2, 1, 0)).isAir());
        }
    }

    @Test
    @DisplayName("Job 15: with fearFire a zombie backs away from fire")
    void job15Survival() {
        TestHost.mod();
        boolean fear = Config.fearFire;
        // fearFire is forced on and restored in finally.
        Config.fearFire = true;
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            // The fire stands 2 blocks from the zombie's centre.
            l.setBlockAndUpdate(new BlockPos(2, 0, 0), Blocks.FIRE.defaultBlockState());
            EvolvedZombie z = zombie(l, 0, 0);
            TestHost.tick(s, 2);
            assertTrue(z.isFlinching());
            TestHost.tick(s, 18);
            // After 20 ticks in all, the zombie must be more than 4 blocks from the fire.
            assertTrue(z.distanceToSqr(2.5, 0, 0.5) > 16, "at " + z.position());
        } finally {
            Config.fearFire = fear;
        }
    }

    @Test
    @DisplayName("EscapeDeepWaterGoal: a zombie in a pond climbs out onto the bank")
    void escapeWater() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            // A 7 by 7 pond at y -1 around the origin, into which the zombie is dropped.
            for (int x = -3; x <= 3; x++)
                for (int z = -3; z <= 3; z++)
                    l.setBlockAndUpdate(new BlockPos(x, -1, z), Blocks.WATER.defaultBlockState());
            EvolvedZombie z = zombie(l, 0, 0);
            z.moveTo(0.5, -1, 0.5, 0, 0);
            TestHost.tick(s, 2);
            assertTrue(z.isInWater());
            TestHost.tick(s, 60);
            assertFalse(z.isInWater(), "at " + z.position());
            // Within 60 ticks the zombie must be out of the water and standing at y 0 or higher.
            assertTrue(z.getY() >= 0);
        }
    }

    @Test
    @DisplayName("Job 16: a pack elects a new leader when its leader is gone and joins a member's hunt")
    void job16Packs() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            // A two-high stone ring from -2 to 5 on both axes surrounds all three zombies.
            for (int x = -2; x <= 5; x++)
                for (int z = -2; z <= 5; z++)
                    if (x == -2 || x == 5 || z == -2 || z == 5) box(l, x, z, 2);
            EvolvedZombie leader = zombie(l, 0, 0), a = zombie(l, 3, 0), b = zombie(l, 0, 3);
            a.setPackLeader(leader);
            b.setPackLeader(leader);
            // Removing the leader without a death leaves a and b with a leader id that points at
            // nothing.
            leader.discard();
            TestHost.tick(s, 410);
            // After 410 ticks, the member with the lower entity id is expected to lead both.
            EvolvedZombie first = a.getId() < b.getId() ? a : b;
            assertEquals(first.getUUID(), a.getPackLeaderId());
            assertEquals(first.getUUID(), b.getPackLeaderId());
            // The prey stands at (6, 6), outside the ring. One tick after a targets it, b must
            // share that target.
            Zombie prey = dummy(l, 6, 0, 6);
            a.setTarget(prey);
            TestHost.tick(s, 1);
            assertSame(prey, b.getTarget());
        }
    }

    @Test
    @DisplayName("Job 17: a looter fetches an item as throw ammo; a watcher records a sprinting player")
    void job17LootingAndLearning() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            // The cobblestone lies 5 blocks away, and within 60 ticks the looter must have picked
            // it up as ammo.
            EvolvedZombie z = zombie(l, 0, 0, LOOT);
            ItemEntity rock = new ItemEntity(l, 5.5, 0, 0.5, new ItemStack(Items.COBBLESTONE, 2));
            l.addFreshEntity(rock);
            TestHost.tick(s, 60);
            assertTrue(z.hasThrowAmmo());
            assertTrue(rock.isRemoved());
            // Empties the ammo so the next pickup starts from nothing.
            z.takeAllThrowAmmo();
            // Two single-stack items lie at the zombie's feet, but only one is taken, so the ammo
            // count is 1.
            Item tool = new Item(new Item.Properties().stacksTo(1));
            ItemEntity first = new ItemEntity(l, z.getX(), 0, z.getZ(), new ItemStack(tool)),
                    second = new ItemEntity(l, z.getX(), 0, z.getZ(), new ItemStack(tool));
            l.addFreshEntity(first);
            l.addFreshEntity(second);
            TestHost.tick(s, 3);
            assertTrue(first.isRemoved() && !second.isRemoved());
            assertEquals(1, z.takeAllThrowAmmo().getCount());
            EvolutionData data = EvolutionData.get(l);
            double sprint = data.sprintRatio();
            // A player sprinting 12 blocks away for 2 ticks must raise the stored sprint ratio.
            TestHost.player(s, "Runner", 0.5, 0, 12.5).setSprinting(true);
            TestHost.tick(s, 2);
            assertTrue(data.sprintRatio() > sprint);
        }
    }
}
