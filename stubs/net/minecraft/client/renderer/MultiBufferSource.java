// Stand-in for the game's MultiBufferSource: hands out one vertex buffer per RenderType; BufferSource keeps them all for inspection.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override
        public BufferBuilder getBuffer(RenderType type) { return buffers.computeIfAbsent(type, t -> new BufferBuilder()); }

        /** [host] Every buffer asked for so far, by render type, in request order. */
        public Map<RenderType, BufferBuilder> buffers() { return buffers; }
    }
}
