// Stand-in for the game's EditBox: a one-line text field (value, cursor, max length, filter, editable, responder) that takes typed characters and editing keys while focused.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean editable = true;
    private Predicate<String> filter = Objects::nonNull;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }


    public void setFilter(Predicate<String> filter) { this.filter = filter; }

    public void setEditable(boolean editable) { this.editable = editable; }


    public String getValue() { return value; }


    public void setCursorPosition(int pos) { cursorPos = Math.max(0, Math.min(value.length(), pos)); }

    public void moveCursorToEnd() { cursorPos = value.length(); }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) changeValue(value.substring(0, maxLength));
    }

    /** Replaces the text when the filter accepts it (cut to the max length), cursor at the end. */
    public void setValue(String text) {
        if (!filter.test(text)) return;
        changeValue(text.length() > maxLength ? text.substring(0, maxLength) : text);
        moveCursorToEnd();
    }

    /** Types text at the cursor: control characters are dropped, it is cut to the room left, and the filter must accept the result. */
    public void insertText(String text) {
        StringBuilder clean = new StringBuilder();
        for (char c : text.toCharArray()) if (allowed(c)) clean.append(c);
        String add = clean.substring(0, Math.min(clean.length(), Math.max(0, maxLength - value.length())));
        String next = value.substring(0, cursorPos) + add + value.substring(cursorPos);
        if (!filter.test(next)) return;
        int cursor = cursorPos + add.length();
        changeValue(next);
        setCursorPosition(cursor);
    }

    /** Deletes count characters after the cursor, or before it when count is negative. */
    public void deleteChars(int count) {
        int from = Math.max(0, Math.min(cursorPos, cursorPos + count)), to = Math.min(value.length(), Math.max(cursorPos, cursorPos + count));
        String next = value.substring(0, from) + value.substring(to);
        if (from == to || !filter.test(next)) return;
        changeValue(next);
        setCursorPosition(from);
    }

    private void changeValue(String next) {
        value = next;
        if (responder != null) responder.accept(next);
    }

    private static boolean allowed(char c) { return c >= ' ' && c != 127 && c != '\u00a7'; }

    private boolean canConsumeInput() { return visible && isFocused() && editable; }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput() || !allowed(c)) return false;
        insertText(Character.toString(c));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Only single-step editing keys exist here; the game's box also selects, copies, cuts,
        // pastes and moves by word.
        switch (keyCode) {
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> setCursorPosition(cursorPos + 1);
            case 263 -> setCursorPosition(cursorPos - 1);
            case 268 -> setCursorPosition(0);
            case 269 -> moveCursorToEnd();
            default -> { return false; }
        }
        return true;
    }

    /** A click puts the cursor at the clicked character. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        // Measured from the start of the text; the game measures from the first visible character
        // once the box has scrolled.
        setCursorPosition(font.plainSubstrByWidth(value, (int) mouseX - getX() - 4).length());
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        String shown = font.plainSubstrByWidth(value, width - 8);
        graphics.drawString(font, shown, getX() + 4, getY() + (height - 8) / 2, editable ? 0xE0E0E0 : 0x707070);
    }
}
