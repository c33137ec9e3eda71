// Stand-in for Forge 47: the context a packet handler gets.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        public Context(ServerPlayer sender) { this.sender = sender; }
        public ServerPlayer getSender() { return sender; }
        /**
         * Runs at once; Forge queues it for the main thread.
         */
        public void enqueueWork(Runnable work) { work.run(); }
        public void setPacketHandled(boolean value) {}
    }
}
