// Stand-in for Forge 47: fired once per registry when the loader registers game objects.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final IForgeRegistry<?> registry;
    public RegisterEvent(IForgeRegistry<?> registry) { this.registry = registry; }
    public IForgeRegistry<?> getForgeRegistry() { return registry; }
    public static Iterable<IForgeRegistry<?>> all() { return ForgeRegistries.BY_KEY.values(); }
}
