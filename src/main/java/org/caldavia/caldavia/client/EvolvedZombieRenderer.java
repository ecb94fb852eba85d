/*
 * Renders the evolved zombie with a texture generated per entity, optional scaling, a glowing-eyes
 * layer and a body pose chosen from the zombie's state each frame. setupRotations picks one pose
 * branch in a fixed priority order. Two maps keyed by entity id carry state between frames. One
 * holds a prone blend that eases the body down to lying flat, and back up, by 0.2 per call. The
 * other holds a smoothed wall-crawl orientation. Wall crawling builds a frame aligned to the
 * surface from the stick direction and the velocity, turns it into a quaternion and eases the
 * stored rotation toward it.
 */
package org.caldavia.caldavia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.AbstractZombieRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.caldavia.caldavia.entity.EvolvedZombie;

public class EvolvedZombieRenderer extends AbstractZombieRenderer<EvolvedZombie, EvolvedZombieModel> {

    /** Per-entity rotation state for wall crawling, persisted across frames for smooth transitions. */
    private static final class CrawlState {
        /**
         * Orientation actually applied to the pose; it only holds a real value once initialized is
         * true, because the first target is copied in rather than blended.
         */
        final Quaternionf current = new Quaternionf();
        /**
         * Last unit forward vector on the surface, reused when the zombie moves too slowly to give
         * a direction of its own.
         */
        float movX, movY, movZ;   // forward direction
        boolean initialized = false;
    }

    /**
     * Keyed by entity id; wall crawling creates an entry and every other pose branch removes it,
     * so entering a crawl again starts from a fresh orientation rather than a stale one.
     */
    private final HashMap<Integer, CrawlState> crawlStates = new HashMap<>();

    /** Blend factor (0→1) controlling prone transition per entity. */
    private final HashMap<Integer, Float> proneBlends = new HashMap<>();

    /**
     * Each of the three models is baked from the matching vanilla zombie layer; the eyes layer is
     * added after the layers the superclass sets up.
     */
    public EvolvedZombieRenderer(EntityRendererProvider.Context context) {
        super(
            context,
            new EvolvedZombieModel(context.bakeLayer(ModelLayers.ZOMBIE)),
            new EvolvedZombieModel(context.bakeLayer(ModelLayers.ZOMBIE_INNER_ARMOR)),
            new EvolvedZombieModel(context.bakeLayer(ModelLayers.ZOMBIE_OUTER_ARMOR))
        );
        this.addLayer(new GlowingEyesLayer(this));
    }

    @Override
    public ResourceLocation getTextureLocation(EvolvedZombie entity) {
        // The texture is looked up by entity id alone, so a zombie keeps the same generated skin
        // for as long as its id stays the same.
        return ZombieTextureGenerator.getOrGenerate(entity.getId());
    }

    @Override
    protected void scale(EvolvedZombie entity, PoseStack poseStack, float partialTick) {
        float s = entity.getRenderScale();
        // Skipping the multiply at scale 1 avoids a needless matrix change for normal-sized
        // zombies.
        if (s != 1.0f) {
            poseStack.scale(s, s, s);
        }
    }

