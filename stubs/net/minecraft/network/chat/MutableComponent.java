// Stand-in for net.minecraft.network.chat.MutableComponent: the one Component implementation; holds text or key+args, formats, siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    @Nullable private final String text, key;
    private final Object[] args;
    private final List<ChatFormatting> formats = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    public MutableComponent withStyle(ChatFormatting... add) { formats.addAll(Arrays.asList(add)); return this; }
    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }

    @Override public List<Component> getSiblings() { return siblings; }
    @Override public List<ChatFormatting> getFormats() { return formats; }

    @Override public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args.clone());
        c.formats.addAll(formats);
        siblings.forEach(s -> c.siblings.add(s.copy()));
        return c;
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(text != null ? text : format(Language.getInstance().getOrDefault(key), args));
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    /** Fills %s and %n$s with the arguments (components as their text); %% is a percent sign. */
    static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            char d = pattern.charAt(i + 1);
            if (d == '%') { out.append('%'); i++; continue; }
            int j = i + 1, index = -1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1; i = j + 1;
            } else if (d == 's') {
                index = next++; i++;
            } else { out.append(c); continue; }
            // A missing argument becomes empty text here, whereas Minecraft treats the pattern as
            // invalid and shows it unformatted.
            Object a = index >= 0 && index < args.length ? args[index] : "";
            out.append(a instanceof Component comp ? comp.getString() : String.valueOf(a));
        }
        return out.toString();
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent m && Objects.equals(m.text, text) && Objects.equals(m.key, key)
                && Arrays.equals(m.args, args) && m.formats.equals(formats) && m.siblings.equals(siblings));
    }
    @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), formats, siblings); }
    @Override public String toString() { return getString(); }
}
