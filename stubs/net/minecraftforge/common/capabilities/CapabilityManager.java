// Stand-in for Forge 47: hands out one Capability per type name.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

public class CapabilityManager {
    private static final Map<String, Capability<?>> CAPS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> token) {
        return (Capability<T>) get(token.getType());
    }

    static Capability<?> get(String name) { return CAPS.computeIfAbsent(name, Capability::new); }
}
