// Stand-in for Forge 47: capability registration.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    /**
     * Records nothing here.
     */
    public <T> void register(Class<T> type) {}
}
