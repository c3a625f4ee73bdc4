// Stand-in for Forge (not the real class): holds the context a message handler receives.
package net.minecraftforge.network;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(@Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player for messages to the server; null on the client. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        /** The loop-back delivers on the main thread already, so the work runs now. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        /** The loop-back needs no acknowledgement. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
