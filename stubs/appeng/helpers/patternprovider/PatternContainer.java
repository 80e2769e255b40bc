// Stand-in for AE2's PatternContainer (not the real interface): what the pattern
// access terminal reads of a pattern holder.
package appeng.helpers.patternprovider;

import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IGrid;

public interface PatternContainer {
    IGrid getGrid();

    default boolean isVisibleInTerminal() {
        return true;
    }

    InternalInventory getTerminalPatternInventory();

    default long getTerminalSortOrder() {
        return 0;
    }

    PatternContainerGroup getTerminalGroup();
}
