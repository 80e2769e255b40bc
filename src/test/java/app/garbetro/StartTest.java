/*
 * Checks start-up: once a TestHost exists, the mod loader is expected to build the mod, and the
 * Forge registries to hold the crafter's block, block entity type and menu under one id, with its
 * block item, config spec and translated name in place.
 */
package app.garbetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallaria.VallaRia;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void loaderConstructsTheModAndTheRegistryHoldsItsParts() throws Exception {
        // Made only so the host is set up before mods load; the instance is not kept.
        new TestHost();
        assertInstanceOf(VallaRia.class, ModLoader.loadMods(StartTest.class.getClassLoader()).get("vallaria"));
        ResourceLocation id = new ResourceLocation("vallaria", "recursive_proxy_crafter");
        assertInstanceOf(ControllerBlock.class, ForgeRegistries.BLOCKS.getValue(id));
        assertSame(ModRegistry.PROXY_BLOCK_ENTITY.get(), ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id));
        assertSame(ModRegistry.PROXY_MENU.get(), ForgeRegistries.MENU_TYPES.getValue(id));
        assertSame(ModRegistry.PROXY_BLOCK.get(), ModRegistry.PROXY_BLOCK_ITEM.get().m_40614_());
        assertTrue(ModLoadingContext.get().configs().contains(AddonConfig.SPEC));
        assertEquals("Recursive Proxy Crafter", Component.m_237115_("block.vallaria.recursive_proxy_crafter").getString());
    }
}
