// Stand-in for Minecraft 1.20.1's Style (not the real class): a colour, as RGB.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null);
    private final Integer color;

    private Style(Integer color) {
        this.color = color;
    }

    /** withColor(int rgb) */
    public Style m_178520_(int rgb) {
        return new Style(rgb);
    }

    /** applyFormat */
    public Style m_131157_(ChatFormatting format) {
        return format.m_126665_() != null ? new Style(format.m_126665_()) : this;
    }

    /** The colour as RGB, or null (stand-in for getColor().getValue()). */
    public Integer color() {
        return color;
    }
}
