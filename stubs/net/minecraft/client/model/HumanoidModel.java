// Stand-in for the game's HumanoidModel: head, hat, body, arms and legs of a biped, a plain walk cycle with head look and attack swing.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head, hat, body, rightArm, leftArm, rightLeg, leftLeg;

    public HumanoidModel(ModelPart root) {
        head = root.getChild("head");
        hat = root.getChild("hat");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    /** The biped parts in the 64-wide skin layout (left limbs at their own uv in a 64x64 texture, mirrored in a 64x32 one). */
    public static ModelPart createMesh(float grow, int texW, int texH) {
        boolean tall = texH >= 64;
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(0, 0, 0, 0, 0, -4, -8, -4, 8, 8, 8, grow, false, texW, texH));
        parts.put("hat", part(32, 0, 0, 0, 0, -4, -8, -4, 8, 8, 8, grow + 0.5F, false, texW, texH));
        parts.put("body", part(16, 16, 0, 0, 0, -4, 0, -2, 8, 12, 4, grow, false, texW, texH));
        parts.put("right_arm", part(40, 16, -5, 2, 0, -3, -2, -2, 4, 12, 4, grow, false, texW, texH));
        parts.put("left_arm", tall ? part(32, 48, 5, 2, 0, -1, -2, -2, 4, 12, 4, grow, false, texW, texH)
                : part(40, 16, 5, 2, 0, -1, -2, -2, 4, 12, 4, grow, true, texW, texH));
        parts.put("right_leg", part(0, 16, -1.9F, 12, 0, -2, 0, -2, 4, 12, 4, grow, false, texW, texH));
        parts.put("left_leg", tall ? part(16, 48, 1.9F, 12, 0, -2, 0, -2, 4, 12, 4, grow, false, texW, texH)
                : part(0, 16, 1.9F, 12, 0, -2, 0, -2, 4, 12, 4, grow, true, texW, texH));
        return new ModelPart(List.of(), parts);
    }

    private static ModelPart part(int u, int v, float px, float py, float pz, float x, float y, float z, int w, int h, int d,
                                  float grow, boolean mirror, int texW, int texH) {
        ModelPart part = new ModelPart(List.of(new ModelPart.Cube(u, v, x, y, z, w, h, d, grow, mirror, texW, texH)), Map.of());
        part.setPos(px, py, pz);
        return part;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        head.zRot = 0;
        body.yRot = 0;
        rightArm.setPos(-5, 2, 0);
        leftArm.setPos(5, 2, 0);
        float walk = limbSwing * 0.6662F;
        rightArm.setRotation(Mth.cos(walk + Mth.PI) * limbSwingAmount, 0, 0);
        leftArm.setRotation(Mth.cos(walk) * limbSwingAmount, 0, 0);
        rightLeg.setRotation(Mth.cos(walk) * 1.4F * limbSwingAmount, 0, 0);
        leftLeg.setRotation(Mth.cos(walk + Mth.PI) * 1.4F * limbSwingAmount, 0, 0);
        // Only the legs change when riding here; the game's biped also raises both arms by π/5 and
        // sets the legs to about -1.41 and π/10.
        if (riding) {
            rightLeg.xRot = leftLeg.xRot = -1.4F;
            rightLeg.yRot = 0.3F;
            leftLeg.yRot = -0.3F;
        }
        // The game's biped swings whichever arm is the attacking one and moves both arm pivots as
        // the body twists; this stub does neither.
        if (attackTime > 0) {
            // The attacking arm (the right one) chops down and the body twists with it.
            float swing = Mth.sin(Mth.sqrt(attackTime) * Mth.PI * 2) * 0.2F;
            body.yRot = swing;
            rightArm.yRot += swing;
            leftArm.yRot += swing;
            rightArm.xRot -= Mth.sin(attackTime * Mth.PI) * 1.2F;
        }
        // Idle breathing: arms sway a little outward and back.
        rightArm.zRot += Mth.cos(ageInTicks * 0.09F) * 0.05F + 0.05F;
        leftArm.zRot -= Mth.cos(ageInTicks * 0.09F) * 0.05F + 0.05F;
        rightArm.xRot += Mth.sin(ageInTicks * 0.067F) * 0.05F;
        leftArm.xRot -= Mth.sin(ageInTicks * 0.067F) * 0.05F;
        hat.copyFrom(head);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, int argb) {
        // young is ignored, so every part draws at one size; the game's biped draws a baby's head
        // larger relative to its body.
        for (ModelPart part : List.of(head, body, rightArm, leftArm, rightLeg, leftLeg, hat))
            part.render(poseStack, consumer, packedLight, packedOverlay, argb);
    }
}
