// Stand-in for AE2's appeng.api.networking.IGridNodeListener (not the real interface).
package appeng.api.networking;

public interface IGridNodeListener<T> {
    enum State {
        POWER, CHANNEL, GRID_BOOT
    }

    void onStateChanged(T nodeOwner, IGridNode node, State state);
}
