/*
 * Config screen that lists each top-level value of Config.SPEC as a row with a label and a
 * control, and returns to the previous screen when closed. Boolean toggles write to their config
 * value at once. Edit boxes instead register save callbacks in pendingSaves, which run only in
 * onClose, followed by Config.applyFromSpec. init rebuilds the list and clears those callbacks, so
 * only the current set of boxes is saved.
 */
package org.caldavia.caldavia.client;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

import org.caldavia.caldavia.Config;

public class ModConfigScreen extends Screen {

    private static final int CONTROL_WIDTH = 100;

    private final Screen parent;
    private ConfigList list;

    // Registered as text fields are created; flushed in onClose()
    private final List<Runnable> pendingSaves = new ArrayList<>();

    public ModConfigScreen(Screen parent) {
        super(Component.literal("Caldavia Config"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again when the screen is resized and builds new boxes, so callbacks bound to
        // the old ones are dropped; text typed into them but not yet saved is lost.
        pendingSaves.clear();

        list = new ConfigList();
        this.addWidget(list);

        // The Done button and the Escape key both end in onClose, so either way saves the pending
        // edits.
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 27, 200, 20)
                .build());
    }

    @Override
    public void onClose() {
        // Text edits reach the config only here, before it is reapplied; a callback whose text
        // fails to parse leaves that value unchanged.
        pendingSaves.forEach(Runnable::run);
        Config.applyFromSpec();
        this.minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background first, so the list and title go on top of it.
        super.render(graphics, mouseX, mouseY, partialTick);
        list.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, this.title, this.width / 2, 9, 0xFFFFFF);
    }

    // -------------------------------------------------------------------------
    // Row list
    // -------------------------------------------------------------------------

    private class ConfigList extends ContainerObjectSelectionList<ConfigList.Row> {

        /**
         * The list is the screen height less 36 tall, its rows start 24 down, and each row is 25
         * tall. Only entries that are a ConfigValue with a matching ValueSpec get a row, so nested
         * sections, whose entries are sub-configs, are skipped.
         */
        ConfigList() {
            super(ModConfigScreen.this.minecraft, ModConfigScreen.this.width,
                    ModConfigScreen.this.height - 36, 24, 25);
            UnmodifiableConfig specs = Config.SPEC.getSpec();
            Config.SPEC.getValues().valueMap().forEach((key, val) -> {
                if (val instanceof ForgeConfigSpec.ConfigValue<?> value
                        && specs.valueMap().get(key) instanceof ForgeConfigSpec.ValueSpec spec) {
                    this.addEntry(new Row(key, value, spec));
                }
            });
        }

        @Override
        public int getRowWidth() {
            // Capped at 340 wide and kept 20 px clear of each side on narrow screens.
            return Math.min(340, width - 40);
        }

        @Override
        protected int getScrollbarPosition() {
            // Puts the scrollbar 8 px right of the centred row; at width 400 the row is 340 wide
            // and the bar sits at x 378.
            return this.width / 2 + this.getRowWidth() / 2 + 8;
        }

        /**
         * The control is chosen from the runtime type of the current value, not from the spec.
         */
        private AbstractWidget buildControl(String key, ForgeConfigSpec.ConfigValue<?> raw,
                                            ForgeConfigSpec.ValueSpec spec) {
            Object current = raw.get();

            if (current instanceof Boolean boolVal) {
                @SuppressWarnings("unchecked")
                ForgeConfigSpec.ConfigValue<Boolean> value = (ForgeConfigSpec.ConfigValue<Boolean>) raw;
                // The toggle calls value.set on each click without waiting for onClose.
                return CycleButton.onOffBuilder(boolVal)
                        .displayOnlyValue()
                        .create(0, 0, CONTROL_WIDTH, 20, Component.literal(key),
                                (btn, val) -> value.set(val));
            }

            // All other types use an EditBox
            EditBox box = new EditBox(ModConfigScreen.this.font, 0, 0, CONTROL_WIDTH, 20,
                    Component.literal(key));
            // Set before the value, because EditBox cuts text to its default limit of 32
            // characters, which would shorten long lists.
            box.setMaxLength(512);

            if (current instanceof Integer intVal) {
                @SuppressWarnings("unchecked")
                ForgeConfigSpec.ConfigValue<Integer> value = (ForgeConfigSpec.ConfigValue<Integer>) raw;
                box.setValue(String.valueOf(intVal));
                // The filter lets through only an optional minus and digits, but an empty box or a
                // lone minus still fails to parse and the value stays as it was. With a range of 1
                // to 64, typing 100 saves 64.
                box.setFilter(s -> s.matches("-?\\d*"));
                pendingSaves.add(() -> {
                    try {
                        value.set((int) clampToRange(Integer.parseInt(box.getValue().trim()), spec));
                    } catch (NumberFormatException ignored) {}
                });
            } else if (current instanceof Double doubleVal) {
                @SuppressWarnings("unchecked")
                ForgeConfigSpec.ConfigValue<Double> value = (ForgeConfigSpec.ConfigValue<Double>) raw;
                box.setValue(String.valueOf(doubleVal));
                // A lone dot or minus also fails Double.parseDouble and is ignored, while 5.
                // parses as 5.0.
                box.setFilter(s -> s.matches("-?\\d*\\.?\\d*"));
                pendingSaves.add(() -> {
                    try {
                        value.set(clampToRange(Double.parseDouble(box.getValue().trim()), spec));
                    } catch (NumberFormatException ignored) {}
                });
            } else if (current instanceof List<?> listVal) {
                @SuppressWarnings("unchecked")
                ForgeConfigSpec.ConfigValue<List<? extends String>> value = (ForgeConfigSpec.ConfigValue<List<? extends String>>) raw;
                box.setValue(String.join(", ", (Iterable<String>) listVal));
                // Saved by splitting on commas, trimming and dropping blanks, so a,, b becomes [a,
                // b]; an entry cannot itself contain a comma.
                pendingSaves.add(() -> value.set(
                        Arrays.stream(box.getValue().split(","))
                                .map(String::trim)
                                .filter(s -> !s.isEmpty())
                                .toList()));
            } else {
                box.setValue(String.valueOf(current));
                // Any other type is shown read-only and never saved.
                box.setEditable(false);
            }

            return box;
        }

        private double clampToRange(double v, ForgeConfigSpec.ValueSpec spec) {
            // Values pass through unchanged when there is no range or its bounds are not numbers;
            // integer values are clamped as doubles and cast back.
            var range = spec.getRange();
            if (range != null
                    && range.getMin() instanceof Number min
                    && range.getMax() instanceof Number max) {
                return Math.max(min.doubleValue(), Math.min(max.doubleValue(), v));
            }
            return v;
        }

        private class Row extends ContainerObjectSelectionList.Entry<Row> {
            private final Component label;
            private final AbstractWidget control;

            Row(String key, ForgeConfigSpec.ConfigValue<?> value, ForgeConfigSpec.ValueSpec spec) {
                this.label = Component.literal(key);
                this.control = buildControl(key, value, spec);
                if (spec.getComment() != null) {
                    this.control.setTooltip(Tooltip.create(Component.literal(spec.getComment())));
                }
            }

            @Override
            public void render(GuiGraphics graphics, int index, int top, int left, int rowWidth,
                               int rowHeight, int mouseX, int mouseY, boolean hovering,
                               float partialTick) {
                graphics.drawString(ModConfigScreen.this.font, label, left, top + 6, 0xFFFFFF);
                // Position is set on every render because scrolling moves the row; the control
                // sits right-aligned, 10 px in from the row's right edge.
                control.setX(left + rowWidth - CONTROL_WIDTH - 10);
                control.setY(top);
                control.render(graphics, mouseX, mouseY, partialTick);
            }

            @Override
            public List<? extends GuiEventListener> children() {
                // Returning the control as the only child lets clicks, key presses and narration
                // reach it through the list.
                return List.of(control);
            }

            @Override
            public List<? extends NarratableEntry> narratables() {
                return List.of(control);
            }
        }
    }
}
