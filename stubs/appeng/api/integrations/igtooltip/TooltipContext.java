// Stand-in for AE2's TooltipContext (not the real record).
package appeng.api.integrations.igtooltip;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public record TooltipContext(CompoundTag serverData, Player player) {
}
