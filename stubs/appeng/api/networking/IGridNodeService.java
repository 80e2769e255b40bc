// Stand-in for AE2's IGridNodeService (not the real interface).
package appeng.api.networking;

public interface IGridNodeService {
}
