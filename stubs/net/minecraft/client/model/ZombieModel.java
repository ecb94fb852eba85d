// Stand-in for the game's ZombieModel: the biped with the zombie's arms held out forward, raised further while aggressive.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Zombie;

public class ZombieModel<T extends Zombie> extends HumanoidModel<T> {
    public ZombieModel(ModelPart root) {
        super(root);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        float swing = Mth.sin(attackTime * Mth.PI);
        float reach = entity.isAggressive() ? -Mth.PI / 1.5F : -Mth.PI / 2.25F;
        float bob = Mth.sin(ageInTicks * 0.067F) * 0.05F;
        // Lacks the game's second attack term, 0.4 times the sine of an eased attack time, which
        // lowers the arms again.
        rightArm.xRot = reach + swing * 1.2F + bob;
        leftArm.xRot = reach + swing * 1.2F - bob;
        rightArm.yRot = -(0.1F - swing * 0.6F);
        leftArm.yRot = 0.1F - swing * 0.6F;
        rightArm.zRot = Mth.cos(ageInTicks * 0.09F) * 0.05F + 0.05F;
        leftArm.zRot = -(Mth.cos(ageInTicks * 0.09F) * 0.05F + 0.05F);
    }
}
