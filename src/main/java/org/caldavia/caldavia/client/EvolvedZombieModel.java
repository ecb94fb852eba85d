package org.caldavia.caldavia.client;

import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.caldavia.caldavia.entity.EvolvedZombie;

public class EvolvedZombieModel extends ZombieModel<EvolvedZombie> {

    private static final float LEG_LENGTH = 0.75f;

    // Fixed pivot values restored every frame before the wound offsets are added on top
    private static final float BODY_HEIGHT = 12f;
    private static final float ARM_Y = 2f;

    public EvolvedZombieModel(ModelPart root) {
        super(root);
    }

    @Override
    public void setupAnim(EvolvedZombie entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // Reset to neutral before applying effects
        body.xRot = 0f;
        body.zRot = 0f;
        head.zRot = 0f;
        // Restore fixed pivot positions; applyWounds adds offsets to them, so they must not
        // carry over from the previous frame.
        body.y = 0f;
        // The pose methods add to body, head and arm offsets and rotations with +=, so each must
        // start from a known value every frame or the offsets would build up.
        body.z = 0f;
        head.y = 0f;
        head.z = 0f;
        rightArm.y = ARM_Y;
        rightArm.z = 0f;
        leftArm.y = ARM_Y;
        leftArm.z = 0f;

        // === Mutation limb scaling ===
        // Per-limb scale jitter grows with mutation. The jitter is deterministic from the entity id
        // so each zombie keeps the same proportions between frames.
        float mutation = entity.getMutation();
        applyLimbScales(entity, mutation);

        // Overriding states — the first matching one wins, checked from highest to lowest priority
        if (entity.isWallCrawling()) {
            applyWallCrawlIK(entity, limbSwing, limbSwingAmount, ageInTicks);
            // The hat layer must follow the head after every pose, including the early returns, or
            // it would separate from the head.
            hat.copyFrom(head);
            return;
        }

        if (entity.isProne()) {
            applyCrawl(entity, limbSwing, limbSwingAmount, ageInTicks);
            hat.copyFrom(head);
            return;
        }

        if (entity.isLunging()) {
            applyLungePose(ageInTicks);
            hat.copyFrom(head);
            return;
        }

        if (entity.isFeigning()) {
            applyFeignPose();
            hat.copyFrom(head);
            return;
        }

        if (entity.isScreeching()) {
            applyScreechPose(ageInTicks);
            hat.copyFrom(head);
            return;
        }

        if (entity.isLatching()) {
            applyLatchPose(ageInTicks);
            hat.copyFrom(head);
            return;
        }

        if (entity.isLurking()) {
            applyLurkPose(ageInTicks);
            hat.copyFrom(head);
            return;
        }

        if (entity.isFrenzied()) {
            applyFrenzyPose(limbSwing, ageInTicks);
            hat.copyFrom(head);
            return;
        }

        if (entity.isSwimmingAnim()) {
            applySwimPose(ageInTicks);
            hat.copyFrom(head);
            return;
        }

        if (entity.isFlinching()) {
            applyFlinchPose(ageInTicks);
            hat.copyFrom(head);
            return;
        }

        // === Generation-dependent "lethargy" factor ===
        // Generation 0 => full sway; higher generations sway far less
        float lethargy = Mth.clamp(1f - entity.getSyncedGeneration() / 12f, 0.15f, 1f);

        // Wound level 0 healthy ~ 1 near death — head sags/limbs drag, etc. as the health bar drops
        float maxHp = Math.max(1f, entity.getMaxHealth());
        float wounded = Mth.clamp(1f - entity.getHealth() / maxHp, 0f, 1f);

        // === Composable sways ===
        applySway(entity, ageInTicks, lethargy);
        applyWounds(wounded);
        applyArmReach(entity, netHeadYaw, headPitch, ageInTicks);
        applyFootIK(entity, wounded);

        if (entity.isEating()) {
            applyEatingAnimation(ageInTicks);
        }

        hat.copyFrom(head);
    }

