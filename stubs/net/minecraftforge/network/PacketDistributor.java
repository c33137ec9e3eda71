// Stand-in for Forge 47: packet targets (to one player).
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public PacketTarget with(Supplier<T> target) { return new PacketTarget((ServerPlayer) target.get()); }

    public record PacketTarget(ServerPlayer player) {}
}
