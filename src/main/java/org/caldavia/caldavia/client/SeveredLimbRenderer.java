package org.caldavia.caldavia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.entity.SeveredLimb;

/**
 * Draws a severed limb as the matching part of the zombie model, in the skin of the zombie it
 * was cut from. It tumbles while flying and lies flat once it has landed.
 */
public class SeveredLimbRenderer extends EntityRenderer<SeveredLimb> {

    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public SeveredLimbRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Limbs come from the zombie layer, so their UVs match the 64x64 layout the generated
        // skins are painted in.
        ModelPart root = context.bakeLayer(ModelLayers.ZOMBIE);
        rightArm = detached(root.getChild("right_arm"));
        leftArm = detached(root.getChild("left_arm"));
        rightLeg = detached(root.getChild("right_leg"));
        leftLeg = detached(root.getChild("left_leg"));
        this.shadowRadius = 0.2f;
    }

    /** Off the body the part has no shoulder or hip pivot: it is drawn around its own centre. */
    private static ModelPart detached(ModelPart part) {
        // Only the first cube is used. Each axis is offset by minus its centre: a box starting at
        // -3 with width 4 gets an offset of 1.
        ModelPart.Cube c = part.getCubes().get(0);
        part.setPos(-(c.minX() + c.w() / 2f), -(c.minY() + c.h() / 2f), -(c.minZ() + c.d() / 2f));
        // Drops any pose rotation, so the limb is not drawn still swung as on the body.
        part.setRotation(0f, 0f, 0f);
        return part;
    }

    /**
     * Any unknown limb value falls back to the right arm, which is also the synced default.
     */
    private ModelPart partFor(int limb) {
        return switch (limb) {
            case EvolvedZombie.SEV_LEFT_ARM -> leftArm;
            case EvolvedZombie.SEV_RIGHT_LEG -> rightLeg;
            case EvolvedZombie.SEV_LEFT_LEG -> leftLeg;
            default -> rightArm;
        };
    }

    @Override
    public void render(SeveredLimb limb, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0f - limb.getYRot()));
        // Lying down, the limb's 4-pixel thickness is vertical: lift it by half of that so it
        // rests on the ground. In the air it spins end over end.
        poseStack.translate(0.0f, 2.0f / 16.0f, 0.0f);
        // At 25 degrees a tick, a full turn takes 14.4 ticks. On the ground the angle stays at the
        // flat 90 degrees.
        float tumble = limb.onGround() ? 0.0f : (limb.tickCount + partialTick) * 25.0f;
        poseStack.mulPose(Axis.XP.rotationDegrees(90.0f + tumble));
        // Model space is upside down and mirrored, as for the zombie itself.
        poseStack.scale(-1.0f, -1.0f, 1.0f);
        ModelPart part = partFor(limb.getLimb());
        part.render(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(limb))),
                packedLight, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
        // Comes after popPose, so the base renderer sees the pose stack without the limb's
        // rotation and scale.
        super.render(limb, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(SeveredLimb limb) {
        // Keyed by the source zombie's id, so the limb gets the same generated skin as its body.
        return ZombieTextureGenerator.getOrGenerate(limb.getSourceId());
    }
}
