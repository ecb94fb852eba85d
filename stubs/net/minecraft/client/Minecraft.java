// Stand-in for the game client: one instance holding the player, level, font, textures, entity renderers and the open screen (nothing is shown).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    @Nullable
    public LocalPlayer player;
    /** The level the player is in (the server's level in this stand-in). */
    @Nullable
    public Level level;
    @Nullable
    public Screen screen;
    public final Font font = new Font();
    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(new EntityModelSet(), font);
    private final Window window = new Window(854, 480, 2);

    private Minecraft() {}

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public TextureManager getTextureManager() { return textureManager; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }


    /** Closes the open screen and opens the new one at the window's GUI size (null: no screen). */
    public void setScreen(@Nullable Screen next) {
        // Null always leaves no screen here; the game instead opens its title screen when no level
        // is loaded.
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }
}
