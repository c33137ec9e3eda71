// Stand-in for Forge 47: client setup.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {}
