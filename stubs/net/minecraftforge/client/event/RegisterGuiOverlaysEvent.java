// Stand-in for Forge 47: registration of HUD overlays, kept in order (mod bus).
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    /**
     * Ids stay plain strings here; Forge puts them under the registering mod's namespace.
     */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        if (overlays.putIfAbsent(id, overlay) != null) throw new IllegalStateException("Duplicate overlay " + id);
    }
}
