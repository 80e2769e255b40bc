// Stand-in for AE2's GridFlags (not the real enum).
package appeng.api.networking;

public enum GridFlags {
    REQUIRE_CHANNEL
}
