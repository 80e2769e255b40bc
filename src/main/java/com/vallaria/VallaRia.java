/*
 * Starts the mod. The constructor wires up the registries, the common config and the network
 * channel, and hooks client setup so that ProxyScreen is attached to the proxy menu type.
 */
package com.vallaria;

import app.garbetro.AddonConfig;
import app.garbetro.ModRegistry;
import app.garbetro.NetworkHandler;
import app.garbetro.ProxyScreen;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 模组入口：Forge 构造本类时注册方块、物品、方块实体、菜单、配置与网络通道。 */
@Mod(VallaRia.MODID)
public class VallaRia {
    /**
     * This is also the prefix of the screen's gui.vallaria translation keys.
     */
    public static final String MODID = "vallaria";
    public static final Logger LOGGER = LoggerFactory.getLogger("VallaRia");

    public VallaRia() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModRegistry.register(modBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, AddonConfig.SPEC);
        NetworkHandler.register();
        // The screen binding is queued during client setup, after ModRegistry.register has run, so
        // PROXY_MENU.get() is read only then. ProxyScreen::new fits the menu, inventory and title
        // constructor.
        modBus.addListener(EventPriority.NORMAL, false, FMLClientSetupEvent.class, event -> event.enqueueWork(
                () -> MenuScreens.m_96206_(ModRegistry.PROXY_MENU.get(), ProxyScreen::new)));
        LOGGER.info("[VallaRia][init] 模组已加载");
    }
}
