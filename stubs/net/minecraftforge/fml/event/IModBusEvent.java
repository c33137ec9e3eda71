// Stand-in for Forge 47: marker of events fired on the mod bus.
package net.minecraftforge.fml.event;

public interface IModBusEvent {}
