// Stand-in for Minecraft 1.20.1's ServerLevel (not the real class).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
        server.m_129785_().add(this);
    }

    /** getServer */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** players (the host adds joining players to this list) */
    public List<ServerPlayer> m_6907_() {
        return players;
    }

    /** tick */
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        gameTime++;
        m_46463_();
    }
}
