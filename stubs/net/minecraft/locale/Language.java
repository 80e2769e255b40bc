// Stand-in for Minecraft 1.20.1's Language (not the real class): en_us translations, as
// loaded from the lang files of the mods that the loader injects.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Language {
    private static volatile Language instance = new Language(Map.of());
    private final Map<String, String> entries;

    public Language(Map<String, String> entries) {
        this.entries = new HashMap<>(entries);
    }

    /** getInstance */
    public static Language m_128107_() {
        return instance;
    }

    /** inject */
    public static void m_128114_(Language language) {
        instance = language;
    }

    /** getOrDefault */
    public String m_6834_(String key) {
        return entries.getOrDefault(key, key);
    }

    /** getVisualOrder */
    public FormattedCharSequence m_5536_(FormattedText text) {
        return text::getString;
    }
}
