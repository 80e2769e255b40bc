// Stand-in for Minecraft 1.20.1's AbstractWidget (not the real class).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    /** active */
    public boolean f_93623_ = true;
    private Component message;
    private Tooltip tooltip;

    /**
     * No position or size here, unlike Minecraft's, whose constructor takes them too.
     */
    protected AbstractWidget(Component message) {
        this.message = message;
    }

    /** getMessage */
    public Component m_6035_() {
        return message;
    }

    /** setMessage */
    public void m_93666_(Component message) {
        this.message = message;
    }

    /** setTooltip */
    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /** getTooltip */
    public Tooltip m_278622_() {
        return tooltip;
    }
}