    /**
     * Chase groping: while aggressive the arms reach forward, following the head pitch and yaw,
     * with a per-entity swing rhythm. Not aggressive -> the arms keep the idle sway (applySway).
     */
    private void applyArmReach(EvolvedZombie entity, float netHeadYaw, float headPitch,
                               float ageInTicks) {
        // Rotations here are assigned, not added, so while aggressive they replace the sway and
        // wound offsets on the arms.
        if (!entity.isAggressive()) return; // No target -> no reaching, idle sway takes over

        long id = entity.getId();
        float phase = hash(id, 11) * (float) Math.PI; // Each entity gets a different — but stable — gesture
        // Hash output in [-1, 1] is shifted to [0, 1] first, so freq lies in [0.3, 0.6] and each
        // amplitude in [0.35, 0.8].
        float freq = 0.3f + (hash(id, 12) * 0.5f + 0.5f) * 0.3f;
        float rAmp = 0.35f + (hash(id, 13) * 0.5f + 0.5f) * 0.45f;
        float lAmp = 0.35f + (hash(id, 14) * 0.5f + 0.5f) * 0.45f;
        float rRest = hash(id, 15) * 0.25f;
        float lRest = hash(id, 16) * 0.25f;
        float pitch = headPitch * Mth.DEG_TO_RAD;
        float yaw = netHeadYaw * Mth.DEG_TO_RAD;

        float rSwing = Mth.sin(ageInTicks * freq + phase);
        // The left arm is offset by pi to pi*1.3 from the right, so the arms alternate but not in
        // perfect opposition.
        float lSwing = Mth.sin(ageInTicks * freq + phase + (float) Math.PI * (1f + hash(id, 17) * 0.3f));
        // Attack grasp: both arms lift and spread further during the attack swing. Set directly each
        // frame rather than accumulated.
        float grasp = Mth.sin(this.attackTime * (float) Math.PI) * 0.5F;
        float base = -1.0f + pitch * 0.6f - grasp;
        rightArm.xRot = base + rRest - rSwing * rAmp;
        leftArm.xRot = base + lRest - lSwing * lAmp;
        // Each entity swings its arms left/right asymmetrically, so no two zombies reach alike
        rightArm.yRot = yaw * 0.4f + rSwing * 0.25f + rRest;
        leftArm.yRot = yaw * 0.4f - lSwing * 0.25f - lRest;
        // Outward arm splay, varied per entity and widened by the grasp
        rightArm.zRot = 0.15f + (hash(id, 18) * 0.5f + 0.5f) * 0.3f + grasp * 0.3F;
        leftArm.zRot = -0.15f - (hash(id, 19) * 0.5f + 0.5f) * 0.3f - grasp * 0.3F;
    }

    /** Eating: the head dips down while the arms are raised to the mouth with a chewing pulse. */
    private void applyEatingAnimation(float ageInTicks) {
        float chew = Mth.sin(ageInTicks * 0.5f); // Chewing rhythm
        // Added to the head pitch rather than set, so the dip sits on top of the sway and wound
        // droop.
        head.xRot += 0.5f + chew * 0.2f; // Stronger head dip + light chewing tremor
        rightArm.xRot = -2.0f + chew * 0.15f; // Arms raised toward the mouth
        leftArm.xRot = -2.0f - chew * 0.15f;
        rightArm.yRot = -1f * 0.35f;            // Elbows turned inward
        leftArm.yRot = 1f * 0.35f;
        rightArm.zRot = 0.15f * 2f + chew * 0.05f; // Arms splayed a little wider
        leftArm.zRot = -0.15f * 2f - chew * 0.05f;
        body.xRot += 0.15f; // Leaning over slightly
    }

