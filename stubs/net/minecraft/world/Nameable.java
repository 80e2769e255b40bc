// Stand-in for Minecraft 1.20.1's Nameable (not the real interface).
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public interface Nameable {
    /** hasCustomName */
    default boolean m_8077_() {
        return m_7770_() != null;
    }

    /** getCustomName */
    Component m_7770_();
}
