// Stand-in for AE2's ICraftingCPU (not the real interface).
package appeng.api.networking.crafting;

public interface ICraftingCPU {
    boolean isBusy();
}
