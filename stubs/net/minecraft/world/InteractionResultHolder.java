// Stand-in for Minecraft 1.20.1: an interaction outcome with its object.
package net.minecraft.world;

public record InteractionResultHolder<T>(InteractionResult m_19089_, T m_19095_) {
    public static <T> InteractionResultHolder<T> m_19092_(T obj, boolean clientSide) { return new InteractionResultHolder<>(InteractionResult.m_19078_(clientSide), obj); }
    public static <T> InteractionResultHolder<T> m_19096_(T obj) { return new InteractionResultHolder<>(InteractionResult.CONSUME, obj); }
    public static <T> InteractionResultHolder<T> m_19098_(T obj) { return new InteractionResultHolder<>(InteractionResult.PASS, obj); }
    public static <T> InteractionResultHolder<T> m_19100_(T obj) { return new InteractionResultHolder<>(InteractionResult.FAIL, obj); }
}
