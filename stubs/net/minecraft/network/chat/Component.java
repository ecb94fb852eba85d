// Stand-in for net.minecraft.network.chat.Component: chat text (literal or translated) with formats and appended siblings.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.ChatFormatting;

public interface Component {
    /** The plain text, with translations resolved and siblings appended. */
    String getString();
    List<Component> getSiblings();
    List<ChatFormatting> getFormats();
    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent empty() { return literal(""); }
}
