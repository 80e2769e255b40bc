// Stand-in for AE2's appeng.api.integrations.igtooltip.TooltipBuilder (not the real interface).
package appeng.api.integrations.igtooltip;

import net.minecraft.network.chat.Component;

public interface TooltipBuilder {
    void addLine(Component line);
}
