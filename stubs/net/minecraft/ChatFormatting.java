// Stand-in for Minecraft 1.20.1's ChatFormatting (not the real enum): the colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY(0x555555),
    GRAY(0xAAAAAA),
    GREEN(0x55FF55),
    RED(0xFF5555),
    GOLD(0xFFAA00),
    YELLOW(0xFFFF55);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** getColor */
    public Integer m_126665_() {
        return color;
    }
}
