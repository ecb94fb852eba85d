// Stand-in for the game's ContainerObjectSelectionList: a vertical, scrollable list of rows that each hold widgets; lays rows out when rendered and routes input to the row under the mouse or the focused row.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/**
 * Rows are laid out from the list's top edge plus a 4-pixel inset, shifted up by the scroll
 * amount. Unlike the game's list, only the rows are drawn: there is no background, no separators
 * and no scrollbar. A click in the scrollbar column finds no row and is refused rather than
 * dragging, so only the mouse wheel scrolls.
 */
public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;
    @Nullable
    private E focused;

    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.literal(""));
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public List<E> children() { return entries; }

    public int getRowWidth() { return 220; }

    protected int getScrollbarPosition() { return getX() + width / 2 + 124; }

    public int getRowLeft() { return getX() + width / 2 - getRowWidth() / 2 + 2; }

    protected int getRowTop(int index) { return getY() + 4 - (int) scrollAmount + index * itemHeight; }

    public int getMaxScroll() { return Math.max(0, entries.size() * itemHeight + 4 - (height - 4)); }


    public void setScrollAmount(double amount) { scrollAmount = Math.max(0, Math.min(getMaxScroll(), amount)); }

    @Nullable
    protected E getEntryAtPosition(double mouseX, double mouseY) {
        int left = getX() + width / 2 - getRowWidth() / 2, right = left + getRowWidth();
        if (mouseX < left || mouseX >= right || mouseX >= getScrollbarPosition() || mouseY < getY() || mouseY >= getBottom()) return null;
        int index = (int) Math.floor((mouseY - getY() - 4 + scrollAmount) / itemHeight);
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        E hovered = isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        for (int i = 0; i < entries.size(); i++) {
            int top = getRowTop(i);
            // The game clips rows to the list's area. Here a row that only partly overlaps the
            // list is drawn whole.
            if (top + itemHeight < getY() || top > getBottom()) continue;
            E entry = entries.get(i);
            entry.render(graphics, i, top, getRowLeft(), getRowWidth(), itemHeight - 4, mouseX, mouseY, entry == hovered, partialTick);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        E entry = getEntryAtPosition(mouseX, mouseY);
        if (entry == null || !entry.mouseClicked(mouseX, mouseY, button)) return false;
        setFocusedEntry(entry);
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        setScrollAmount(scrollAmount - scrollY * itemHeight / 2.0);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        return focused != null && focused.charTyped(codePoint, modifiers);
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (!focused) setFocusedEntry(null);
    }

    private void setFocusedEntry(@Nullable E entry) {
        ContainerEventHandler.moveFocus(focused, entry);
        focused = entry;
    }

    /** A row: its widgets get the clicks and keys that reach it. */
    public abstract static class Entry<E extends Entry<E>> implements ContainerEventHandler {
        @Nullable
        private GuiEventListener focusedChild;

        public abstract void render(GuiGraphics graphics, int index, int top, int left, int rowWidth, int rowHeight,
                                    int mouseX, int mouseY, boolean hovering, float partialTick);

        public abstract List<? extends NarratableEntry> narratables();

        @Override
        @Nullable
        public GuiEventListener getFocused() { return focusedChild; }

        @Override
        public void setFocused(@Nullable GuiEventListener child) {
            ContainerEventHandler.moveFocus(focusedChild, child);
            focusedChild = child;
        }
    }
}
