// Stand-in for Forge 1.20.1's ForgeCapabilities (not the real class).
package net.minecraftforge.common.capabilities;

import net.minecraftforge.energy.IEnergyStorage;

public final class ForgeCapabilities {
    public static final Capability<IEnergyStorage> ENERGY = new Capability<>("energy");

    private ForgeCapabilities() {
    }
}
