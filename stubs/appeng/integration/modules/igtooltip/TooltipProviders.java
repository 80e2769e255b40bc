// Stand-in for AE2's TooltipProviders (not the real class): Jade's part; loads
// the TooltipProviders through ServiceLoader, keeps what they register, and builds a looked-at block entity's lines.
package appeng.integration.modules.igtooltip;

import appeng.api.integrations.igtooltip.BaseClassRegistration;
import appeng.api.integrations.igtooltip.ClientRegistration;
import appeng.api.integrations.igtooltip.CommonRegistration;
import appeng.api.integrations.igtooltip.TooltipContext;
import appeng.api.integrations.igtooltip.TooltipProvider;
import appeng.api.integrations.igtooltip.providers.BodyProvider;
import appeng.api.integrations.igtooltip.providers.ServerDataProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

@SuppressWarnings("unchecked")
public final class TooltipProviders implements BaseClassRegistration, CommonRegistration, ClientRegistration {
    private final List<Class<?>> baseClasses = new ArrayList<>();
    private final Map<ServerDataProvider<Object>, Class<?>> serverData = new LinkedHashMap<>();
    private final Map<BodyProvider<Object>, Class<?>> bodies = new LinkedHashMap<>();

    public static TooltipProviders load() {
        TooltipProviders registry = new TooltipProviders();
        for (TooltipProvider provider : ServiceLoader.load(TooltipProvider.class)) {
            provider.registerBlockEntityBaseClasses(registry);
            provider.registerCommon(registry);
            provider.registerClient(registry);
        }
        return registry;
    }

    /**
     * The block class is ignored in this stub, unlike AE2, whose Jade module registers providers
     * against it; here a block entity is matched by its own class only.
     */
    @Override
    public void addBaseBlockEntity(Class<? extends BlockEntity> blockEntityClass, Class<? extends Block> blockClass) {
        baseClasses.add(blockEntityClass);
    }

    @Override
    public <T extends BlockEntity> void addBlockEntityData(Class<T> blockEntityClass, ServerDataProvider<? super T> provider) {
        serverData.put((ServerDataProvider<Object>) provider, blockEntityClass);
    }

    /**
     * The id and block class are ignored here, unlike AE2, which hands both to Jade.
     */
    @Override
    public <T extends BlockEntity> void addBlockEntityBody(Class<T> blockEntityClass, Class<? extends Block> blockClass,
            ResourceLocation id, BodyProvider<? super T> provider) {
        bodies.put((BodyProvider<Object>) provider, blockEntityClass);
    }

    /** The server's data reaches the client as a copy; a block entity of no registered base class shows nothing. */
    public List<Component> lines(Player player, BlockEntity be) {
        List<Component> lines = new ArrayList<>();
        if (baseClasses.stream().anyMatch(c -> c.isInstance(be))) {
            CompoundTag data = new CompoundTag();
            serverData.forEach((p, c) -> {
                if (c.isInstance(be)) {
                    p.provideServerData(player, be, data);
                }
            });
            TooltipContext context = new TooltipContext(data.m_6426_(), player);
            bodies.forEach((p, c) -> {
                if (c.isInstance(be)) {
                    p.buildTooltip(be, context, lines::add);
                }
            });
        }
        return lines;
    }
}
