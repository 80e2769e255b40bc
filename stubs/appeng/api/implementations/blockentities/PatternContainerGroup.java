// Stand-in for AE2's PatternContainerGroup (not the real record).
package appeng.api.implementations.blockentities;

import java.util.List;

import appeng.api.stacks.AEItemKey;

import net.minecraft.network.chat.Component;

public record PatternContainerGroup(AEItemKey icon, Component name, List<Component> tooltip) {
}
