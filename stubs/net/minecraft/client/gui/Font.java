// Stand-in for the game's Font: text metrics (a fixed glyph width table, 9-pixel lines); nothing is drawn.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {

    /** Advance of one glyph in GUI pixels: narrow punctuation and letters are thinner, the rest 6. */
    public int width(char c) {
        if (c == ' ') return 4;
        if ("!.,:;|i'".indexOf(c) >= 0) return 2;
        if ("l`".indexOf(c) >= 0) return 3;
        if ("It[]".indexOf(c) >= 0) return 4;
        if ("fk<>\"()*{}".indexOf(c) >= 0) return 5;
        return 6;
    }

    public int width(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) w += width(text.charAt(i));
        return w;
    }

    public int width(Component text) { return width(text.getString()); }

    /** The longest prefix of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int w = 0, i = 0;
        while (i < text.length() && w + width(text.charAt(i)) <= maxWidth) w += width(text.charAt(i++));
        return text.substring(0, i);
    }
}
