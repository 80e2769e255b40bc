// Stand-in for AE2's Actionable (not the real enum).
package appeng.api.config;

public enum Actionable {
    MODULATE, SIMULATE
}
