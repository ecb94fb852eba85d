// Stand-in for the game's DynamicTexture: a texture backed by a NativeImage made at runtime (kept, not uploaded).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }


    @Override
    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }
}
