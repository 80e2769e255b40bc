// Stand-in for AE2's PowerMultiplier (not the real enum): ONE, and CONFIG (the configured
// power usage multiplier, 1 unless the host changes it).
package appeng.api.config;

public enum PowerMultiplier {
    ONE, CONFIG;

    public double multiplier = 1.0;

    public double multiply(double in) {
        return in * multiplier;
    }

    public double divide(double in) {
        return in / multiplier;
    }
}
