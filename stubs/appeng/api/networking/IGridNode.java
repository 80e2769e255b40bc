// Stand-in for AE2's IGridNode (not the real interface).
package appeng.api.networking;

public interface IGridNode {
    IGrid getGrid();

    boolean isPowered();

    boolean hasGridBooted();

    boolean meetsChannelRequirements();

    boolean isOnline();

    <T extends IGridNodeService> T getService(Class<T> serviceClass);
}
