// Stand-in for the game's GuiGraphics: keeps every string "drawn" (text, position, colour) so callers can see what a screen shows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record DrawnString(String text, int x, int y, int color) {}

    private final List<DrawnString> strings = new ArrayList<>();
    private boolean blurred;

    /** [host] The strings drawn so far, in order. */
    public List<DrawnString> strings() { return strings; }

    /** [host] A screen's backdrop: one blur a frame (a second one fails, as in the game), covering every string drawn so far. */
    public void blurBackdrop() {
        if (blurred) throw new IllegalStateException("Can only blur once per frame");
        blurred = true;
        strings.clear();
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        strings.add(new DrawnString(text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }

    /** A tooltip box is drawn next to the mouse: here its text is kept like any other string. */
    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        drawString(font, text, mouseX + 12, mouseY - 12, 0xFFFFFF);
    }
}
