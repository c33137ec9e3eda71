// Stand-in for Forge 47: config spec built from defined values, loaded from a TOML file with night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ForgeConfigSpec {
    final List<ConfigValue<?>> values;

    ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    public void load(Path file) {
        // Never writes the file back, unlike Forge, which saves defaults and corrected values; a
        // missing file leaves each value at its default.
        Config c = new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING);
        for (ConfigValue<?> v : values) v.load(c);
    }

    public static class Builder {
        final List<ConfigValue<?>> values = new ArrayList<>();

        <V extends ConfigValue<?>> V add(V v) { values.add(v); return v; }
        /**
         * The comment is dropped; Forge writes it into the file above the value.
         */
        public Builder comment(String comment) { return this; }
        public DoubleValue defineInRange(String path, double def, double min, double max) {
            return add(new DoubleValue(path, def, o -> o instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : null));
        }
        public IntValue defineInRange(String path, int def, int min, int max) {
            return add(new IntValue(path, def, o -> o instanceof Integer || o instanceof Long ? (int) Math.max(min, Math.min(max, ((Number) o).longValue())) : null));
        }
        public BooleanValue define(String path, boolean def) { return add(new BooleanValue(path, def, o -> o instanceof Boolean b ? b : null)); }
        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class ConfigValue<T> {
        final String path;
        final T def;
        final Function<Object, T> conv;
        T value;

        ConfigValue(String path, T def, Function<Object, T> conv) { this.path = path; this.def = value = def; this.conv = conv; }
        void load(Config c) { Object o = c.get(path); T v = o == null ? null : conv.apply(o); value = v == null ? def : v; }
        public T get() { return value; }
    }

    public static class DoubleValue extends ConfigValue<Double> { DoubleValue(String p, double d, Function<Object, Double> f) { super(p, d, f); } }
    public static class IntValue extends ConfigValue<Integer> { IntValue(String p, int d, Function<Object, Integer> f) { super(p, d, f); } }
    public static class BooleanValue extends ConfigValue<Boolean> { BooleanValue(String p, boolean d, Function<Object, Boolean> f) { super(p, d, f); } }
}
