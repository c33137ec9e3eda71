// Stand-in for Brigadier: source and parsed arguments of one command run.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    final S source;
    final Map<String, Object> args;

    public CommandContext(S source, Map<String, Object> args) { this.source = source; this.args = args; }
    public S getSource() { return source; }
    public <V> V getArgument(String name, Class<V> type) {
        Object v = args.get(name);
        if (v == null) throw new IllegalArgumentException("this command has no argument " + name);
        // A value of the wrong type throws ClassCastException here, where Brigadier throws
        // IllegalArgumentException.
        return type.cast(v);
    }
}
