// Stand-in for Minecraft 1.20.1: namespaced id "ns:path".
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    /**
     * No character validation, unlike Minecraft, which throws.
     */
    public ResourceLocation(String s) { this(s.indexOf(':') < 0 ? "minecraft" : s.substring(0, s.indexOf(':')), s.substring(s.indexOf(':') + 1)); }
    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    public String toString() { return namespace + ":" + path; }
}
