// Stand-in for the game's ModelPart: a posed box (pivot, rotation, scale) with textured cubes and named children; render emits the cube faces as vertices.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public float xScale = 1, yScale = 1, zScale = 1;
    /**
     * The game's ModelPart also keeps a skipDraw flag and an initial pose to reset to; neither
     * exists here, so pose values stay as the last setupAnim left them.
     */
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public List<Cube> getCubes() { return cubes; }

    public void setPos(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }

    public void setRotation(float xRot, float yRot, float zRot) { this.xRot = xRot; this.yRot = yRot; this.zRot = zRot; }

    public void copyFrom(ModelPart other) {
        x = other.x; y = other.y; z = other.z;
        xRot = other.xRot; yRot = other.yRot; zRot = other.zRot;
        xScale = other.xScale; yScale = other.yScale; zScale = other.zScale;
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1 || yScale != 1 || zScale != 1) poseStack.scale(xScale, yScale, zScale);
    }

    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) {
        render(poseStack, consumer, light, overlay, -1);
    }

    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int argb) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (Cube cube : cubes) cube.emit(poseStack.last(), consumer, light, overlay, argb);
        for (ModelPart child : children.values()) child.render(poseStack, consumer, light, overlay, argb);
        poseStack.popPose();
    }

    /** A box in model units (1/16 block) with its texture offset in the standard box layout. */
    public record Cube(int u, int v, float minX, float minY, float minZ, int w, int h, int d, float grow, boolean mirror,
                       float texWidth, float texHeight) {
        private void emit(PoseStack.Pose pose, VertexConsumer out, int light, int overlay, int argb) {
            // Faces are rebuilt on each render, where the game's Cube builds its polygons once;
            // one grow serves all three axes and all six faces are always drawn, while the game
            // takes a grow per axis and a set of visible faces.
            float x0 = minX - grow, y0 = minY - grow, z0 = minZ - grow, x1 = minX + w + grow, y1 = minY + h + grow, z1 = minZ + d + grow;
            if (mirror) { float t = x0; x0 = x1; x1 = t; }
            // Each face: 4 corners (counter-clockwise seen from outside), its uv rectangle and its normal.
            face(pose, out, light, overlay, argb, new float[][]{{x1, y0, z1}, {x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}}, u + d, v, u + d + w, v + d, 0, -1, 0);
            face(pose, out, light, overlay, argb, new float[][]{{x1, y1, z0}, {x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}}, u + d + w, v + d, u + d + w + w, v, 0, 1, 0);
            face(pose, out, light, overlay, argb, new float[][]{{x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}, {x0, y1, z0}}, u, v + d, u + d, v + d + h, -1, 0, 0);
            face(pose, out, light, overlay, argb, new float[][]{{x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}, {x1, y1, z0}}, u + d, v + d, u + d + w, v + d + h, 0, 0, -1);
            face(pose, out, light, overlay, argb, new float[][]{{x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}, {x1, y1, z1}}, u + d + w, v + d, u + d + w + d, v + d + h, 1, 0, 0);
            face(pose, out, light, overlay, argb, new float[][]{{x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}, {x0, y1, z1}}, u + d + w + d, v + d, u + d + w + d + w, v + d + h, 0, 0, 1);
        }

        private void face(PoseStack.Pose pose, VertexConsumer out, int light, int overlay, int argb, float[][] c,
                          float u0, float v0, float u1, float v1, float nx, float ny, float nz) {
            if (mirror) { float t = u0; u0 = u1; u1 = t; nx = -nx; }
            Matrix4f m = pose.pose();
            Matrix3f nm = pose.normal();
            Vector3f n = nm.transform(new Vector3f(nx, ny, nz)).normalize();
            float[][] uv = {{u1, v0}, {u0, v0}, {u0, v1}, {u1, v1}};
            for (int i = 0; i < 4; i++) {
                Vector4f p = m.transform(new Vector4f(c[i][0] / 16.0F, c[i][1] / 16.0F, c[i][2] / 16.0F, 1));
                out.addVertex(p.x, p.y, p.z, argb, uv[i][0] / texWidth, uv[i][1] / texHeight, overlay, light, n.x, n.y, n.z);
            }
        }
    }
}
