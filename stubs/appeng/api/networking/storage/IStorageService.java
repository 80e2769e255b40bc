// Stand-in for AE2's appeng.api.networking.storage.IStorageService (not the real interface).
package appeng.api.networking.storage;

import appeng.api.storage.MEStorage;

public interface IStorageService {
    MEStorage getInventory();
}
