// Stand-in for AE2's ICraftingService (not the real interface).
package appeng.api.networking.crafting;

import java.util.Set;

public interface ICraftingService {
    Set<ICraftingCPU> getCpus();
}
