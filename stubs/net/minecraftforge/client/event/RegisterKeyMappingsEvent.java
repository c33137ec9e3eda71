// Stand-in for Forge 47: registration of key mappings (mod bus).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    public final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping key) { mappings.add(key); }
}
