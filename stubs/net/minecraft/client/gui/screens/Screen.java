// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.Screen (not the real class).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** Stand-in for the keyboard: whether the host holds Ctrl down. */
    private static volatile boolean controlDown;
    /** title */
    protected final Component f_96539_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** hasControlDown */
    public static boolean m_96638_() {
        return controlDown;
    }

    /** Stand-in for the host pressing or releasing Ctrl. */
    public static void setControlDown(boolean down) {
        controlDown = down;
    }
}
