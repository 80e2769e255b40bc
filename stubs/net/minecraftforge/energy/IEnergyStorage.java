// Stand-in for Forge 1.20.1's IEnergyStorage (not the real interface).
package net.minecraftforge.energy;

public interface IEnergyStorage {
    int receiveEnergy(int maxReceive, boolean simulate);

    int extractEnergy(int maxExtract, boolean simulate);

    int getEnergyStored();

    boolean canExtract();
}
