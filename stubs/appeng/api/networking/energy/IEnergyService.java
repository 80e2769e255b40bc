// Stand-in for AE2's IEnergyService (not the real interface).
package appeng.api.networking.energy;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;

public interface IEnergyService {
    double getStoredPower();

    double getMaxStoredPower();

    double extractAEPower(double amount, Actionable mode, PowerMultiplier multiplier);

    double injectPower(double amount, Actionable mode);
}
