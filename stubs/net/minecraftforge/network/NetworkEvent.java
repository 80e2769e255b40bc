// Stand-in for Forge 1.20.1's NetworkEvent (not the real class).
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {
        private boolean handled;

        /** Runs the work on the receiving side's main thread (here: at once). */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void setPacketHandled(boolean handled) {
            this.handled = handled;
        }
    }
}
