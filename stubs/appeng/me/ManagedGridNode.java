// Stand-in for AE2's ManagedGridNode (not the real class): a block entity's main node, created when
// the block entity is ready.
package appeng.me;

import java.util.function.Consumer;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IGridNodeService;
import appeng.api.networking.IManagedGridNode;

public class ManagedGridNode implements IManagedGridNode {
    private final GridNode node;
    private boolean ready;

    public ManagedGridNode(Consumer<IGridNodeListener.State> listener) {
        this.node = new GridNode(listener);
    }

    @Override
    public <T extends IGridNodeService> IManagedGridNode addService(Class<T> serviceClass, T service) {
        node.addService(serviceClass, service);
        return this;
    }

    @Override
    public IManagedGridNode setFlags(GridFlags... flags) {
        return this;
    }

    @Override
    public IManagedGridNode setIdlePowerUsage(double usagePerTick) {
        node.idlePowerUsage = usagePerTick;
        return this;
    }

    /** Creates the node in the world (AE2 does this when the block entity is ready). */
    public void create() {
        ready = true;
        node.markReady();
    }

    /** Leaves the grid, as when the block entity is removed. */
    public void destroy() {
        ready = false;
        if (node.getGrid() instanceof Grid grid) {
            grid.disconnect(node);
        }
    }

    @Override
    public IGridNode getNode() {
        return node;
    }

    @Override
    public boolean isReady() {
        return ready;
    }
}
