// Stand-in for Minecraft 1.20.1's FormattedText (not the real interface).
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
