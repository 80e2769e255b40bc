// Stand-in for AE2's appeng.api.networking.security.IActionHost (not the real interface).
package appeng.api.networking.security;

import appeng.api.networking.IGridNode;

public interface IActionHost {
    IGridNode getActionableNode();
}
