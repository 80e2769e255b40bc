// Stand-in for AE2's appeng.api.config.AccessRestriction (not the real enum).
package appeng.api.config;

public enum AccessRestriction {
    NO_ACCESS, READ, WRITE, READ_WRITE
}
