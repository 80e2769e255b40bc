// Stand-in for AE2's Grid (not the real class): the host joins nodes to it with connect (in AE2,
// cables do); it holds the storage, energy and crafting services.
package appeng.me;

import java.util.ArrayList;
import java.util.List;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.me.service.CraftingService;
import appeng.me.service.EnergyService;
import appeng.me.service.StorageService;

public class Grid implements IGrid {
    private final StorageService storage = new StorageService(this);
    private final EnergyService energy = new EnergyService();
    private final CraftingService crafting = new CraftingService(this);
    private final List<GridNode> nodes = new ArrayList<>();

    public void connect(IGridNode node) {
        GridNode gn = (GridNode) node;
        nodes.add(gn);
        gn.setGrid(this);
        crafting.refreshNodeCraftingProvider(gn);
    }

    public void disconnect(IGridNode node) {
        nodes.remove(node);
        ((GridNode) node).setGrid(null);
        crafting.refreshNodeCraftingProvider(node);
    }

    public List<GridNode> nodes() {
        return nodes;
    }

    @Override
    public StorageService getStorageService() {
        return storage;
    }

    @Override
    public EnergyService getEnergyService() {
        return energy;
    }

    @Override
    public CraftingService getCraftingService() {
        return crafting;
    }
}
