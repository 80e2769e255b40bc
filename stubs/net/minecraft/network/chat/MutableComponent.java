// Stand-in for Minecraft 1.20.1's MutableComponent (not the real class).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

/**
 * Compares by identity, lacking Minecraft's equals over contents, style and siblings.
 */
public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    @Override
    public ComponentContents m_214077_() {
        return contents;
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public FormattedCharSequence m_7532_() {
        return Language.m_128107_().m_5536_(this);
    }

    /** setStyle */
    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        this.style = style.m_131157_(format);
        return this;
    }

    /**
     * Plain text, unlike Minecraft's debug description.
     */
    @Override
    public String toString() {
        return getString();
    }
}
