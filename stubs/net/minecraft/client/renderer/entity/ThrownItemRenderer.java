// Stand-in for the game's ThrownItemRenderer: draws a thrown item as one camera-facing square with the item's sprite.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T> {
    private final float scale;
    private final boolean fullBright;

    public ThrownItemRenderer(EntityRendererProvider.Context context) { this(context, 1.0F, false); }

    public ThrownItemRenderer(EntityRendererProvider.Context context, float scale, boolean fullBright) {
        super(context);
        this.scale = scale;
        this.fullBright = fullBright;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (entity.getItem().isEmpty()) return;
        poseStack.pushPose();
        poseStack.scale(scale, scale, scale);
        poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        // A single square with a per-item sprite path stands in for the game's item-model draw
        // through its item renderer, whose getTextureLocation gives the block atlas.
        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutout(getTextureLocation(entity)));
        Matrix4f m = poseStack.last().pose();
        Vector3f n = poseStack.last().normal().transform(new Vector3f(0, 0, 1)).normalize();
        // Both block and sky light go to 15; the game's fullBright only lifts the block light to
        // 15.
        int light = fullBright ? LightTexture.FULL_BRIGHT : packedLight;
        float[][] corners = {{-0.25F, 0, 0, 1}, {0.25F, 0, 1, 1}, {0.25F, 0.5F, 1, 0}, {-0.25F, 0.5F, 0, 0}};
        for (float[] c : corners) {
            Vector4f p = m.transform(new Vector4f(c[0], c[1], 0, 1));
            vc.addVertex(p.x, p.y, p.z, -1, c[2], c[3], OverlayTexture.NO_OVERLAY, light, n.x, n.y, n.z);
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /** The item's own sprite, textures/item/<id>.png in its namespace. */
    @Override
    public ResourceLocation getTextureLocation(T entity) {
        ItemStack stack = entity.getItem();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.getItem());
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/item/" + id.getPath() + ".png");
    }
}
