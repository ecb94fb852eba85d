/*
 * Keeps a saved, per-level registry of zombie dens and runs the sieges they launch. Zombies join
 * or found dens through joinOrFound and registerMember. A sighting arrives through report, which
 * queues a delayed found-player event under a per-den and a per-player cooldown. tick turns due
 * events into campaigns, moves every campaign through muster, encircle, assault and withdraw, and
 * grows one den every 100 calls. memberDied removes a member and collapses the den when none are
 * left, cancelling its events and campaigns. The mutating paths call setDirty so that save writes
 * the same keys load reads back.
 */
package org.caldavia.caldavia.hunt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.registry.ModEntities;

/**
 * Server-wide record of zombie dens: their members, their hoards, pending found-player
 * events and the siege campaigns they run. When a den's last member dies the den collapses
 * and its whole hoard is dropped at its heart.
 */
public class DenData extends SavedData {

    /**
     * Key under which the level's data storage files this object; get passes it to
     * computeIfAbsent.
     */
    public static final String NAME = "caldavia_dens";
    /**
     * Upper bound that load clamps a saved strength to. growth reaches the same ceiling through
     * its own cap of four steps above 1.
     */
    public static final int MAX_STRENGTH = 5;
    /**
     * deposit opens a new hoard entry only while the hoard holds fewer than this many stacks. load
     * adds every non-empty saved stack without checking this bound.
     */
    public static final int HOARD_SLOTS = 27;
    /**
     * Stage lengths in game ticks, at 20 ticks per second: muster 5 s, encircle 8 s, assault 80 s,
     * withdraw 30 s. The last three sum to 2360 ticks, which is added to phaseAt to give a
     * campaign's first expiry.
     */
    private static final int MUSTER_TICKS = 100;
    private static final int ENCIRCLE_TICKS = 160;
    private static final int ASSAULT_TICKS = 1600;
    private static final int WITHDRAW_TICKS = 600;

    /**
     * Mutable state of one den. DenData reads and writes its public fields directly, and its id
     * comes from the nextId counter.
     */
    public static final class Den {
        public final int id;
        public final BlockPos center;
        /**
         * Game tick of founding. growth derives strength from the den's age measured from this
         * tick.
         */
        public long founded;
        /**
         * Game tick of the last join, deposit, sighting or campaign event. It is refreshed on each
         * of those paths and persisted.
         */
        public long lastActivity;
        /**
         * Ranges from 1 to MAX_STRENGTH. It only rises, through growth, and drives hordeSize and
         * how rich decorate's blocks are.
         */
        public int strength = 1;
        /** Inhabitants, stored by stable UUID rather than live entity reference. */
        public final Set<UUID> inhabitants = new HashSet<>();
        /**
         * Running count of sightings passed to report. It is persisted and never reset here.
         */
        public int reports;
        /**
         * Long.MIN_VALUE marks a den that has never scheduled a found event. report stamps this
         * field when it queues one, not when the event fires.
         */
        public long lastFoundTick = Long.MIN_VALUE;
        @Nullable public UUID lastSeenPlayer;
        @Nullable public BlockPos lastSeenPos;
        /**
         * Stored item stacks. deposit merges into these and caps new entries at HOARD_SLOTS, and
         * collapse drops them all.
         */
        public final List<ItemStack> hoard = new ArrayList<>();
        /** True for dens founded by a squatting zombie. */
        public boolean squat;
        /**
         * Set only by createTestDen. clearTestCampaigns deletes every den carrying this flag.
         */
        public boolean operatorTest;

        /**
         * Callers pass an immutable center (immutable() or a freshly decoded BlockPos), because
         * the position is kept for the den's lifetime.
         */
        Den(int id, BlockPos center) {
            this.id = id;
            this.center = center;
        }

        /** How many zombies a found-player campaign from this den plans to send. */
        public int hordeSize() {
            // Two extra zombies per strength step above 1, capped at 14. For example, with a base
            // of 4, strength 3 gives 4 + 2*2 = 8 and strength 5 gives 12.
            return Math.min(14, Config.foundHordeBase + (strength - 1) * 2);
        }

        /**
         * Counts recorded UUIDs, so unloaded or despawned members still count until memberDied
         * removes them.
         */
        public int memberCount() {
            return inhabitants.size();
        }
    }

    /**
     * A queued found-player event: the den, the sighted player, where they were seen, and the game
     * tick at or after which tick fires it.
     */
    private record Pending(int denId, UUID player, BlockPos pos, long fireAt) {}

    /**
     * One siege on a player's position. tickCampaigns advances stage whenever the game time
     * reaches phaseAt. expiresAt is handed to each participant as the end of its order.
     */
    public static final class Campaign {
        public final int id;
        public final int denId;
        public final UUID player;
        public final BlockPos target;
        public final SiegePlan.Tactic tactic;
        public final SiegePlan.DefenseSnapshot defense;
        /**
         * UUIDs that deploy gave orders to. memberDied strips a dead member from every campaign's
         * set, while dead or unloaded entries otherwise stay and are skipped at each order update.
         */
        public final Set<UUID> participants = new HashSet<>();
        public SiegePlan.Stage stage = SiegePlan.Stage.MUSTER;
        public long phaseAt;
        public long expiresAt;
        /**
         * Angle in radians of the least defended of scanDefense's eight lanes. Lanes and the
         * muster sound are placed around it.
         */
        public double weakAngle;
        /**
         * Requested horde size. deploy and load clamp it to 1 through 14.
         */
        public int plannedSize;
        public boolean operatorTest;

        Campaign(int id, int denId, UUID player, BlockPos target, SiegePlan.Tactic tactic, SiegePlan.DefenseSnapshot defense) {
            this.id = id;
            this.denId = denId;
            this.player = player;
            this.target = target;
            this.tactic = tactic;
            this.defense = defense;
        }
    }

