// Stand-in for Minecraft 1.20.1's GuiGraphics (not the real class): records the text drawn,
// in order; nothing is rasterised.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    /** drawString(font, text, x, y, color, dropShadow) */
    public void m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawn.add(text.getString());
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }
}
