/*
 * Draws the zombie model again as an emissive eyes pass, tinted with a per-zombie colour and a
 * slow brightness pulse. It only draws when the player stands in block light that is notably
 * brighter than the zombie's. Colour, phase and speed all come from bits of one hash of the entity
 * id, so a given zombie keeps its look from frame to frame.
 */
package org.caldavia.caldavia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LightLayer;

import org.caldavia.caldavia.entity.EvolvedZombie;

public class GlowingEyesLayer extends RenderLayer<EvolvedZombie, EvolvedZombieModel> {

    private static final ResourceLocation EYES = ResourceLocation.fromNamespaceAndPath(
            "caldavia", "textures/entity/evolved_zombie_eyes.png");

    private static final RenderType EYES_TYPE = RenderType.eyes(EYES);

    // Per-zombie eye colour (seeded from entity id)
    private static final float[][] EYE_COLORS = {
        {0.2f, 1.0f, 0.2f},  // green
        {1.0f, 0.7f, 0.1f},  // amber
        {1.0f, 0.2f, 0.1f},  // red
        {0.8f, 0.9f, 1.0f},  // pale blue
    };

    public static float[] eyeColor(LivingEntity entity) {
        // Bits 8 and 9 of the hashed id pick one of the four colours.
        int h = entity.getId() * 0x9E3779B1;
        return EYE_COLORS[(h >>> 8) & 3];
    }

    private static float eyePulse(LivingEntity entity, float ageInTicks, float partialTick) {
        int h = entity.getId() * 0x9E3779B1;
        // Twelve bits give a phase spread over a full cycle; eight more give a speed from 0.05 to
        // 0.11 radians per tick.
        float phase     = ((h >>> 4)  & 0xFFF) / 4095.0f * (float) (Math.PI * 2.0);
        float speed     = 0.05f + ((h >>> 16) & 0xFF) / 255.0f * 0.06f;
        // Brightness swings between 0.25 and 1.0; ageInTicks already includes the partial tick.
        return 0.625f + 0.375f * (float) Math.sin(ageInTicks * speed + phase);
    }

    public GlowingEyesLayer(RenderLayerParent<EvolvedZombie, EvolvedZombieModel> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                       EvolvedZombie entity, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (entity.isInvisible()) return;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        int zombieBlockLight = entity.level().getBrightness(LightLayer.BLOCK, entity.blockPosition());
        int playerBlockLight = entity.level().getBrightness(LightLayer.BLOCK, player.blockPosition());
        // Player light must be at least 7 and at least 5 above the zombie's: with the player at
        // 12, a zombie at 6 shows its eyes, while one at 8 (gap 4) does not.
        if (playerBlockLight < 7 || (playerBlockLight - zombieBlockLight) < 5) return;

        float[] c  = eyeColor(entity);
        float   p  = eyePulse(entity, ageInTicks, partialTick);
        VertexConsumer vc = bufferSource.getBuffer(EYES_TYPE);

        // Pack the pulsed eye colour as opaque ARGB
        int color = 0xFF000000
                | ((int) (255 *  c[0] * p) << 16)
                | ((int) (255 *  c[1] * p) <<  8)
                |  (int) (255 *  c[2] * p);

        // Channels stay within 0 to 255 because colour and pulse never exceed 1: green at pulse 1
        // packs to 51, 255, 51, and at pulse 0.25 to 12, 63, 12.
        this.getParentModel().renderToBuffer(
                poseStack, vc, 15728640,
                OverlayTexture.NO_OVERLAY, color);
    }
}
