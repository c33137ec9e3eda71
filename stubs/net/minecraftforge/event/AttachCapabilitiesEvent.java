// Stand-in for Forge 47: lets mods attach capability providers to a new object.
package net.minecraftforge.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.eventbus.api.GenericEvent;

public class AttachCapabilitiesEvent<T> extends GenericEvent<T> {
    private final T object;
    private final Map<ResourceLocation, ICapabilityProvider> caps;
    public AttachCapabilitiesEvent(Class<T> type, T object, Map<ResourceLocation, ICapabilityProvider> caps) {
        super(type);
        this.object = object;
        this.caps = caps;
    }
    public T getObject() { return object; }
    /**
     * A repeated key replaces the earlier provider here; Forge throws on a duplicate key.
     */
    public void addCapability(ResourceLocation key, ICapabilityProvider cap) { caps.put(key, cap); }
}
