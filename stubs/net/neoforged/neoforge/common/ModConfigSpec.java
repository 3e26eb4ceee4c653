// Stand-in for NeoForge's ModConfigSpec (NeoForge 21.1), which can't be had here: values with a default and a current value, readable once the spec is loaded; save() keeps them in memory.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public boolean isLoaded() { return loaded; }
    public void save() {}

    /**
     * Resets every value to its default and reads no file; NeoForge loads the saved values and
     * corrects any that fail validation.
     */
    @Override public void load() {
        values.forEach(ConfigValue::reset);
        loaded = true;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> path = new ArrayList<>();

        public Builder comment(String comment) { return this; }
        public Builder push(String section) { path.add(section); return this; }
        public Builder pop() { path.removeLast(); return this; }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private String path(String name) { return String.join(".", path) + (path.isEmpty() ? "" : ".") + name; }

        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(path(name), defaultValue)); }
        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) { return add(new EnumValue<>(path(name), defaultValue)); }
        /**
         * Both defineInRange overloads drop min and max, so neither set() nor load() ever checks a
         * range, unlike NeoForge's spec.
         */
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) { return add(new DoubleValue(path(name), defaultValue)); }
        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return add(new IntValue(path(name), defaultValue)); }

        /**
         * The element validator is ignored, so no list element is ever checked.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), defaultValue));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values);
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public String getPath() { return path; }
        public T getDefault() { return defaultValue; }
        public void set(T value) { this.value = value; }
        void reset() { this.value = defaultValue; }

        @Override public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, Boolean defaultValue) { super(path, defaultValue); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, Integer defaultValue) { super(path, defaultValue); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, Double defaultValue) { super(path, defaultValue); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(String path, T defaultValue) { super(path, defaultValue); }
    }
}
