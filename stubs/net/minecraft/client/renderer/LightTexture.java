// Stand-in for the game's LightTexture: packs block and sky light (0..15) into the int the renderers pass around.
package net.minecraft.client.renderer;

public final class LightTexture {
    public static final int FULL_BRIGHT = pack(15, 15);

    private LightTexture() {}

    public static int pack(int block, int sky) { return block << 4 | sky << 20; }
}
