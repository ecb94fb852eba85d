// Stand-in for the game's AbstractTexture: something the TextureManager keeps under a location.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {}
}
