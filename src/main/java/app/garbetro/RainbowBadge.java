/*
 * Builds a component whose content is the string looked up under PREFIX_KEY, followed by the
 * BADGE_KEY string split into one component per code point. m_7360_ rebuilds that list on every
 * call and colours each character through hueAt from the current time and its index. The colours
 * therefore cycle over three seconds, with neighbouring characters offset along the hue wheel.
 */
package app.garbetro;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * 天玑标签前缀：前缀文本不变，徽标逐字符按当前时间循环变换色相。
 */
public final class RainbowBadge implements Component {

    private static final String PREFIX_KEY = "vallaria.jade.garbetro.prefix";
    private static final String BADGE_KEY = "vallaria.jade.garbetro.badge";
    private static final long PERIOD_MILLIS = 3000L;
    private static final double HUE_STEP = 0.13;
    private static final double SATURATION = 0.85;

    private final ComponentContents content;
    private final int[] badgeCodePoints;

    private RainbowBadge(ComponentContents content, int[] badgeCodePoints) {
        this.content = content;
        this.badgeCodePoints = badgeCodePoints;
    }

    /** 以翻译后的前缀为内容，徽标拆成码点逐字符着色。 */
    public static Component create() {
        String prefix = Component.m_237115_(PREFIX_KEY).getString();
        String badge = Component.m_237115_(BADGE_KEY).getString();
        // Splitting by code point keeps characters outside the Basic Multilingual Plane whole
        // rather than as broken surrogate halves.
        return new RainbowBadge(Component.m_237113_(prefix).m_214077_(), badge.codePoints().toArray());
    }

    @Override
    public ComponentContents m_214077_() {
        return content;
    }

    @Override
    public List<Component> m_7360_() {
        // One timestamp for all characters keeps their offsets fixed while the whole badge shifts
        // together.
        long now = System.currentTimeMillis();
        List<Component> siblings = new ArrayList<>(badgeCodePoints.length);
        for (int i = 0; i < badgeCodePoints.length; i++) {
            siblings.add(Component.m_237113_(new String(Character.toChars(badgeCodePoints[i])))
                    .m_130948_(Style.f_131099_.m_178520_(hueAt(now, i))));
        }
        return siblings;
    }

    @Override
    public Style m_7383_() {
        return Style.f_131099_;
    }

    @Override
    public FormattedCharSequence m_7532_() {
        return Language.m_128107_().m_5536_(this);
    }

    /**
     * Example: now % 3000 = 1500 and index 4 give 0.5 + 0.52 = 1.02, which wraps to 0.02.
     */
    private static int hueAt(long millis, int index) {
        double hue = (millis % PERIOD_MILLIS) / (double) PERIOD_MILLIS + HUE_STEP * index;
        return hsvToRgb(hue - Math.floor(hue), SATURATION, 1.0);
    }

    /**
     * Each sector is a sixth of the hue wheel. h 0.02 gives sector 0 and f 0.12, so r 1, g 0.252
     * and b 0.15, packed as 0xFF4026.
     */
    private static int hsvToRgb(double h, double s, double v) {
        double hs = h * 6.0;
        int sector = ((int) Math.floor(hs)) % 6;
        double f = hs - Math.floor(hs);
        double p = v * (1.0 - s);
        double q = v * (1.0 - s * f);
        double t = v * (1.0 - s * (1.0 - f));
        double r;
        double g;
        double b;
        switch (sector) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        return (toChannel(r) << 16) | (toChannel(g) << 8) | toChannel(b);
    }

    private static int toChannel(double value) {
        int c = (int) Math.round(value * 255.0);
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
