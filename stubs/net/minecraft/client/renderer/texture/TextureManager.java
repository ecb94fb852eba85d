// Stand-in for the game's TextureManager: keeps registered textures by location (replacing one closes the old).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void register(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = textures.put(location, texture);
        if (old != null && old != texture) old.close();
    }

    /** The texture registered under the location; null when none was (no resource packs are loaded here). */
    @Nullable
    public AbstractTexture getTexture(ResourceLocation location) { return textures.get(location); }
}
