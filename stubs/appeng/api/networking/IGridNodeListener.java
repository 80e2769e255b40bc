// Stand-in for AE2's IGridNodeListener (not the real interface).
package appeng.api.networking;

public interface IGridNodeListener {
    enum State {
        POWER, CHANNEL, GRID_BOOT
    }
}
