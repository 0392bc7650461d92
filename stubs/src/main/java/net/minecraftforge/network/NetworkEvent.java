// Stand-in for Forge's NetworkEvent: not the real thing, only what the mod calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        // sender: the player who sent a serverbound message; null on the client side.
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        // The message is already handled on the side's main thread, so the work runs now, in order.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /**
         * A no-op here; Forge records the packet as handled.
         */
        public void setPacketHandled(boolean handled) {
        }
    }
}
