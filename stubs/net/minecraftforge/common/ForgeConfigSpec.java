// Stand-in for net.minecraftforge.common.ForgeConfigSpec: a typed config schema over night-config that validates, clamps and fills a loaded config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import javax.annotation.Nullable;

public class ForgeConfigSpec {
    private final Config spec, values;
    private final List<ConfigValue<?>> all;
    @Nullable private CommentedConfig config;

    private ForgeConfigSpec(Config spec, Config values, List<ConfigValue<?>> all) { this.spec = spec; this.values = values; this.all = all; }

    static Config newConfig() { return Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport()); }

    /** The ValueSpec of every key (nested sections for pushed paths). */
    public UnmodifiableConfig getSpec() { return spec.unmodifiable(); }
    /** The ConfigValue of every key (nested sections for pushed paths). */
    public UnmodifiableConfig getValues() { return values.unmodifiable(); }
    public boolean isLoaded() { return config != null; }

    /** Binds a loaded config: missing or invalid values become defaults, numbers are clamped, comments are set. */
    public void acceptConfig(@Nullable CommentedConfig config) {
        this.config = config;
        if (config == null) return;
        for (ConfigValue<?> v : all) {
            Object raw = config.get(v.path);
            Object fixed = v.spec.correct(raw);
            if (!Objects.equals(raw, fixed)) config.set(v.path, fixed);
            if (v.spec.comment != null) config.setComment(v.path, v.spec.comment);
        }
    }

    public void save() { if (config instanceof FileConfig f) f.save(); }

    public static class Builder {
        private final Config spec = newConfig(), values = newConfig();
        private final List<ConfigValue<?>> all = new ArrayList<>();
        private final List<String> section = new ArrayList<>();
        @Nullable private String comment;

        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }
        public Builder push(String path) { section.addAll(Arrays.asList(path.split("\\."))); return this; }
        public Builder pop() { return pop(1); }
        public Builder pop(int n) {
            if (n > section.size()) throw new IllegalArgumentException("Attempted to pop " + n + " sections when only " + section.size() + " present");
            for (int i = 0; i < n; i++) section.remove(section.size() - 1);
            return this;
        }

        private <T, C extends ConfigValue<T>> C add(String path, ValueSpec spec, C value) {
            List<String> full = new ArrayList<>(section);
            full.addAll(Arrays.asList(path.split("\\.")));
            if (this.spec.contains(full)) throw new IllegalArgumentException("Config key " + String.join(".", full) + " defined twice");
            value.path = List.copyOf(full);
            value.spec = spec;
            this.spec.set(full, spec);
            values.set(full, value);
            all.add(value);
            comment = null;
            return value;
        }

        public BooleanValue define(String path, boolean def) {
            return add(path, new ValueSpec(comment, null, def, o -> o instanceof Boolean), new BooleanValue(def));
        }
        public <T> ConfigValue<T> define(String path, T def) {
            Class<?> c = def.getClass();
            return define(path, def, c::isInstance);
        }
        public <T> ConfigValue<T> define(String path, T def, Predicate<Object> validator) {
            return add(path, new ValueSpec(comment, null, def, validator), new ConfigValue<>(def));
        }
        public IntValue defineInRange(String path, int def, int min, int max) {
            return add(path, new ValueSpec(comment, new Range<>(Integer.class, min, max), def, null), new IntValue(def));
        }
        public DoubleValue defineInRange(String path, double def, double min, double max) {
            return add(path, new ValueSpec(comment, new Range<>(Double.class, min, max), def, null), new DoubleValue(def));
        }
        /** A list whose elements must each pass the validator; invalid elements are dropped on load. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> def, Predicate<Object> elementValidator) {
            ValueSpec s = new ValueSpec(comment, null, def, o -> o instanceof List<?> l && l.stream().allMatch(elementValidator));
            s.elementValidator = elementValidator;
            return add(path, s, new ConfigValue<>(def));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec built = new ForgeConfigSpec(spec, values, List.copyOf(all));
            all.forEach(v -> v.owner = built);
            return built;
        }
    }

    public static class ValueSpec {
        @Nullable private final String comment;
        @Nullable private final Range<?> range;
        private final Object def;
        @Nullable private final Predicate<Object> validator;
        @Nullable private Predicate<Object> elementValidator;

        ValueSpec(@Nullable String comment, @Nullable Range<?> range, Object def, @Nullable Predicate<Object> validator) {
            this.comment = comment; this.range = range; this.def = def; this.validator = validator;
        }
        @Nullable public String getComment() { return comment; }
        @Nullable public Range<?> getRange() { return range; }
        public Object getDefault() { return def; }
        public boolean test(@Nullable Object v) { return range != null ? range.test(v) : v != null && validator.test(v); }

        /** The value to keep for a raw config entry: the entry when valid, clamped or filtered when fixable, else the default. */
        public Object correct(@Nullable Object v) {
            if (test(v)) return v;
            if (range != null) return v instanceof Number n ? range.clamp(n) : def;
            if (elementValidator != null && v instanceof List<?> l) return new ArrayList<>(l.stream().filter(elementValidator).toList());
            return def;
        }
    }

    public static class Range<V extends Comparable<? super V>> {
        private final Class<V> type;
        private final V min, max;

        Range(Class<V> type, V min, V max) { this.type = type; this.min = min; this.max = max; }
        public V getMin() { return min; }
        public V getMax() { return max; }
        public boolean test(@Nullable Object v) {
            return type.isInstance(v) && type.cast(v).compareTo(min) >= 0 && type.cast(v).compareTo(max) <= 0;
        }
        V clamp(Number n) {
            Object c;
            if (type == Integer.class) c = (int) Math.max((Integer) min, Math.min((Integer) max, n.longValue()));
            else c = Math.max((Double) min, Math.min((Double) max, n.doubleValue()));
            return type.cast(c);
        }
        @Override public String toString() { return min + " ~ " + max; }
    }

    public static class ConfigValue<T> {
        List<String> path;
        ValueSpec spec;
        ForgeConfigSpec owner;
        private final T def;
        private T memory;

        ConfigValue(T def) { this.def = def; this.memory = def; }

        public List<String> getPath() { return path; }
        public T getDefault() { return def; }

        @SuppressWarnings("unchecked")
        public T get() {
            // Before a config is bound, this returns the in-memory value, which starts at the
            // default; Forge's ConfigValue.get throws IllegalStateException instead.
            if (owner == null || owner.config == null) return memory;
            Object raw = owner.config.get(path);
            return raw == null ? def : convert(raw);
        }
        @SuppressWarnings("unchecked")
        T convert(Object raw) { return (T) raw; }

        public void set(T value) {
            // Without a bound config, the value is only kept in memory; Forge's ConfigValue.set
            // throws IllegalStateException instead.
            if (owner != null && owner.config != null) owner.config.set(path, value);
            else memory = value;
        }
        public void save() { if (owner != null) owner.save(); }
        @Override public String toString() { return String.join(".", path) + "=" + get(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) { super(def); }
    }
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def) { super(def); }
        @Override Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def) { super(def); }
        @Override Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }
}
