// Stand-in for the game's VertexConsumer: receives the vertices a model or renderer emits.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** One vertex: position (world-ish, after the pose), ARGB colour, texture uv, overlay, packed light, normal. */
    void addVertex(float x, float y, float z, int argb, float u, float v, int overlay, int light, float nx, float ny, float nz);
}
