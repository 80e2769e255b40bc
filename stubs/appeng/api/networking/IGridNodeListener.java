// Stand-in for AE2's appeng.api.networking.IGridNodeListener (not the real interface).
package appeng.api.networking;

public interface IGridNodeListener {
    enum State {
        POWER, CHANNEL, GRID_BOOT
    }
}
