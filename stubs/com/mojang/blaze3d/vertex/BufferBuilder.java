// Stand-in for the game's BufferBuilder: keeps every vertex it is given (nothing is uploaded or drawn).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public record Vertex(float x, float y, float z, int argb, float u, float v, int overlay, int light, float nx, float ny, float nz) {}

    private final List<Vertex> vertices = new ArrayList<>();

    @Override
    public void addVertex(float x, float y, float z, int argb, float u, float v, int overlay, int light, float nx, float ny, float nz) {
        vertices.add(new Vertex(x, y, z, argb, u, v, overlay, light, nx, ny, nz));
    }

    public List<Vertex> vertices() { return vertices; }
}
