// Stand-in for the game's CycleButton: a button that steps through a list of values, shows the current one and reports each change.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

/**
 * The button steps through a fixed list of values, relabelling itself and reporting each change.
 * Unlike the game's button, which steps back when Shift is held, a press always moves forward.
 */
public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final boolean displayOnlyValue;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, int index,
                        Function<T, Component> valueStringifier, boolean displayOnlyValue, OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.literal(""));
        this.name = name;
        this.values = values;
        this.index = index;
        this.valueStringifier = valueStringifier;
        this.displayOnlyValue = displayOnlyValue;
        this.onValueChange = onValueChange;
        setMessage(label(values.get(index)));
    }

    /**
     * The game labels these values with its translated on/off texts. Here they are the fixed
     * English words.
     */
    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<Boolean>(b -> Component.literal(b ? "ON" : "OFF")).withValues(List.of(true, false)).withInitialValue(initialValue);
    }

    private Component label(T value) {
        Component text = valueStringifier.apply(value);
        return displayOnlyValue ? text : Component.literal(name.getString() + ": " + text.getString());
    }

    /** A press moves to the next value (wrapping) and reports it. */
    @Override
    public void onPress() { cycle(1); }

    public void cycle(int delta) {
        index = Math.floorMod(index + delta, values.size());
        T value = values.get(index);
        setMessage(label(value));
        onValueChange.onValueChange(this, value);
    }

    public T getValue() { return values.get(index); }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private List<T> values = List.of();
        private T initialValue;
        private boolean displayOnlyValue;

        public Builder(Function<T, Component> valueStringifier) { this.valueStringifier = valueStringifier; }

        public Builder<T> withValues(List<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        public Builder<T> withInitialValue(T value) {
            this.initialValue = value;
            return this;
        }

        public Builder<T> displayOnlyValue() {
            this.displayOnlyValue = true;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            if (values.isEmpty()) throw new IllegalStateException("No values for cycle button");
            int index = initialValue == null ? 0 : Math.max(0, values.indexOf(initialValue));
            return new CycleButton<>(x, y, width, height, name, values, index, valueStringifier, displayOnlyValue, onValueChange);
        }
    }
}
