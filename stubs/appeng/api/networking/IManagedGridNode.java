// Stand-in for AE2's IManagedGridNode (not the real interface).
package appeng.api.networking;

/**
 * AE2's version also creates and destroys the node.
 */
public interface IManagedGridNode {
    <T extends IGridNodeService> IManagedGridNode addService(Class<T> serviceClass, T service);

    IManagedGridNode setFlags(GridFlags... flags);

    IManagedGridNode setIdlePowerUsage(double usagePerTick);

    IGridNode getNode();

    boolean isReady();

    default boolean isOnline() {
        IGridNode node = getNode();
        return node != null && node.isOnline();
    }

    default IGrid getGrid() {
        IGridNode node = getNode();
        return node == null ? null : node.getGrid();
    }
}
