// Stand-in for Minecraft 1.20.1: an interaction outcome with its object (nothing here reads them back).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    public static <T> InteractionResultHolder<T> m_19092_(T obj, boolean clientSide) { return new InteractionResultHolder<>(); }
    public static <T> InteractionResultHolder<T> m_19096_(T obj) { return new InteractionResultHolder<>(); }
    public static <T> InteractionResultHolder<T> m_19098_(T obj) { return new InteractionResultHolder<>(); }
    public static <T> InteractionResultHolder<T> m_19100_(T obj) { return new InteractionResultHolder<>(); }
}