    @Override
    protected void setupRotations(EvolvedZombie entity, PoseStack poseStack, float bob, float yBodyRot, float partialTick, float scale) {
        // Vanilla rotations, including body yaw, are applied first, and every branch below stacks
        // on top of them.
        super.setupRotations(entity, poseStack, bob, yBodyRot, partialTick, scale);

        // Branches are checked in order, so an earlier state wins: a legless zombie lies prone
        // even if it is also lunging or frenzied. The prone pose eases in: merge stores 0.2 on the
        // first frame and adds 0.2 per frame up to 1, so after three frames the body is tilted -54
        // degrees and lowered 0.81, reaching -90 and 1.35 on the fifth.
        if (entity.isLegless() || (entity.isSpiderActive() && entity.getStickDir() == Direction.DOWN)) {
            crawlStates.remove(entity.getId());
            float blend = proneBlends.merge(entity.getId(), 0.2f, (old, n) -> Math.min(old + 0.2f, 1.f));
            poseStack.mulPose(Axis.XP.rotationDegrees(-90.0f * blend));
            poseStack.translate(0.0f, -1.35f * blend, 0.0f);
        } else if (entity.isSpiderActive() && entity.getStickDir() == Direction.UP) {
            crawlStates.remove(entity.getId());
            Float proneB = proneBlends.get(entity.getId());
            // Each non-prone branch fades the prone pose out the same way: 0.2 comes off per frame
            // and the leftover tilt is applied before the branch's own pose, so a blend of 1.0
            // unwinds over about five frames and the entry is removed once it reaches zero.
            if (proneB != null) { proneB -= 0.2f; if (proneB <= 0f) proneBlends.remove(entity.getId()); else proneBlends.put(entity.getId(), proneB); 
                poseStack.mulPose(Axis.XP.rotationDegrees(-90.0f * proneB));
                poseStack.translate(0.0f, -1.35f * proneB, 0.0f);
            }
            // The lift of bounding-box height plus 0.3 is applied before the turns, so the flipped
            // body is placed up at the surface it sticks to rather than around its feet.
            poseStack.translate(0.0f, entity.getBbHeight() + 0.3f, 0.0f);
            poseStack.mulPose(Axis.XP.rotationDegrees(-90.0f));
            poseStack.mulPose(Axis.ZP.rotationDegrees(180.0f));
        } else if (entity.isWallCrawling()) {
            // This branch neither reads nor lowers the prone blend, so any leftover value waits in
            // the map until another branch runs.
            applyWallCrawlOrientation(entity, poseStack, yBodyRot);
        } else if (entity.isLunging()) {
            crawlStates.remove(entity.getId());
            Float proneB = proneBlends.get(entity.getId());
            if (proneB != null) { proneB -= 0.2f; if (proneB <= 0f) proneBlends.remove(entity.getId()); else proneBlends.put(entity.getId(), proneB); 
                poseStack.mulPose(Axis.XP.rotationDegrees(-90.0f * proneB));
                poseStack.translate(0.0f, -1.35f * proneB, 0.0f);
            }
            // A fixed -60 degree pitch and an offset of -0.9 on Y and 0.4 on Z in the tilted
            // frame, applied at once with no easing.
            poseStack.mulPose(Axis.XP.rotationDegrees(-60.0f));
            poseStack.translate(0.0f, -0.9f, 0.4f);
        } else if (entity.isFeigning()) {
            crawlStates.remove(entity.getId());
            Float proneB = proneBlends.get(entity.getId());
            if (proneB != null) { proneB -= 0.2f; if (proneB <= 0f) proneBlends.remove(entity.getId()); else proneBlends.put(entity.getId(), proneB); 
                poseStack.mulPose(Axis.XP.rotationDegrees(-90.0f * proneB));
                poseStack.translate(0.0f, -1.35f * proneB, 0.0f);
            }
            // Feigning jumps straight to the full prone pose, the same -90 degrees and -1.35
            // offset the blend reaches at 1, without easing in.
            poseStack.mulPose(Axis.XP.rotationDegrees(-90.0f));
            poseStack.translate(0.0f, -1.35f, 0.0f);
        } else if (entity.isLightWaiting() || entity.isLurking()) {
            crawlStates.remove(entity.getId());
            Float proneB = proneBlends.get(entity.getId());
            if (proneB != null) { proneB -= 0.2f; if (proneB <= 0f) proneBlends.remove(entity.getId()); else proneBlends.put(entity.getId(), proneB); 
                poseStack.mulPose(Axis.XP.rotationDegrees(-90.0f * proneB));
                poseStack.translate(0.0f, -1.35f * proneB, 0.0f);
            }
            // Waiting or lurking only lowers the body 0.22, with no tilt.
            poseStack.translate(0.0f, -0.22f, 0.0f);
        } else if (entity.isFrenzied()) {
            crawlStates.remove(entity.getId());
            Float proneB = proneBlends.get(entity.getId());
            if (proneB != null) { proneB -= 0.2f; if (proneB <= 0f) proneBlends.remove(entity.getId()); else proneBlends.put(entity.getId(), proneB); 
                poseStack.mulPose(Axis.XP.rotationDegrees(-90.0f * proneB));
                poseStack.translate(0.0f, -1.35f * proneB, 0.0f);
            }
            // A slight 16 degree pitch with no offset.
            poseStack.mulPose(Axis.XP.rotationDegrees(-16.0f));
        } else {
            // The default pose only finishes any prone fade-out.
            crawlStates.remove(entity.getId());
            Float proneB = proneBlends.get(entity.getId());
            if (proneB != null) { proneB -= 0.2f; if (proneB <= 0f) proneBlends.remove(entity.getId()); else proneBlends.put(entity.getId(), proneB); 
                poseStack.mulPose(Axis.XP.rotationDegrees(-90.0f * proneB));
                poseStack.translate(0.0f, -1.35f * proneB, 0.0f);
            }
        }
    }

