// Stand-in for AE2's EnergyService (not the real class): the grid's stored AE.
package appeng.me.service;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.networking.energy.IEnergyService;

public class EnergyService implements IEnergyService {
    private double stored;
    /**
     * A fixed cap in this stub, whereas AE2 sums the capacity of the grid's energy storage.
     */
    private final double max = 1_000_000;

    @Override
    public double getStoredPower() {
        return stored;
    }

    @Override
    public double getMaxStoredPower() {
        return max;
    }

    @Override
    public double extractAEPower(double amount, Actionable mode, PowerMultiplier multiplier) {
        double taken = Math.min(stored, multiplier.multiply(amount));
        if (mode == Actionable.MODULATE) {
            stored -= taken;
        }
        return multiplier.divide(taken);
    }

    /** Returns what did not fit. */
    @Override
    public double injectPower(double amount, Actionable mode) {
        double accepted = Math.min(amount, max - stored);
        if (mode == Actionable.MODULATE) {
            stored += accepted;
        }
        return amount - accepted;
    }
}
