// Stand-in for AE2's appeng.api.networking.IGridNodeService (not the real interface).
package appeng.api.networking;

public interface IGridNodeService {
}
