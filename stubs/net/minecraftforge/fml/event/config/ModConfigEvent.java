// Stand-in for Forge 47: config loading event.
package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.IModBusEvent;

public class ModConfigEvent extends Event implements IModBusEvent {
    /**
     * Drops the config, which Forge keeps for getConfig.
     */
    protected ModConfigEvent(ModConfig config) {}

    public static class Loading extends ModConfigEvent {
        public Loading(ModConfig config) { super(config); }
    }
}
