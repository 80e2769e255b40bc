/*
 * Builds the string id used to merge and compare AE keys: fluid keys get the "fluid:" prefix and
 * every other key type gets "item:", followed by the key's id.
 */
package app.garbetro;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;

/** AEKey 的字符串 id："item:&lt;注册名&gt;" 或 "fluid:&lt;注册名&gt;"。 */
public final class KeyIds {
    private KeyIds() {
    }

    public static String id(AEKey key) {
        return (key.getType() == AEKeyType.fluids() ? "fluid:" : "item:") + key.getId();
    }
}
