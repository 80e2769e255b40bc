// Stand-in for AE2's appeng.api.networking.crafting.ICraftingCPU (not the real interface).
package appeng.api.networking.crafting;

public interface ICraftingCPU {
    boolean isBusy();
}