    /**
     * Builds an orthonormal frame on the surface the zombie sticks to. Forward comes from the
     * velocity, right is the normal crossed with forward, and the negated normal is the third
     * axis. The stored rotation is then eased toward that frame by a quarter of the remaining gap
     * per frame.
     */
    private void applyWallCrawlOrientation(EvolvedZombie entity, PoseStack poseStack, float yBodyRot) {
        Direction stick = entity.getStickDir();
        // Unit normal of the stick direction; NORTH, for example, gives (0, 0, -1).
        float ix = stick.getNormal().getX();
        float iy = stick.getNormal().getY();
        float iz = stick.getNormal().getZ();

        CrawlState state = crawlStates.computeIfAbsent(entity.getId(), k -> new CrawlState());

        // Compute forward = velocity projected onto surface plane
        float mx, my, mz;
        Vec3 vel = entity.getDeltaMovement();
        // Removing the normal component leaves only motion along the surface. Stuck NORTH with
        // velocity (0.1, 0.2, 0.05): vDotN = -0.05, the projection is (0.1, 0.2, 0), and
        // normalising gives forward (0.447, 0.894, 0).
        float vDotN = (float) (vel.x * ix + vel.y * iy + vel.z * iz);
        float pvx = (float) (vel.x - vDotN * ix);
        float pvy = (float) (vel.y - vDotN * iy);
        float pvz = (float) (vel.z - vDotN * iz);
        float pvLen = Mth.sqrt(pvx * pvx + pvy * pvy + pvz * pvz);
        // Below 0.005 the direction is too unsteady to use, so the last stored forward is kept.
        if (pvLen > 0.005f) {
            mx = pvx / pvLen; my = pvy / pvLen; mz = pvz / pvLen;
            state.movX = mx; state.movY = my; state.movZ = mz;
        } else if (state.initialized) {
            mx = state.movX; my = state.movY; mz = state.movZ;
        } else {
            // With no stored forward, world up is projected onto the surface, so on a NORTH wall
            // forward is (0, 1, 0), straight up the wall; for an UP or DOWN normal the projection
            // is zero and +Z is used instead.
            float upDot = iy;
            mx = -ix * upDot; my = 1 - iy * upDot; mz = -iz * upDot;
            float mLen = Mth.sqrt(mx * mx + my * my + mz * mz);
            if (mLen > 0.01f) { mx /= mLen; my /= mLen; mz /= mLen; }
            else { mx = 0; my = 0; mz = 1; }
            state.movX = mx; state.movY = my; state.movZ = mz;
        }

        // Right = normal × forward
        float rx = iy * mz - iz * my;
        // Stuck NORTH with forward (0, 1, 0) gives right (1, 0, 0); forward already lies in the
        // surface, so the division only corrects rounding, and the guard avoids dividing by zero.
        float ry = iz * mx - ix * mz;
        float rz = ix * my - iy * mx;
        float rLen = Mth.sqrt(rx * rx + ry * ry + rz * rz);
        if (rLen > 1e-5f) { rx /= rLen; ry /= rLen; rz /= rLen; }

        // Rotation matrix columns: X=right, Y=forward, Z=outward (-normal)
        Quaternionf target = matToQuat(rx, ry, rz, mx, my, mz, -ix, -iy, -iz);
        // The first target is copied in directly so the zombie does not visibly swing in from the
        // identity rotation.
        if (!state.initialized) {
            state.current.set(target.x, target.y, target.z, target.w);
            state.initialized = true;
        } else {
            slerpToward(state.current, target, 0.25f);
        }

        // super.setupRotations turned the pose by 180 - yBodyRot; this turn undoes it, so the
        // quaternion, built from world-space axes, is applied in world orientation.
        poseStack.mulPose(Axis.YP.rotationDegrees(yBodyRot - 180.0f));
        // The rotation pivots about a point 0.9 above the feet; the closing -0.15 shift along the
        // rotated Z axis moves the body 0.15 along the stick normal.
        poseStack.translate(0.0f, 0.9f, 0.0f);
        poseStack.mulPose(state.current);
        poseStack.translate(0.0f, -0.9f, 0.0f);
        poseStack.translate(0.0f, 0.0f, -0.15f);
    }

