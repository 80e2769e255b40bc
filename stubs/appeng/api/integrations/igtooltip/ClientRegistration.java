// Stand-in for AE2's ClientRegistration (not the real interface).
package appeng.api.integrations.igtooltip;

import appeng.api.integrations.igtooltip.providers.BodyProvider;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Body only; AE2 also registers names and icons.
 */
public interface ClientRegistration {
    <T extends BlockEntity> void addBlockEntityBody(Class<T> blockEntityClass, Class<? extends Block> blockClass,
            ResourceLocation id, BodyProvider<? super T> provider);
}