    /**
     * Wall-cling posture & climb cycle: alternating arm/leg strokes whose amplitude is driven by
     * the speed along the wall plane (velocity with the wall-normal component removed), plus
     * per-limb corrections from the measured wall distance and the height of the wall's top edge.
     */
    private void applyWallCrawlIK(EvolvedZombie entity, float limbSwing, float limbSwingAmount,
                                  float ageInTicks) {
        Direction wall = entity.getStickDir();
        net.minecraft.world.level.Level level = entity.level();

        // Speed along the wall (component of velocity projected onto the wall plane)
        Vec3 vel = entity.getDeltaMovement();
        float ix = wall.getNormal().getX(), iy = wall.getNormal().getY(), iz = wall.getNormal().getZ();
        float vDotN = (float) (vel.x * ix + vel.y * iy + vel.z * iz);
        float pvx = (float) vel.x - vDotN * ix;
        float pvy = (float) vel.y - vDotN * iy;
        float pvz = (float) vel.z - vDotN * iz;
        // Removing the wall-normal part of the velocity means pushing into the wall does not count
        // as climbing speed.
        float wallSpd = Mth.sqrt(pvx * pvx + pvy * pvy + pvz * pvz); // blocks/tick, along the wall
        // Example: 0.05 blocks/tick along the wall gives 0.5; the 0.3 floor keeps a stroke while
        // hanging still.
        float ampScale = Mth.clamp(wallSpd * 10f, 0.3f, 1f);

        // Climb stroke, never fully still while clinging
        float stroke = Mth.cos(ageInTicks * 0.35f) * ampScale;

        // ----- Arms: cocked up along the wall to cling, alternating reach rhythm -----
        rightArm.xRot = -1.7f - stroke * 0.65f;
        leftArm.xRot = -1.7f + stroke * 0.65f;
        rightArm.yRot = -stroke * 0.4f;
        leftArm.yRot = stroke * 0.4f;
        rightArm.zRot = 0.4f;
        leftArm.zRot = -0.4f;

        // ----- Legs: alternating climb stroke -----
        rightLeg.xRot = -0.9f + stroke * 0.65f;
        leftLeg.xRot = -0.9f - stroke * 0.65f;
        rightLeg.yRot = stroke * 0.3f;
        leftLeg.yRot = -stroke * 0.3f;
        rightLeg.zRot = 0.28f;
        leftLeg.zRot = -0.28f;

        // Whole body: slight roll with the stroke; head slightly raised with a slow bob
        body.zRot = stroke * 0.07f;
        head.xRot = -0.25f + Mth.sin(ageInTicks * 0.18f) * 0.05f;
        head.yRot = 0f;
        head.zRot = 0f;

        // ----- Per-limb wall contact corrections (mirrors applyFootIK) -----
        // Horizontal tangent of the wall face: perpendicular to the wall normal
        int nx = wall.getNormal().getX(), nz = wall.getNormal().getZ();
        // Rotating the normal by 90 degrees in the horizontal plane gives the direction along the
        // wall; offsets along it separate the right and left limbs.
        double perpX = -nz, perpZ = nx; // Horizontal tangent (along the wall, perpendicular to the normal)
        double ex = entity.getX();
        double ey = entity.getY();
        double ez = entity.getZ();
        final float ARM_REACH = 0.45f; // Expected distance from the limb sample point to the wall for the arms
        final float LEG_REACH = 0.35f; // Same for the legs

        // Signed reach error per limb: positive = wall farther than expected
        float raReach = wallLimbReach(level, ex + 0.2 * perpX, ey + 1.4, ez + 0.2 * perpZ, wall, ARM_REACH);
        float laReach = wallLimbReach(level, ex - 0.2 * perpX, ey + 1.4, ez - 0.2 * perpZ, wall, ARM_REACH);
        float rlReach = wallLimbReach(level, ex + 0.15 * perpX, ey + 0.7, ez + 0.15 * perpZ, wall, LEG_REACH);
        float llReach = wallLimbReach(level, ex - 0.15 * perpX, ey + 0.7, ez - 0.15 * perpZ, wall, LEG_REACH);
        // Wall farther away -> swing the limb further toward it; closer -> pull it back
        rightArm.xRot += -raReach * 1.1f;
        leftArm.xRot += -laReach * 1.1f;
        rightLeg.xRot += -rlReach * 0.85f;
        leftLeg.xRot += -llReach * 0.85f;

        // Turn each limb toward the wall's top edge when one is close above it
        float raEdge = wallEdgeY(level, ex + 0.2 * perpX, ez + 0.2 * perpZ, wall, (float) (ey + 1.4));
        float laEdge = wallEdgeY(level, ex - 0.2 * perpX, ez - 0.2 * perpZ, wall, (float) (ey + 1.4));
        float rlEdge = wallEdgeY(level, ex + 0.15 * perpX, ez + 0.15 * perpZ, wall, (float) (ey + 0.7));
        float llEdge = wallEdgeY(level, ex - 0.15 * perpX, ez - 0.15 * perpZ, wall, (float) (ey + 0.7));
        rightArm.yRot += raEdge * 0.5f;
        leftArm.yRot += laEdge * 0.5f;
        rightLeg.yRot += rlEdge * 0.4f;
        leftLeg.yRot += llEdge * 0.4f;
    }

