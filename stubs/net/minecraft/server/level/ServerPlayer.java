// Stand-in for Minecraft 1.20.1's ServerPlayer (not the real class).
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private boolean disconnected;
    /** containerCounter */
    private int f_8940_;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    /** hasDisconnected */
    public boolean m_9232_() {
        return disconnected;
    }

    /** nextContainerCounter */
    public int m_9217_() {
        f_8940_ = f_8940_ % 100 + 1;
        return f_8940_;
    }
}
