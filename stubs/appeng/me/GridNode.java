// Stand-in for AE2's GridNode (not the real class): a node with its services, joined to at most one grid.
package appeng.me;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IGridNodeService;

public class GridNode implements IGridNode {
    private final Map<Class<?>, IGridNodeService> services = new HashMap<>();
    private final Consumer<IGridNodeListener.State> listener;
    private Grid grid;
    private boolean ready;
    double idlePowerUsage;

    public GridNode(Consumer<IGridNodeListener.State> listener) {
        this.listener = listener;
    }

    <T extends IGridNodeService> void addService(Class<T> type, T service) {
        services.put(type, service);
    }

    public Map<Class<?>, IGridNodeService> services() {
        return services;
    }

    void setGrid(Grid grid) {
        this.grid = grid;
        notify(IGridNodeListener.State.GRID_BOOT);
    }

    void markReady() {
        ready = true;
        notify(IGridNodeListener.State.POWER);
    }

    void notify(IGridNodeListener.State state) {
        if (listener != null) {
            listener.accept(state);
        }
    }

    @Override
    public IGrid getGrid() {
        return grid;
    }

    @Override
    public boolean isPowered() {
        return grid != null && grid.getEnergyService().getStoredPower() > 0;
    }

    @Override
    public boolean hasGridBooted() {
        return grid != null;
    }

    @Override
    public boolean meetsChannelRequirements() {
        // Only a grid is needed here, while AE2 also checks that a node needing a channel has one.
        return grid != null;
    }

    @Override
    public boolean isOnline() {
        return ready && isPowered() && meetsChannelRequirements();
    }

    @Override
    public <T extends IGridNodeService> T getService(Class<T> serviceClass) {
        return serviceClass.cast(services.get(serviceClass));
    }
}