    /**
     * Signed reach error (blocks) for a limb clinging to the wall: steps from the limb position
     * toward the wall, up to four blocks, and at the first solid block returns actual - expected
     * distance, clamped to ±0.4. Positive = wall farther than expected, negative = closer.
     * No wall found -> 0.
     */
    private static float wallLimbReach(net.minecraft.world.level.Level level,
                                       double x, double y, double z,
                                       Direction wall, float expectedReach) {
        var pos = new net.minecraft.core.BlockPos.MutableBlockPos(
                Mth.floor(x), Mth.floor(y), Mth.floor(z));
        for (int i = 0; i < 4; i++) {
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                // Only the four horizontal directions have a face formula; any other direction
                // returns the expected reach, which yields an error of 0.
                double d = switch (wall) {
                    case EAST -> pos.getX() - x;          // Wall face on the block's -x side
                    case WEST -> x - (pos.getX() + 1.0);  // Wall face on the block's +x side
                    case SOUTH -> pos.getZ() - z;         // Wall face on the block's -z side
                    case NORTH -> z - (pos.getZ() + 1.0); // Wall face on the block's +z side
                    default -> expectedReach;
                };
                // Capped per frame to avoid jitter
                return (float) Mth.clamp(d - expectedReach, -0.4f, 0.4f);
            }
            // Stepping in the stick direction, at most four blocks, so a wall further away gives
            // no correction.
            pos.move(wall);
        }
        return 0f; // Nothing hit -> no correction
    }

    /**
     * Height of the wall's top edge relative to the limb, clamped to ±0.5: searches the wall column
     * next to the limb up to two blocks above it for a solid block with air above.
     * No edge found -> 0.
     */
    private static float wallEdgeY(net.minecraft.world.level.Level level,
                                   double x, double z, Direction wall, float limbWorldY) {
        // Wall column = the block column one step from the limb in the wall direction
        int wallX = Mth.floor(x) + wall.getNormal().getX();
        int wallZ = Mth.floor(z) + wall.getNormal().getZ();
        int limbBlockY = Mth.floor(limbWorldY);
        for (int dy = 0; dy <= 2; dy++) {
            var here = new net.minecraft.core.BlockPos(wallX, limbBlockY + dy, wallZ);
            var above = new net.minecraft.core.BlockPos(wallX, limbBlockY + dy + 1, wallZ);
            boolean hereS = !level.getBlockState(here).getCollisionShape(level, here).isEmpty();
            boolean aboveS = !level.getBlockState(above).getCollisionShape(level, above).isEmpty();
            // The first solid block with a non-solid block above is the edge; scanning from dy 0
            // upward finds the lowest such edge within three blocks.
            if (hereS && !aboveS) {
                // Top of the solid block is the wall edge
                float delta = (float) (limbBlockY + dy + 1.0 - limbWorldY);
                return Mth.clamp(delta, -0.5f, 0.5f);
            }
        }
        return 0f;
    }

    /** Lethargic sway — weaker with higher generation; each entity keeps its own resting arm posture. */
    private void applySway(EvolvedZombie entity, float ageInTicks, float lethargy) {
        float t = ageInTicks * 0.05f;

        body.zRot += Mth.sin(t) * 0.06f * lethargy;                       // The whole body rolls side to side
        head.zRot += Mth.sin(t * 1.3f + 1f) * 0.12f * lethargy;           // The head lolls to the side
        head.xRot += Mth.sin(t * 0.7f) * 0.08f * lethargy;                // The head also nods

        // Arms are loose: each entity's own "relaxed posture" + slow back-and-forth
        long id = entity.getId();
        float rRest = hash(id, 21) * 0.35f;
        float lRest = hash(id, 22) * 0.35f;
        float rSplay = (hash(id, 23) * 0.5f + 0.5f) * 0.3f;
        float lSplay = (hash(id, 24) * 0.5f + 0.5f) * 0.3f;
        rightArm.xRot += rRest + Mth.sin(t * 1.1f) * 0.1f * lethargy;
        leftArm.xRot += lRest + Mth.sin(t * 0.9f + 0.7f) * 0.1f * lethargy;
        // Arms dangle outward with a per-entity splay
        float dangle = 0.15f * lethargy;
        rightArm.zRot += dangle + rSplay + Mth.cos(t) * 0.05f * lethargy;
        leftArm.zRot -= dangle + lSplay + Mth.cos(t + 1f) * 0.05f * lethargy;
    }

    /** Damage reaction — the lower the health, the more hunched and dragging the posture. */
    private void applyWounds(float wounded) {
        if (wounded <= 0f) return;

        // Hunched over: the body pitches forward and the head and arms are moved along with the
        // rotated top of the body so they stay attached
        float lean = wounded * 0.35f;
        body.xRot += lean;
        // Pitching the body by lean about its pivot moves the top 12 units; example: wounded 1
        // gives lean 0.35, dy about 0.73 and dz about -4.1.
        float dy = BODY_HEIGHT * (1f - Mth.cos(lean));
        float dz = -BODY_HEIGHT * Mth.sin(lean);
        body.y += dy; body.z += dz;
        head.y += dy; head.z += dz;
        leftArm.y += dy; leftArm.z += dz;
        rightArm.y += dy; rightArm.z += dz;
        head.xRot += wounded * 0.15f;            // Head droops

        // Arms droop further; the right leg's swing is damped so it drags
        leftArm.xRot += wounded * 0.2f;
        rightArm.xRot += wounded * 0.2f;
        // Blending toward 0.25 rad: at wounded 1 the leg keeps 40% of its swing, so it lags the
        // other leg.
        rightLeg.xRot = rightLeg.xRot * (1f - wounded * 0.6f) + wounded * 0.25f;
    }

    /** Lunge / pounce — arms thrown forward overhead, legs tucked, with a slight flutter so the
     *  pose is not static mid-leap. */
    private void applyLungePose(float ageInTicks) {
        float flutter = Mth.sin(ageInTicks * 0.6f) * 0.08f;
        // Arms raised forward, just short of straight overhead
        rightArm.xRot = -2.9f + flutter;
        leftArm.xRot = -2.9f - flutter;
        rightArm.yRot = 0f; leftArm.yRot = 0f;
        rightArm.zRot = 0.12f; leftArm.zRot = -0.12f;
        // Legs swung back into a tuck
        rightLeg.xRot = 0.55f + flutter; leftLeg.xRot = 0.55f - flutter;
        rightLeg.yRot = 0f; leftLeg.yRot = 0f;
        rightLeg.zRot = 0.08f; leftLeg.zRot = -0.08f;
        head.xRot = -0.7f; head.zRot = 0f;   // eyes up on the target
    }

    /** Lurking hold: a forward lean, arms half-raised in front, legs apart, with a slight tremor. */
    private void applyLurkPose(float ageInTicks) {
        float tremor = Mth.sin(ageInTicks * 0.8f) * 0.04f;
        body.xRot = 0.5f;            // forward lean
        head.xRot = -0.35f + tremor; // head raised to look ahead
        head.zRot = 0f;
        // Arms half-raised in front of the body
        rightArm.xRot = -0.8f + tremor; leftArm.xRot = -0.8f - tremor;
        rightArm.zRot = 0.3f; leftArm.zRot = -0.3f;
        // Legs slightly apart for stance.
        rightLeg.xRot = 0.4f; leftLeg.xRot = 0.4f;
        rightLeg.zRot = 0.12f; leftLeg.zRot = -0.12f;
    }

    /** Frenzy — hunched forward, arms thrashing in a fast, uneven flail, legs pumping in quick
     *  strides that keep going even on the spot. */
    private void applyFrenzyPose(float limbSwing, float ageInTicks) {
        float thrash = Mth.sin(ageInTicks * 1.3f);
        // A second, faster wave on top keeps the flailing irregular.
        float jerk = Mth.sin(ageInTicks * 2.1f + 0.8f) * 0.25f;
        body.xRot = 0.45f;                        // hunched forward
        head.xRot = -0.3f + jerk * 0.3f;          // head up on the target, jerking
        head.zRot = thrash * 0.1f;
        // Arms thrash in front in opposite phase, fast and wide
        rightArm.xRot = -1.6f + thrash * 0.9f + jerk;
        leftArm.xRot = -1.6f - thrash * 0.9f - jerk;
        rightArm.yRot = -0.2f + jerk; leftArm.yRot = 0.2f + jerk;
        rightArm.zRot = 0.35f + Mth.cos(ageInTicks * 1.7f) * 0.25f;
        leftArm.zRot = -0.35f - Mth.cos(ageInTicks * 1.7f) * 0.25f;
        // Quick strides: about twice the walk rate, driven by time as well so they never stop
        float stride = Mth.cos(limbSwing * 1.3f + ageInTicks * 0.5f) * 0.9f;
        rightLeg.xRot = stride; leftLeg.xRot = -stride;
        rightLeg.zRot = 0.05f; leftLeg.zRot = -0.05f;
    }

    /** Screech — head flung back, arms thrown wide, body arched, with a shudder. */
    private void applyScreechPose(float ageInTicks) {
        float shudder = Mth.sin(ageInTicks * 1.6f) * 0.1f;
        body.xRot = -0.22f;                       // arch back slightly
        head.xRot = -0.95f + shudder;             // head flung back
        head.zRot = 0f;
        rightArm.xRot = 0.5f + shudder;            // arms swung back
        leftArm.xRot = 0.5f - shudder;
        rightArm.zRot = 0.95f; leftArm.zRot = -0.95f;   // arms wide
        rightLeg.xRot = -0.10f; leftLeg.xRot = 0.10f;   // planted, braced
    }

    /** Feigning death — limp: head lolled to one side, arms and legs slack. */
    private void applyFeignPose() {
        body.xRot = 0f;
        head.xRot = 0.15f; head.zRot = 0.5f;       // head tilting to the side
        rightArm.xRot = 0.1f; leftArm.xRot = 0.1f;
        rightArm.zRot = 0.4f; leftArm.zRot = -0.4f;
        rightLeg.xRot = 0.05f; leftLeg.xRot = -0.05f;
        rightLeg.zRot = 0.08f; leftLeg.zRot = -0.08f;
    }

    /** Prone crawl: arms paw forward and legs drag in an alternating stroke that keeps a faint
     *  motion even when standing still; head raised to look forward. */
    private void applyCrawl(EvolvedZombie entity, float limbSwing, float limbSwingAmount, float ageInTicks) {
        float phase = hash(entity.getId(), 31) * (float) Math.PI;
        // Adding 0.3 means a still zombie keeps a faint stroke, and any swing above 0.7 is full.
        float amp = Mth.clamp(limbSwingAmount + 0.3f, 0.3f, 1f);   // always faint, full when moving
        // Time keeps the stroke moving when limbSwing stops; the per-entity phase keeps crawlers
        // out of sync.
        float stroke = Mth.cos(limbSwing * 0.6f + ageInTicks * 0.2f + phase) * amp;
        // Arms reach forward and paw ground
        rightArm.xRot = -0.55f + stroke * 0.35f; leftArm.xRot = -0.55f - stroke * 0.35f;
        rightArm.yRot = stroke * 0.3f; leftArm.yRot = -stroke * 0.3f;
        rightArm.zRot = 0.15f + (stroke > 0 ? 0.1f : 0f);
        leftArm.zRot = -(0.15f + (stroke < 0 ? 0.1f : 0f));
        // Legs drag behind
        rightLeg.xRot = 0.35f - stroke * 0.30f; leftLeg.xRot = 0.35f + stroke * 0.30f;
        rightLeg.yRot = stroke * 0.2f; leftLeg.yRot = -stroke * 0.2f;
        rightLeg.zRot = 0.18f; leftLeg.zRot = -0.18f;
        // Body rolls with the stroke; head raised to look forward
        body.zRot = stroke * 0.12f;
        head.xRot = -0.6f + Mth.sin(ageInTicks * 0.25f + phase) * 0.12f;
        head.yRot = stroke * 0.08f;
        head.zRot = 0f;
    }

    /** Latch — head thrust down into the bite, arms braced forward to hold on, with a gnashing tremor. */
    private void applyLatchPose(float ageInTicks) {
        float gnash = Mth.sin(ageInTicks * 0.9f) * 0.12f;
        // Arms braced/thrust forward to grip the latched hold
        rightArm.xRot = -1.9f + gnash; leftArm.xRot = -1.9f - gnash;
        rightArm.yRot = -0.35f; leftArm.yRot = 0.35f;
        rightArm.zRot = 0.25f; leftArm.zRot = -0.25f;
        // Head thrust forward/down onto the latch point
        head.xRot = 0.45f + gnash;
        head.zRot = 0f;
        rightLeg.xRot = -0.25f + gnash; leftLeg.xRot = 0.25f - gnash;
    }

    /** Swimming: arms stroking, legs kicking in opposite phase, head tilted up. */
    private void applySwimPose(float ageInTicks) {
        float t = ageInTicks * 0.3f;
        float armStroke = Mth.cos(t);
        // The pi offset puts the legs in opposite phase to the arm stroke.
        float legKick = Mth.cos(t + (float) Math.PI);
        // Arms stroke forward/back alternately
        rightArm.xRot = -1.5f + armStroke * 0.9f;
        leftArm.xRot = -1.5f - armStroke * 0.9f;
        rightArm.zRot = 0.3f; leftArm.zRot = -0.3f;
        rightArm.yRot = 0f; leftArm.yRot = 0f;
        // Legs kick opposite to the arm stroke
        rightLeg.xRot = -0.4f + legKick * 0.5f;
        leftLeg.xRot = -0.4f - legKick * 0.5f;
        // Head tilted up
        head.xRot = -0.4f;
        head.zRot = 0f;
    }

    /** Flinch / hit-stagger — arms thrown up across the face, head turned away, quick tremble. */
    private void applyFlinchPose(float ageInTicks) {
        float tremble = Mth.sin(ageInTicks * 1.4f) * 0.08f;
        // Arms thrown up/forward across the body
        rightArm.xRot = -2.3f + tremble; leftArm.xRot = -2.3f - tremble;
        rightArm.yRot = -0.5f; leftArm.yRot = 0.5f;   // arms across
        rightArm.zRot = -0.4f; leftArm.zRot = 0.4f;
        head.xRot = 0.5f; head.yRot = 0.6f; head.zRot = tremble;   // wince aside
        body.xRot = 0.1f;   // slight withdrawal
    }

    /**
     * Foot planting IK: the ground surface under each foot is compared with the feet height, and
     * each leg is pitched toward its own surface; the body rolls slightly toward the lower side.
     * Corrections are clamped to keep the pose stable.
     */
    private void applyFootIK(EvolvedZombie entity, float wounded) {
        net.minecraft.world.level.Level level = entity.level();
        double yaw = Math.toRadians(entity.yBodyRot);
        double cos = Math.cos(yaw), sin = Math.sin(yaw);
        double feetY = entity.getY();

        // Sample the ground 0.12 blocks to each side of the body, following the body yaw
        float riseRight = footRise(level, entity.getX() + (-0.12 * cos), feetY, entity.getZ() + (-0.12 * sin));
        float riseLeft = footRise(level, entity.getX() + (+0.12 * cos), feetY, entity.getZ() + (+0.12 * sin));

        // Differences under 0.08 blocks are ignored so flat ground gets no small jitter.
        if (Math.abs(riseRight) < 0.08f && Math.abs(riseLeft) < 0.08f) return; // Flat enough, nothing to adjust

        // Ground higher under a foot -> that leg swings forward; lower -> backward
        float gain = 1f - wounded * 0.4f; // Wounded zombies adapt less
        rightLeg.xRot += -Mth.clamp(riseRight, -0.45f, 0.45f) * 0.6f * gain;
        leftLeg.xRot += -Mth.clamp(riseLeft, -0.45f, 0.45f) * 0.6f * gain;
        // Small body roll compensating for the height difference between the feet
        body.zRot += Mth.clamp((riseRight - riseLeft) * 0.3f, -0.1f, 0.1f);
    }

    /** Height of the ground surface relative to the feet (higher +, lower -), clamped to ±0.75. */
    private static float footRise(net.minecraft.world.level.Level level, double x, double feetY, double z) {
        double surface = surfaceY(level, x, feetY, z);
        if (Double.isNaN(surface)) return 0f;
        return (float) Mth.clamp(surface - feetY, -0.75, 0.75);
    }

    /** Top of the nearest solid block in the column, scanning three blocks down from just above the feet; none = NaN. */
    private static double surfaceY(net.minecraft.world.level.Level level, double x, double feetY, double z) {
        var pos = new net.minecraft.core.BlockPos.MutableBlockPos(
                Mth.floor(x), Mth.floor(feetY + 0.5), Mth.floor(z));
        for (int i = 0; i < 3; i++) {
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                // The block's full top is used regardless of its collision shape, so slabs count
                // as a full block high.
                return pos.getY() + 1.0;
            }
            pos.move(0, -1, 0);
        }
        return Double.NaN;
    }

    /** Deterministic per-limb scale jitter from the entity id; no mutation restores normal scale. */
    private void applyLimbScales(EvolvedZombie entity, float mutation) {
        // Model parts are shared by every zombie drawn with this model, so scales must be written
        // back to 1 here or the previous zombie's jitter would remain.
        if (mutation <= 0f) {
            setScale(head, 1f); setScale(body, 1f);
            setScale(rightArm, 1f); setScale(leftArm, 1f);
            setScale(rightLeg, 1f); setScale(leftLeg, 1f);
            return;
        }
        // Multiplying the id by an odd 64-bit constant spreads neighbouring ids apart, so zombies
        // with consecutive ids do not get similar proportions.
        long seed = entity.getId() * -7046029254386353131L;
        // Example: mutation 1 gives amp 0.3, so each axis scale lies in [0.7, 1.3]; the body uses
        // 0.6 of that, [0.82, 1.18].
        float amp = mutation * 0.30f; // ±30% scale per unit of mutation
        jitter(head, seed, 1, amp);
        jitter(body, seed, 2, amp * 0.6f);
        jitter(rightArm, seed, 3, amp);
        jitter(leftArm, seed, 4, amp);
        jitter(rightLeg, seed, 5, amp);
        jitter(leftLeg, seed, 6, amp);
    }

    private static void jitter(ModelPart part, long seed, int salt, float amp) {
        // Salt*3, +1, +2 gives each part three distinct hash inputs; with salts 1..6 the inputs
        // 3..20 never overlap between parts.
        part.xScale = 1f + hash(seed, salt * 3) * amp;
        part.yScale = 1f + hash(seed, salt * 3 + 1) * amp;
        part.zScale = 1f + hash(seed, salt * 3 + 2) * amp;
    }

    private static void setScale(ModelPart part, float s) {
        part.xScale = s; part.yScale = s; part.zScale = s;
    }

    /** Cheap 64-bit mixing hash of seed and salt, mapped to [-1, 1]. */
    private static float hash(long seed, int salt) {
        // The salt is multiplied by an odd constant other than the seed's, so consecutive salts
        // land far apart and id + 1 with one salt does not equal id with the next salt.
        long h = seed + salt * -4417276706812531889L;
        h ^= h >>> 30;
        h *= -4658895280553007687L;
        h ^= h >>> 27;
        // The top 24 bits of the mixed value become 0..16777215, divided by 0xFFFFFF gives 0..1,
        // then *2-1 gives [-1, 1]; e.g. 0x800000 maps to about 0.
        return ((h >>> 40) & 0xFFFFFFL) / (float) 0xFFFFFF * 2f - 1f;
    }
}
