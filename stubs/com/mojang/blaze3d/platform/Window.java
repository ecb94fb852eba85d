// Stand-in for the game window: only its size and the GUI scale that screens are laid out with.
package com.mojang.blaze3d.platform;

public class Window {
    private int width, height, guiScale;

    public Window(int width, int height, int guiScale) { setSize(width, height, guiScale); }

    /** [host] Resizes the (invisible) window. */
    public void setSize(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = Math.max(1, guiScale);
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / (double) guiScale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / (double) guiScale); }
}
