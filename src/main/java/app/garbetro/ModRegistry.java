/*
 * Holds the deferred registers for blocks, items, block entity types and menu types, and the
 * registry objects created from them. register must be called with the mod event bus, or none of
 * these entries are created. Each entry is built by a supplier at registration time, which lets
 * the block items and the block entity type reach PROXY_BLOCK and CASING_BLOCK through get().
 */
package app.garbetro;

import com.vallaria.VallaRia;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 方块、物品、方块实体与菜单的注册表。 */
public final class ModRegistry {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, VallaRia.MODID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, VallaRia.MODID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, VallaRia.MODID);
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, VallaRia.MODID);

    /**
     * The controller block, its item, its block entity type and its menu all share the id
     * recursive_proxy_crafter; they sit in different registries, so the shared id does not clash.
     */
    public static final RegistryObject<ControllerBlock> PROXY_BLOCK = BLOCKS.register("recursive_proxy_crafter",
            () -> new ControllerBlock(BlockBehaviour.Properties.m_284310_()));
    public static final RegistryObject<CasingBlock> CASING_BLOCK = BLOCKS.register("recursive_proxy_casing",
            () -> new CasingBlock(BlockBehaviour.Properties.m_284310_()));
    public static final RegistryObject<BlockItem> PROXY_BLOCK_ITEM = ITEMS.register("recursive_proxy_crafter",
            () -> new BlockItem(PROXY_BLOCK.get(), new Item.Properties()));
    public static final RegistryObject<BlockItem> CASING_ITEM = ITEMS.register("recursive_proxy_casing",
            () -> new BlockItem(CASING_BLOCK.get(), new Item.Properties()));
    /** 运行时样板定义物品：CraftTaskKey 交给 AE2 时的样板定义。 */
    public static final RegistryObject<Item> RUNTIME_DEFINITION = ITEMS.register("runtime_definition",
            () -> new Item(new Item.Properties()));
    /**
     * The type is valid only for PROXY_BLOCK; ControllerBlock compares against this type before
     * installing its ticker.
     */
    public static final RegistryObject<BlockEntityType<RecursiveProxyBlockEntity>> PROXY_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("recursive_proxy_crafter",
                    () -> BlockEntityType.Builder.m_155273_(RecursiveProxyBlockEntity::new, PROXY_BLOCK.get()).m_58966_(null));
    public static final RegistryObject<MenuType<ProxyMenu>> PROXY_MENU = MENUS.register("recursive_proxy_crafter",
            () -> IForgeMenuType.create(ProxyMenu::new));

    private ModRegistry() {
    }

    public static void register(IEventBus modBus) {
        // Each register must be attached to the bus; entries in an unattached register are never
        // created.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        MENUS.register(modBus);
    }
}
