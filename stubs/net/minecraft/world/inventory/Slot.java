// Stand-in for Minecraft 1.20.1's Slot (not the real class).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container f_40218_;
    private final int slot;
    /** index (in the menu) */
    public int f_40219_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
    }

    /** getContainerSlot */
    public int m_150661_() {
        return slot;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
    }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }


    /** safeInsert: moves up to increment of the stack in, as far as 64 allows; returns the rest */
    public ItemStack m_150656_(ItemStack stack, int increment) {
        ItemStack held = m_7993_();
        if (!stack.m_41619_() && m_5857_(stack) && (held.m_41619_() || ItemStack.m_150942_(held, stack))) {
            int n = Math.min(Math.min(increment, stack.m_41613_()), 64 - held.m_41613_());
            if (held.m_41619_()) {
                m_5852_(stack.m_41620_(n));
            } else {
                held.m_41769_(n);
                stack.m_41774_(n);
                m_5852_(held);
            }
        }
        return stack;
    }
}
