// Stand-in for Minecraft 1.20.1's MultiPlayerGameMode (not the real class): sends
// menu button clicks to the server player this client plays as.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    private final ServerPlayer server;

    public MultiPlayerGameMode(ServerPlayer server) {
        this.server = server;
    }

    /** handleInventoryButtonClick: run by the server on its next tick */
    public void m_105208_(int containerId, int buttonId) {
        ((ServerLevel) server.m_9236_()).m_7654_().execute(() -> {
            AbstractContainerMenu menu = server.f_36096_;
            if (menu != null && menu.f_38840_ == containerId && menu.m_6875_(server)) {
                menu.m_6366_(server, buttonId);
            }
        });
    }
}
