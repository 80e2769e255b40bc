// Stand-in for Minecraft 1.20.1's Screen (not the real class).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** Stand-in for the keyboard: whether the host holds Ctrl down. */
    private static volatile boolean controlDown;
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected final Font f_96547_ = new Font();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** hasControlDown */
    public static boolean m_96638_() {
        return controlDown;
    }

    /** init(minecraft, width, height); the stand-in lays nothing out */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        m_7856_();
    }

    /** init */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T> T m_142416_(T widget) {
        return widget;
    }

    /** Stand-in for the host pressing or releasing Ctrl. */
    public static void setControlDown(boolean down) {
        controlDown = down;
    }
}