    // Rotation matrix columns to quaternion: C0/C1/C2 are the matrix columns
    private static Quaternionf matToQuat(float c0x, float c0y, float c0z,
                                         float c1x, float c1y, float c1z,
                                         float c2x, float c2y, float c2z) {
        // The branch follows the largest of the trace and the three diagonal entries, so the
        // square root, and the s divided by, stays well away from zero. The identity matrix has
        // trace 3, giving s = 0.25, w = 1 and x = y = z = 0.
        float trace = c0x + c1y + c2z;
        float w, x, y, z;
        if (trace > 0) {
            float s = 0.5f / Mth.sqrt(trace + 1.0f); w = 0.25f / s;
            x = (c1z - c2y) * s; y = (c2x - c0z) * s; z = (c0y - c1x) * s;
        } else if (c0x > c1y && c0x > c2z) {
            float s = 2.f * Mth.sqrt(1.f + c0x - c1y - c2z); w = (c1z - c2y) / s;
            x = 0.25f * s; y = (c1x + c0y) / s; z = (c2x + c0z) / s;
        } else if (c1y > c2z) {
            float s = 2.f * Mth.sqrt(1.f + c1y - c0x - c2z); w = (c2x - c0z) / s;
            x = (c1x + c0y) / s; y = 0.25f * s; z = (c2y + c1z) / s;
        } else {
            float s = 2.f * Mth.sqrt(1.f + c2z - c0x - c1y); w = (c0y - c1x) / s;
            x = (c2x + c0z) / s; y = (c2y + c1z) / s; z = 0.25f * s;
        }
        return new Quaternionf(x, y, z, w);
    }

    /**
     * Blends the four components linearly and renormalises; with alpha 0.25 each call closes a
     * quarter of the remaining gap, about 68 percent after four frames. q and -q are the same
     * rotation, so a negative dot flips the target to blend the short way round.
     */
    private static void slerpToward(Quaternionf cur, Quaternionf tgt, float alpha) {
        float dot = cur.x * tgt.x + cur.y * tgt.y + cur.z * tgt.z + cur.w * tgt.w;
        float tx = tgt.x, ty = tgt.y, tz = tgt.z, tw = tgt.w;
        if (dot < 0) { tx = -tx; ty = -ty; tz = -tz; tw = -tw; }
        cur.x += (tx - cur.x) * alpha;
        cur.y += (ty - cur.y) * alpha;
        cur.z += (tz - cur.z) * alpha;
        cur.w += (tw - cur.w) * alpha;
        float len = Mth.sqrt(cur.x * cur.x + cur.y * cur.y + cur.z * cur.z + cur.w * cur.w);
        if (len > 1e-6f) { cur.x /= len; cur.y /= len; cur.z /= len; cur.w /= len; }
    }
}
