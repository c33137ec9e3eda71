// Stand-in for Forge 47: a capability key, one per interface name.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    public final String name;
    Capability(String name) { this.name = name; }
}
