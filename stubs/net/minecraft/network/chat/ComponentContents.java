// Stand-in for Minecraft 1.20.1's ComponentContents (not the real interface): the
// text of a literal, or of a translation key resolved through Language.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public interface ComponentContents {
    /** The plain text of these contents (stand-in only). */
    String text();

    record Literal(String text) implements ComponentContents {
    }

    record Translatable(String key, Object[] args) implements ComponentContents {
        private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?s");

        @Override
        public String text() {
            String format = Language.m_128107_().m_6834_(key);
            Matcher m = FORMAT.matcher(format);
            StringBuilder out = new StringBuilder();
            int next = 0;
            while (m.find()) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                m.appendReplacement(out, Matcher.quoteReplacement(
                        arg instanceof FormattedText t ? t.getString() : String.valueOf(arg)));
            }
            m.appendTail(out);
            return out.toString();
        }
    }
}
