// Stand-in for Minecraft 1.20.1's Component (not the real interface).
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    /** getContents */
    ComponentContents m_214077_();

    /** getSiblings */
    List<Component> m_7360_();

    /** getStyle */
    Style m_7383_();

    /** getVisualOrderText */
    FormattedCharSequence m_7532_();

    @Override
    default String getString() {
        StringBuilder b = new StringBuilder(m_214077_().text());
        for (Component sibling : m_7360_()) {
            b.append(sibling.getString());
        }
        return b.toString();
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new ComponentContents.Literal(text));
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(new ComponentContents.Translatable(key, new Object[0]));
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new ComponentContents.Translatable(key, args));
    }
}
