// Stand-in for AE2's appeng.api.networking.GridFlags (not the real enum).
package appeng.api.networking;

public enum GridFlags {
    REQUIRE_CHANNEL
}