    /**
     * Pairs the defence counts handed to SiegePlan with the weakest lane's angle, so one scan
     * serves both.
     */
    private record DefenseScan(SiegePlan.DefenseSnapshot snapshot, double weakAngle) {}

    /**
     * Dens keyed by their id. A Den object counts as live only while this map holds exactly that
     * instance.
     */
    private final Map<Integer, Den> dens = new HashMap<>();
    /** Found-player events waiting for their fire time. */
    private final List<Pending> pending = new ArrayList<>();
    /** At most one active campaign per den. */
    private final Map<Integer, Campaign> campaigns = new HashMap<>();
    /**
     * Id counters start at 1. load clamps both to at least 1 and raises the campaign counter past
     * every loaded campaign id.
     */
    private int nextId = 1;
    private int nextCampaignId = 1;
    /**
     * Counts tick calls to schedule den growth and cooldown pruning. It is not saved, so it
     * restarts at zero after a reload.
     */
    private int tickPhase = 0;

    public static DenData get(ServerLevel level) {
        // Each ServerLevel has its own storage, so every dimension gets a separate registry. A
        // level with nothing saved starts from the no-argument constructor.
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(DenData::new, DenData::load, DataFixTypes.LEVEL), NAME);
    }

    @Nullable
    public Den get(int id) {
        return dens.get(id);
    }

    @Nullable
    public Den at(BlockPos pos) {
        // Linear scan that matches only a den whose center equals pos exactly.
        for (Den d : dens.values()) if (d.center.equals(pos)) return d;
        return null;
    }

    /** The closest den within {@code maxDist} of {@code pos}, or null if there is none. */
    @Nullable
    public Den nearest(BlockPos pos, double maxDist) {
        Den best = null;
        // Compares squared distances, so the search starts at maxDist squared (48 gives 2304) and
        // admits only dens within range. Because of <=, a later den at the same distance replaces
        // an earlier one.
        double bestD = maxDist * maxDist;
        for (Den d : dens.values()) {
            double dd = d.center.distSqr(pos);
            if (dd <= bestD) {
                bestD = dd;
                best = d;
            }
        }
        return best;
    }

    public List<Den> all() {
        // Returns a copy, so callers may hold or index it while dens change. tick relies on this
        // to pick a den by position.
        return new ArrayList<>(dens.values());
    }

    public List<Campaign> campaigns() {
        return new ArrayList<>(campaigns.values());
    }

    /**
     * Removes test campaigns first, clearing their zombies' orders, then removes test dens and
     * their queued events. A non-test campaign on a removed den stays until the next tickCampaigns
     * finds its den gone.
     */
    public void clearTestCampaigns(ServerLevel level) {
        Iterator<Campaign> it = campaigns.values().iterator();
        boolean changed = false;
        while (it.hasNext()) {
            Campaign campaign = it.next();
            if (campaign.operatorTest) {
                clearOrders(level, campaign);
                it.remove();
                changed = true;
            }
        }
        Set<Integer> testDens = new HashSet<>();
        for (Den den : dens.values()) if (den.operatorTest) testDens.add(den.id);
        if (!testDens.isEmpty()) {
            dens.keySet().removeAll(testDens);
            pending.removeIf(p -> testDens.contains(p.denId));
            changed = true;
        }
        if (changed) setDirty();
    }

    public Den createTestDen(ServerLevel level, EvolvedZombie founder, BlockPos center) {
        // Skips joinOrFound's spacing and spot checks and uses center exactly as given. The den is
        // put in the map before registerMember, which rejects unlisted dens.
        Den den = new Den(nextId++, center.immutable());
        den.founded = level.getGameTime();
        den.lastActivity = den.founded;
        den.operatorTest = true;
        dens.put(den.id, den);
        registerMember(level, den, founder);
        setDirty();
        return den;
    }

    /**
     * A zombie joins the nearest established den, or founds a fresh one if the ground is
     * free. {@code squat} marks a den founded by a squatting zombie.
     */
    @Nullable
    public Den joinOrFound(ServerLevel level, EvolvedZombie zombie, BlockPos pos, boolean squat) {
        // Returns null when dens are disabled, when the spacing rule forbids a new den, or when no
        // cell suits one.
        if (!Config.densEnabled) return null;
        // Any den within 48 blocks takes the zombie, whatever the spacing setting, so the spacing
        // check below only rejects positions when denMinSpacing exceeds 48.
        Den near = nearest(pos, 48);
        if (near != null) {
            registerMember(level, near, zombie);
            return near;
        }
        // Only found a new den where no other den lies within the minimum spacing.
        if (nearest(pos, Config.denMinSpacing) != null) return null;
        // The den needs a free cell with sturdy ground at or right around the zombie's feet.
        BlockPos spot = denSpot(level, pos);
        if (spot == null) return null;
        // The den is centered on the chosen cell, which may be a neighbour of pos rather than pos
        // itself.
        Den den = new Den(nextId++, spot.immutable());
        den.founded = level.getGameTime();
        den.lastActivity = den.founded;
        den.squat = squat;
        // The den must be in the map before registerMember, because that method ignores dens that
        // are not on record.
        dens.put(den.id, den);
        registerMember(level, den, zombie);
        // The founding sound plays at the den itself.
        level.playSound(null, spot, SoundEvents.ZOMBIE_AMBIENT, SoundSource.HOSTILE, 0.8f, 0.55f);
        setDirty();
        return den;
    }

    /** A free, solid-footed cell near {@code feet}, or null if there's nowhere to build. */
    @Nullable
    private static BlockPos denSpot(ServerLevel level, BlockPos feet) {
        // Candidates are tried in order: the feet cell, the four sides, then the four diagonals.
        // The first that passes every check wins.
        BlockPos[] tries = {
                feet, feet.north(), feet.south(), feet.east(), feet.west(),
                feet.north().east(), feet.south().west(), feet.north().west(), feet.south().east()
        };
        for (BlockPos p : tries) {
            BlockState s = level.getBlockState(p);
            // The cell must be air or a replaceable block such as grass or snow layers.
            if (!s.isAir() && !s.canBeReplaced()) continue;
            if (!level.getBlockState(p.below()).isFaceSturdy(level, p.below(), Direction.UP)) continue;
            // With no entity excluded, any entity whose box overlaps the cell rules it out, the
            // founding zombie included.
            if (!level.getEntities((Entity) null, new AABB(p)).isEmpty()) continue;
            return p;
        }
        return null;
    }

    public void registerMember(ServerLevel level, Den den, EvolvedZombie zombie) {
        // Only a den that is still on record takes members.
        if (dens.get(den.id) != den) return;
        // Members must not despawn, or dens slowly lose their population.
        zombie.setPersistenceRequired();
        // A repeat join leaves lastActivity unchanged and does not mark the data dirty, but
        // persistence has already been set above.
        if (den.inhabitants.add(zombie.getUUID())) {
            den.lastActivity = level.getGameTime();
            setDirty();
        }
    }

    public void memberDied(ServerLevel level, Den den, EvolvedZombie zombie, @Nullable LivingEntity killer) {
        // A UUID not on the roster is ignored, so a second death report for the same zombie does
        // nothing.
        if (!den.inhabitants.remove(zombie.getUUID())) return;
        if (den.inhabitants.isEmpty()) {
            // The last member's death hands off to collapse, which also cancels this den's
            // campaigns, so the participant cleanup below is only needed while members remain.
            collapse(level, den, zombie.blockPosition(), killer);
        } else {
            for (Campaign campaign : campaigns.values()) {
                campaign.participants.remove(zombie.getUUID());
            }
            setDirty();
        }
    }

    /**
     * Adds a stack to the den's hoard. It first merges into stored stacks of the same item
     * and components, then takes a fresh slot if one is free. Whatever doesn't fit is left
     * in the returned stack.
     */
    public ItemStack deposit(Den den, ItemStack stack, long now) {
        // An empty stack is returned untouched, without marking activity.
        if (stack.isEmpty()) return stack;
        // Example: the hoard holds 60 cobblestone, and 10 more are deposited. 4 merge to fill that
        // stack, and the other 6 take a new slot if fewer than 27 are used. Otherwise the caller
        // gets back a stack of 6. Activity and the dirty flag update even when nothing fits.
        den.lastActivity = now;
        for (ItemStack s : den.hoard) {
            if (!ItemStack.isSameItemSameComponents(s, stack)) continue;
            int room = s.getMaxStackSize() - s.getCount();
            int take = Math.min(room, stack.getCount());
            s.grow(take);
            stack.shrink(take);
            if (stack.isEmpty()) break;
        }
        if (!stack.isEmpty() && den.hoard.size() < HOARD_SLOTS) {
            // The hoard keeps a copy, and the caller's stack is then zeroed, so the two objects
            // never alias.
            den.hoard.add(stack.copy());
            stack.setCount(0);
        }
        setDirty();
        return stack;
    }

    /** A member saw a player. Records the sighting and, off cooldown, schedules a delayed found-player event. */
    public void report(ServerLevel level, Den den, UUID player, BlockPos seenAt) {
        long now = level.getGameTime();
        den.reports++;
        den.lastSeenPlayer = player;
        den.lastSeenPos = seenAt.immutable();
        den.lastActivity = now;

        if (Config.foundEventEnabled) {
            // Seconds are turned into ticks at 20 per second, so a 300 s setting gives 6000 ticks.
            // The den and the player must both be off cooldown, and both are stamped when the
            // event is queued.
            long cd = Config.foundCooldownSeconds * 20L;
            boolean denOk = TickCooldown.ready(now, den.lastFoundTick, cd);
            boolean playerOk = TickCooldown.ready(now, playerCooldown.getOrDefault(player, Long.MIN_VALUE), cd);
            if (denOk && playerOk) {
                // nextInt(500) yields 0 to 499, so the event fires 400 to 899 ticks after the
                // sighting.
                long delay = 400L + level.getRandom().nextInt(500); // 20-45 s
                // The event stores the den's immutable copy of the sighting position, which later
                // sightings replace on the den but not here.
                pending.add(new Pending(den.id, player, den.lastSeenPos, now + delay));
                den.lastFoundTick = now;
                playerCooldown.put(player, now);
            }
        }
        setDirty();
    }

    /**
     * Game tick at which each player last had an event queued. It is shared by all dens, so one
     * den's event holds off every den's events for that player.
     */
    private final Map<UUID, Long> playerCooldown = new HashMap<>();

    public void tick(ServerLevel level) {
        long now = level.getGameTime();
        // Due events are fired before campaigns are ticked. A campaign created here has phaseAt in
        // the future, so tickCampaigns skips its stage work this tick.
        if (!pending.isEmpty()) {
            Iterator<Pending> it = pending.iterator();
            while (it.hasNext()) {
                Pending p = it.next();
                if (now >= p.fireAt) {
                    it.remove();
                    fireFound(level, p);
                    setDirty();
                }
            }
        }

        tickCampaigns(level, now);

        // One den grows (and decorates) every 100 ticks.
        if (++tickPhase % 100 == 0 && !dens.isEmpty()) {
            List<Den> list = all();
            Den den = list.get((tickPhase / 100) % list.size());
            growth(level, den, now);
        }
        // Expire long-quiet player cooldowns so the map doesn't grow without bound.
        if (tickPhase % 1200 == 0) {
            long cd = Config.foundCooldownSeconds * 20L;
            if (playerCooldown.entrySet().removeIf(e -> TickCooldown.ready(now, e.getValue(), cd))) setDirty();
        }
    }

    private void growth(ServerLevel level, Den den, long now) {
        // Unloaded dens are skipped so that decorate never writes blocks into unloaded chunks.
        if (!level.isLoaded(den.center)) return;
        if (den.inhabitants.isEmpty()) return; // an empty den doesn't grow

        // Strength follows the den's age alone, capped at MAX_STRENGTH.
        long growTicks = Config.denGrowthMinutes * 1200L;
        int shouldBe = 1 + (int) Math.min(4, (now - den.founded) / growTicks);
        if (shouldBe > den.strength) {
            den.strength = shouldBe;
            decorate(level, den);
            setDirty();
        }
    }

    /** Operator command only: deploy the normal zombie siege machine without real-world waiting. */
    public int startTestCampaign(ServerLevel level, UUID playerId, BlockPos playerPos, int requestedSize) {
        // Spawns a founder 8 blocks from the player at a random angle when no den lies within 96
        // blocks. Every failed step returns -1 and discards that founder. An existing campaign of
        // the chosen den is reused rather than doubled.
        int size = Math.max(1, Math.min(14, requestedSize));
        RandomSource random = level.getRandom();
        Den den = nearest(playerPos, 96.0);
        if (den == null) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            BlockPos probe = playerPos.offset((int) Math.round(Math.cos(angle) * 8.0), 0, (int) Math.round(Math.sin(angle) * 8.0));
            if (!level.hasChunkAt(probe)) return -1;
            BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, probe);
            EvolvedZombie founder = ModEntities.EVOLVED_ZOMBIE.get().create(level);
            if (founder == null) return -1;
            founder.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, random.nextFloat() * 360f, 0f);
            if (!level.noCollision(founder)) { founder.discard(); return -1; }
            founder.finalizeSpawn(level, level.getCurrentDifficultyAt(ground), MobSpawnType.COMMAND, null);
            if (!level.addFreshEntity(founder)) { founder.discard(); return -1; }
            // The founder is already in the world, so joinOrFound can register it. It returns null
            // when dens are disabled, spacing forbids a den, or no spot is free.
            den = joinOrFound(level, founder, ground, false);
            if (den == null) { founder.discard(); return -1; }
        }
        for (Campaign active : campaigns.values()) if (active.denId == den.id) return active.id;
        return startTestCampaign(level, den, playerId, playerPos, size);
    }

    public int startTestCampaign(ServerLevel level, Den den, UUID playerId, BlockPos playerPos, int requestedSize) {
        // Rejects dens that are no longer on record. The first stage is due 40 ticks from now,
        // with no muster delay or wait for night.
        if (dens.get(den.id) != den) return -1;
        for (Campaign active : campaigns.values()) if (active.denId == den.id) return active.id;
        int size = Math.max(1, Math.min(14, requestedSize));
        DefenseScan scan = scanDefense(level, playerPos);
        Campaign campaign = new Campaign(nextCampaignId++, den.id, playerId, playerPos.immutable(), SiegePlan.choose(scan.snapshot), scan.snapshot);
        campaign.weakAngle = scan.weakAngle;
        campaign.plannedSize = size;
        campaign.operatorTest = true;
        campaign.phaseAt = level.getGameTime() + 40L;
        // The full normal expiry is set here, although beginAssault and beginWithdrawal use the
        // short test lengths of 80 and 60 ticks for this campaign.
        campaign.expiresAt = campaign.phaseAt + ENCIRCLE_TICKS + ASSAULT_TICKS + WITHDRAW_TICKS;
        campaigns.put(campaign.id, campaign);
        den.lastActivity = level.getGameTime();
        setDirty();
        return campaign.id;
    }

    /** Places cobwebs, bone blocks and the occasional skull around the den as it grows. */
    private void decorate(ServerLevel level, Den den) {
        RandomSource r = level.getRandom();
        // The loop bound pieces * 4 shrinks as pieces are placed. At strength 1, the 3 pieces
        // start with 12 attempts, and after one placement only 8 attempts remain in total.
        int pieces = 2 + den.strength; // 3 at strength 1 -> 7 at strength 5
        for (int i = 0; i < pieces * 4 && pieces > 0; i++) {
            // Offsets span -3 to 3 on x and z and -1 to 1 on y. The center cell is skipped because
            // it is the den's own cell.
            BlockPos p = den.center.offset(r.nextInt(7) - 3, r.nextInt(3) - 1, r.nextInt(7) - 3);
            if (p.equals(den.center) || !level.getBlockState(p).isAir()) continue;
            // Decorations must rest on sturdy ground.
            if (!level.getBlockState(p.below()).isFaceSturdy(level, p.below(), Direction.UP)) continue;
            BlockState deco;
            // Rolls 0-3 give cobweb, 4-7 bone block from strength 2, and 8-9 a skull from strength
            // 3. So strength 1 places only cobwebs, and strength 3 and up splits them 40/40/20.
            int roll = r.nextInt(10);
            if (roll < 4) deco = Blocks.COBWEB.defaultBlockState();
            else if (roll < 8 && den.strength >= 2) deco = Blocks.BONE_BLOCK.defaultBlockState();
            else if (den.strength >= 3) deco = Blocks.SKELETON_SKULL.defaultBlockState().setValue(SkullBlock.ROTATION, r.nextInt(16));
            else deco = Blocks.COBWEB.defaultBlockState();
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(p, deco, 3);
            pieces--;
        }
    }

    private void fireFound(ServerLevel level, Pending p) {
        Den den = dens.get(p.denId);
        var player = level.getServer().getPlayerList().getPlayer(p.player);
        // Events for a vanished den, an offline player, a player in another level, or a creative
        // or spectator player are dropped. The cooldowns stamped in report still hold.
        if (den == null || player == null || player.level() != level || player.isCreative() || player.isSpectator()) return;
        if (campaigns.values().stream().anyMatch(c -> c.denId == den.id)) return;

        // Aim at the player's current position if still within 40 blocks of where they were seen.
        BlockPos aim = p.pos;
        // 1600 is 40 squared, so the aim moves to the player only while they remain within 40
        // blocks of the sighting.
        if (player.blockPosition().distSqr(aim) < 1600) aim = player.blockPosition();
        if (!level.hasChunkAt(aim)) return;
        DefenseScan scan = scanDefense(level, aim);
        Campaign campaign = new Campaign(nextCampaignId++, den.id, player.getUUID(), aim.immutable(), SiegePlan.choose(scan.snapshot), scan.snapshot);
        campaign.weakAngle = scan.weakAngle;
        campaign.plannedSize = den.hordeSize();
        // By day, mustering waits until night plus MUSTER_TICKS. By night it starts MUSTER_TICKS
        // from now.
        long daylightDelay = level.isDay() ? ticksUntilNight(level) : 0L;
        campaign.phaseAt = level.getGameTime() + daylightDelay + MUSTER_TICKS;
        campaign.expiresAt = campaign.phaseAt + ENCIRCLE_TICKS + ASSAULT_TICKS + WITHDRAW_TICKS;
        campaigns.put(campaign.id, campaign);

        player.sendSystemMessage(Component.literal("You've been found.")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        Advancements.award(player, "found");
        den.lastActivity = level.getGameTime();
        setDirty();
    }

    /**
     * Each campaign whose den is gone is cleared. Otherwise its stage advances once phaseAt is
     * reached: muster deploys troops, encircle starts the assault, assault starts the withdrawal,
     * and withdraw removes the campaign.
     */
    private void tickCampaigns(ServerLevel level, long now) {
        if (campaigns.isEmpty()) return;
        Iterator<Campaign> it = campaigns.values().iterator();
        while (it.hasNext()) {
            Campaign campaign = it.next();
            Den den = dens.get(campaign.denId);
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(campaign.player);
            if (den == null) {
                clearOrders(level, campaign);
                it.remove();
                setDirty();
                continue;
            }

            // Test campaigns never count their player as unavailable, so they run even with the
            // operator offline or in creative.
            boolean playerUnavailable = !campaign.operatorTest
                    && (player == null || player.level() != level || player.isCreative() || player.isSpectator() || !player.isAlive());
            // A missing, dead, creative or spectator player switches the campaign at once to a
            // withdrawal lasting WITHDRAW_TICKS. The stage check keeps this from restarting the
            // timer on every tick.
            if (playerUnavailable && campaign.stage != SiegePlan.Stage.WITHDRAW) {
                beginWithdrawal(level, campaign, now);
            }
            // Until phaseAt is reached, only the availability check above runs.
            if (now < campaign.phaseAt) continue;

            switch (campaign.stage) {
                case MUSTER -> {
                    // A deploy that gathers nobody ends the campaign at once.
                    if (playerUnavailable || !deploy(level, den, campaign)) {
                        clearOrders(level, campaign);
                        it.remove();
                    } else {
                        campaign.stage = SiegePlan.Stage.ENCIRCLE;
                        campaign.phaseAt = now + ENCIRCLE_TICKS;
                    }
                    setDirty();
                }
                case ENCIRCLE -> {
                    beginAssault(level, campaign, now);
                    setDirty();
                }
                case ASSAULT -> {
                    beginWithdrawal(level, campaign, now);
                    setDirty();
                }
                case WITHDRAW -> {
                    clearOrders(level, campaign);
                    it.remove();
                    setDirty();
                }
            }
        }
    }

    private boolean deploy(ServerLevel level, Den den, Campaign campaign) {
        // Loaded, living members without a pending report are taken first, in roster order.
        // level.getEntity finds only loaded entities, so unloaded members are not counted.
        int wanted = Math.max(1, Math.min(14, campaign.plannedSize));
        List<EvolvedZombie> members = new ArrayList<>();
        for (UUID memberId : den.inhabitants) {
            if (members.size() >= wanted) break;
            if (!(level.getEntity(memberId) instanceof EvolvedZombie zombie) || !zombie.isAlive()
                    || zombie.hasPendingReport()) continue;
            members.add(zombie);
        }

        RandomSource random = level.getRandom();
        int extraAttempts = 0;
        // Newcomers spawn 26 to 34 blocks from the target, or 8 to 12 in tests, with up to wanted
        // * 4 attempts. An unloaded chunk or a collision costs an attempt, and a failed create
        // stops spawning.
        while (members.size() < wanted && extraAttempts++ < wanted * 4) {
            int lane = members.size();
            // The lane index is the number of zombies gathered so far, so each spawn fills the
            // next free lane around the weak angle.
            double angle = SiegePlan.laneAngle(campaign.tactic, campaign.weakAngle, lane, wanted);
            double radius = campaign.operatorTest ? 8.0 + random.nextDouble() * 4.0 : 26.0 + random.nextDouble() * 8.0;
            BlockPos probe = campaign.target.offset((int) Math.round(Math.cos(angle) * radius), 0, (int) Math.round(Math.sin(angle) * radius));
            if (!level.hasChunkAt(probe)) continue;
            BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, probe);
            EvolvedZombie zombie = ModEntities.EVOLVED_ZOMBIE.get().create(level);
            if (zombie == null) break;
            zombie.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, random.nextFloat() * 360f, 0f);
            if (!level.noCollision(zombie)) { zombie.discard(); continue; }
            zombie.finalizeSpawn(level, level.getCurrentDifficultyAt(ground), MobSpawnType.EVENT, null);
            zombie.setHomeDen(den.id); // reinforcements belong to this den
            if (level.addFreshEntity(zombie)) {
                registerMember(level, den, zombie);
                members.add(zombie);
            } else {
                zombie.discard();
            }
        }

        // Rally rings sit 13, 15 and 17 blocks from the target, cycling by index (index 4 gets
        // 15). Tests use 3 and 5. If the ring cell is unloaded, the target's own column is used.
        for (int i = 0; i < members.size(); i++) {
            EvolvedZombie zombie = members.get(i);
            double angle = SiegePlan.laneAngle(campaign.tactic, campaign.weakAngle, i, members.size());
            double radius = campaign.operatorTest ? 3.0 + (i % 2) * 2.0 : 13.0 + (i % 3) * 2.0;
            BlockPos probe = campaign.target.offset((int) Math.round(Math.cos(angle) * radius), 0, (int) Math.round(Math.sin(angle) * radius));
            BlockPos rally = level.hasChunkAt(probe)
                    ? level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, probe)
                    : level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, campaign.target);
            zombie.setSiegeOrder(campaign.id, SiegePlan.Stage.ENCIRCLE, rally, campaign.target, campaign.expiresAt);
            campaign.participants.add(zombie.getUUID());
        }
        if (members.isEmpty()) return false;

        // Announce the muster from the weak side, 20 blocks out from the target.
        double sx = campaign.target.getX() + Math.cos(campaign.weakAngle) * 20.0;
        double sz = campaign.target.getZ() + Math.sin(campaign.weakAngle) * 20.0;
        // Both sounds play at the same spot, 20 blocks from the target along the weak angle.
        level.playSound(null, sx, campaign.target.getY(), sz, SoundEvents.ZOMBIE_AMBIENT, SoundSource.HOSTILE, 3.0f, 0.35f);
        level.playSound(null, sx, campaign.target.getY(), sz, SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.2f, 0.5f);
        den.lastActivity = level.getGameTime();
        return true;
    }

    private void beginAssault(ServerLevel level, Campaign campaign, long now) {
        campaign.stage = SiegePlan.Stage.ASSAULT;
        // Participants that are dead or unloaded are skipped but stay in the set. A zombie without
        // a rally point is sent to the target itself.
        campaign.phaseAt = now + (campaign.operatorTest ? 80L : ASSAULT_TICKS);
        for (UUID id : campaign.participants) {
            if (!(level.getEntity(id) instanceof EvolvedZombie zombie) || !zombie.isAlive()) continue;
            BlockPos rally = zombie.getSiegeRallyPos();
            if (rally == null) rally = campaign.target;
            zombie.setSiegeOrder(campaign.id, SiegePlan.Stage.ASSAULT, rally, campaign.target, campaign.expiresAt);
        }
    }

    private void beginWithdrawal(ServerLevel level, Campaign campaign, long now) {
        campaign.stage = SiegePlan.Stage.WITHDRAW;
        campaign.phaseAt = now + (campaign.operatorTest ? 60L : WITHDRAW_TICKS);
        // Tying expiresAt to the end of the withdrawal makes each zombie's order lapse when the
        // campaign is removed. Before muster there are no participants, so only the timer changes.
        campaign.expiresAt = campaign.phaseAt;
        for (UUID id : campaign.participants) {
            if (!(level.getEntity(id) instanceof EvolvedZombie zombie) || !zombie.isAlive()) continue;
            BlockPos rally = zombie.getSiegeRallyPos();
            if (rally == null) rally = campaign.target;
            zombie.setSiegeOrder(campaign.id, SiegePlan.Stage.WITHDRAW, rally, campaign.target, campaign.expiresAt);
        }
    }

    private static void clearOrders(ServerLevel level, Campaign campaign) {
        for (UUID id : campaign.participants) {
            // A zombie now serving a different campaign keeps its orders. Unloaded zombies are not
            // found, so they keep theirs.
            if (level.getEntity(id) instanceof EvolvedZombie zombie && zombie.getSiegeCampaignId() == campaign.id) {
                zombie.clearSiegeOrder();
            }
        }
    }

    private static DefenseScan scanDefense(ServerLevel level, BlockPos target) {
        int lights = 0;
        int barriers = 0;
        int hazards = 0;
        int elevation = 0;
        double weakAngle = 0.0;
        int weakScore = Integer.MAX_VALUE;
        Set<BlockPos> counted = new HashSet<>();
        // Casts eight lanes 45 degrees apart, starting at angle 0 (+x). Each lane is sampled at
        // radii 3 to 11 and heights y to y+2.
        for (int lane = 0; lane < 8; lane++) {
            double angle = Math.PI * 2.0 * lane / 8.0;
            int laneBarriers = 0;
            int laneHazards = 0;
            for (int radius = 3; radius <= 11; radius++) {
                int px = target.getX() + (int) Math.round(Math.cos(angle) * radius);
                int pz = target.getZ() + (int) Math.round(Math.sin(angle) * radius);
                for (int py = target.getY(); py <= target.getY() + 2; py++) {
                    BlockPos pos = new BlockPos(px, py, pz);
                    // Cells in unloaded chunks are skipped, so a lane facing unloaded ground
                    // scores as open. The counted set keeps cells that several lanes round onto
                    // near the target from counting twice.
                    if (!level.hasChunkAt(pos) || !counted.add(pos)) continue;
                    BlockState state = level.getBlockState(pos);
                    if (state.getLightEmission(level, pos) > 0) lights++;
                    // Fluid and fire blocks count as hazards and take precedence. Any other solid,
                    // non-replaceable block counts as a barrier. Light sources are counted
                    // separately, whatever their category.
                    boolean hazard = !state.getFluidState().isEmpty() || state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE)
                            || state.is(Blocks.CAMPFIRE) || state.is(Blocks.SOUL_CAMPFIRE);
                    if (hazard) { hazards++; laneHazards++; }
                    else if (!state.getCollisionShape(level, pos).isEmpty() && !state.canBeReplaced()) { barriers++; laneBarriers++; }
                }
            }
            int gx = target.getX() + (int) Math.round(Math.cos(angle) * 11);
            int gz = target.getZ() + (int) Math.round(Math.sin(angle) * 11);
            BlockPos surfaceColumn = new BlockPos(gx, target.getY(), gz);
            if (level.hasChunkAt(surfaceColumn)) {
                BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, surfaceColumn);
                // Elevation is the largest amount by which the target sits above the surface 11
                // blocks out along any lane. It is 0 when the target is at or below the
                // surrounding ground.
                elevation = Math.max(elevation, target.getY() - surface.getY());
            }
            // Hazards weigh three barriers, so a lane with 5 barriers and 1 hazard scores 8. The
            // strict < keeps the earliest of tied lanes, so an open field yields angle 0.
            int score = laneBarriers + laneHazards * 3;
            if (score < weakScore) {
                weakScore = score;
                weakAngle = angle;
            }
        }
        return new DefenseScan(new SiegePlan.DefenseSnapshot(lights, barriers, hazards, elevation), weakAngle);
    }

    private static long ticksUntilNight(ServerLevel level) {
        // floorMod keeps the time of day between 0 and 23999. At day time 6000 this returns 7000,
        // and from 13000 on it returns 0.
        long time = Math.floorMod(level.getDayTime(), 24000L);
        return time < 13000L ? 13000L - time : 0L;
    }

    /**
     * Last member died: the den is removed, its pending events and campaigns are cancelled,
     * and its whole hoard spills at its heart, or where the last member fell if the heart
     * isn't loaded.
     */
    private void collapse(ServerLevel level, Den den, BlockPos lastDeath, @Nullable LivingEntity killer) {
        // The den leaves the map first, so registerMember and the startTestCampaign overloads
        // reject the stale object from here on.
        dens.remove(den.id);
        pending.removeIf(p -> p.denId == den.id);
        Iterator<Campaign> it = campaigns.values().iterator();
        while (it.hasNext()) {
            Campaign campaign = it.next();
            if (campaign.denId == den.id) {
                clearOrders(level, campaign);
                it.remove();
            }
        }
        BlockPos dropAt = level.isLoaded(den.center) ? den.center : lastDeath;
        // Each stack drops at the block's center. The hoard is then emptied so the stale Den
        // object keeps no items.
        for (ItemStack s : den.hoard) Containers.dropItemStack(level, dropAt.getX() + 0.5, dropAt.getY() + 0.5, dropAt.getZ() + 0.5, s);
        den.hoard.clear();
        level.playSound(null, dropAt, SoundEvents.SKELETON_DEATH, SoundSource.HOSTILE, 1.5f, 0.55f);
        // The advancement goes only to a player who killed the last member.
        if (killer instanceof ServerPlayer sp) Advancements.award(sp, "nest_raid");
        setDirty();
    }

    public static DenData load(CompoundTag tag, HolderLookup.Provider registries) {
        DenData data = new DenData();
        // Missing keys read as 0, so the clamps give a fresh file counters of 1 and dens a
        // strength of 1.
        data.nextId = Math.max(1, tag.getInt("NextId"));
        data.nextCampaignId = Math.max(1, tag.getInt("NextCampaignId"));
        ListTag list = tag.getList("Dens", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            Den d = new Den(t.getInt("Id"), BlockPos.of(t.getLong("Center")));
            d.founded = t.getLong("Founded");
            d.lastActivity = t.getLong("LastActivity");
            d.strength = Math.max(1, Math.min(MAX_STRENGTH, t.getInt("Strength")));
            ListTag inhabitants = t.getList("Inhabitants", Tag.TAG_COMPOUND);
            for (int j = 0; j < inhabitants.size(); j++) {
                CompoundTag member = inhabitants.getCompound(j);
                if (member.hasUUID("UUID")) d.inhabitants.add(member.getUUID("UUID"));
            }
            d.reports = t.getInt("Reports");
            // A missing LastFound restores the never-fired sentinel instead of tick 0.
            d.lastFoundTick = t.contains("LastFound") ? t.getLong("LastFound") : Long.MIN_VALUE;
            d.squat = t.getBoolean("Squat");
            d.operatorTest = t.getBoolean("OperatorTest");
            if (t.hasUUID("SeenPlayer")) d.lastSeenPlayer = t.getUUID("SeenPlayer");
            if (t.contains("SeenPos")) d.lastSeenPos = BlockPos.of(t.getLong("SeenPos"));
            ListTag hoard = t.getList("Hoard", Tag.TAG_COMPOUND);
            for (int j = 0; j < hoard.size(); j++) {
                ItemStack s = ItemStack.parseOptional(registries, hoard.getCompound(j));
                if (!s.isEmpty()) d.hoard.add(s);
            }
            data.dens.put(d.id, d);
        }
        ListTag pend = tag.getList("Pending", Tag.TAG_COMPOUND);
        for (int i = 0; i < pend.size(); i++) {
            CompoundTag t = pend.getCompound(i);
            data.pending.add(new Pending(t.getInt("Den"), t.getUUID("Player"), BlockPos.of(t.getLong("Pos")), t.getLong("FireAt")));
        }
        ListTag campaigns = tag.getList("Campaigns", Tag.TAG_COMPOUND);
        for (int i = 0; i < campaigns.size(); i++) {
            CompoundTag t = campaigns.getCompound(i);
            // Campaigns without a player or a numeric target, or with an unknown tactic or stage
            // name, are skipped rather than failing the load.
            if (!t.hasUUID("Player") || !t.contains("Target", Tag.TAG_ANY_NUMERIC)) continue;
            SiegePlan.Tactic tactic;
            SiegePlan.Stage stage;
            try {
                tactic = SiegePlan.Tactic.valueOf(t.getString("Tactic"));
                stage = SiegePlan.Stage.valueOf(t.getString("Stage"));
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            SiegePlan.DefenseSnapshot defense = new SiegePlan.DefenseSnapshot(
                    t.getInt("Lights"), t.getInt("Barriers"), t.getInt("Hazards"), t.getInt("Elevation"));
            Campaign campaign = new Campaign(t.getInt("Id"), t.getInt("Den"), t.getUUID("Player"),
                    BlockPos.of(t.getLong("Target")), tactic, defense);
            campaign.stage = stage;
            campaign.phaseAt = t.getLong("PhaseAt");
            campaign.expiresAt = t.getLong("ExpiresAt");
            campaign.weakAngle = t.getDouble("WeakAngle");
            campaign.plannedSize = Math.max(1, Math.min(14, t.getInt("PlannedSize")));
            campaign.operatorTest = t.getBoolean("OperatorTest");
            ListTag participants = t.getList("Participants", Tag.TAG_COMPOUND);
            for (int j = 0; j < participants.size(); j++) {
                CompoundTag member = participants.getCompound(j);
                if (member.hasUUID("UUID")) campaign.participants.add(member.getUUID("UUID"));
            }
            // Campaigns whose den was not loaded are dropped. Kept ones push nextCampaignId past
            // their id, so new campaigns cannot reuse it.
            if (data.dens.containsKey(campaign.denId)) {
                data.campaigns.put(campaign.id, campaign);
                data.nextCampaignId = Math.max(data.nextCampaignId, campaign.id + 1);
            }
        }
        ListTag cooldowns = tag.getList("PlayerCooldowns", Tag.TAG_COMPOUND);
        for (int i = 0; i < cooldowns.size(); i++) {
            CompoundTag t = cooldowns.getCompound(i);
            // TAG_ANY_NUMERIC accepts the value under any numeric tag type.
            if (t.hasUUID("Player") && t.contains("LastFound", Tag.TAG_ANY_NUMERIC)) {
                data.playerCooldown.put(t.getUUID("Player"), t.getLong("LastFound"));
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Writes the same keys that load reads. Optional sighting fields are written only when
        // set, while LastFound is always written, sentinel included.
        tag.putInt("NextId", nextId);
        tag.putInt("NextCampaignId", nextCampaignId);
        ListTag list = new ListTag();
        for (Den d : dens.values()) {
            CompoundTag t = new CompoundTag();
            t.putInt("Id", d.id);
            t.putLong("Center", d.center.asLong());
            t.putLong("Founded", d.founded);
            t.putLong("LastActivity", d.lastActivity);
            t.putInt("Strength", d.strength);
            ListTag inhabitants = new ListTag();
            for (UUID memberId : d.inhabitants) {
                CompoundTag member = new CompoundTag();
                member.putUUID("UUID", memberId);
                inhabitants.add(member);
            }
            t.put("Inhabitants", inhabitants);
            t.putInt("Reports", d.reports);
            t.putLong("LastFound", d.lastFoundTick);
            t.putBoolean("Squat", d.squat);
            t.putBoolean("OperatorTest", d.operatorTest);
            if (d.lastSeenPlayer != null) t.putUUID("SeenPlayer", d.lastSeenPlayer);
            if (d.lastSeenPos != null) t.putLong("SeenPos", d.lastSeenPos.asLong());
            ListTag hoard = new ListTag();
            // Hoard stacks are encoded with the registry lookup, the same one load passes to
            // parseOptional.
            for (ItemStack s : d.hoard) hoard.add(s.save(registries));
            t.put("Hoard", hoard);
            list.add(t);
        }
        tag.put("Dens", list);

        ListTag pend = new ListTag();
        for (Pending p : pending) {
            CompoundTag t = new CompoundTag();
            t.putInt("Den", p.denId);
            t.putUUID("Player", p.player);
            t.putLong("Pos", p.pos.asLong());
            t.putLong("FireAt", p.fireAt);
            pend.add(t);
        }
        tag.put("Pending", pend);
        ListTag campaigns = new ListTag();
        for (Campaign campaign : this.campaigns.values()) {
            CompoundTag t = new CompoundTag();
            t.putInt("Id", campaign.id);
            t.putInt("Den", campaign.denId);
            t.putUUID("Player", campaign.player);
            t.putLong("Target", campaign.target.asLong());
            t.putString("Tactic", campaign.tactic.name());
            t.putString("Stage", campaign.stage.name());
            t.putLong("PhaseAt", campaign.phaseAt);
            t.putLong("ExpiresAt", campaign.expiresAt);
            t.putDouble("WeakAngle", campaign.weakAngle);
            t.putInt("PlannedSize", campaign.plannedSize);
            t.putBoolean("OperatorTest", campaign.operatorTest);
            // The defence snapshot is flattened into four integers, which load rebuilds into a new
            // DefenseSnapshot.
            t.putInt("Lights", campaign.defense.lights());
            t.putInt("Barriers", campaign.defense.barriers());
            t.putInt("Hazards", campaign.defense.hazards());
            t.putInt("Elevation", campaign.defense.elevation());
            ListTag participants = new ListTag();
            for (UUID id : campaign.participants) {
                CompoundTag member = new CompoundTag();
                member.putUUID("UUID", id);
                participants.add(member);
            }
            t.put("Participants", participants);
            campaigns.add(t);
        }
        tag.put("Campaigns", campaigns);
        ListTag cooldowns = new ListTag();
        for (var entry : playerCooldown.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.putUUID("Player", entry.getKey());
            t.putLong("LastFound", entry.getValue());
            cooldowns.add(t);
        }
        tag.put("PlayerCooldowns", cooldowns);
        return tag;
    }
}
