// Stand-in for Minecraft 1.20.1's Button (not the real class).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    public Button(Component message, OnPress onPress) {
        super(message);
        this.onPress = onPress;
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(new Button(message, onPress));
    }

    /** onPress: only an active button acts. */
    public void m_5691_() {
        if (f_93623_) {
            onPress.m_93750_(this);
        }
    }

    @FunctionalInterface
    public interface OnPress {
        void m_93750_(Button button);
    }

    public record Builder(Button button) {
        /** bounds; the stand-in lays nothing out */
        public Builder m_252987_(int x, int y, int width, int height) {
            return this;
        }

        /** build */
        public Button m_253136_() {
            return button;
        }
    }
}
