package app.garbetro;

import appeng.api.stacks.GenericStack;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** 样板的净输入/净输出（两边同 key 相抵）。 */
public final class PatternNet {
    private final List<GenericStack> inputs;
    private final List<GenericStack> outputs;
    private final ItemStack source;

    PatternNet(List<GenericStack> inputs, List<GenericStack> outputs, ItemStack source) {
        this.inputs = inputs;
        this.outputs = outputs;
        this.source = source;
    }

    public static PatternNet netOf(List<GenericStack> inputs, List<GenericStack> outputs) {
        return new PatternNet(List.copyOf(inputs), List.copyOf(outputs), ItemStack.f_41583_);
    }

    public List<GenericStack> inputs() {
        return inputs;
    }

    public List<GenericStack> outputs() {
        return outputs;
    }

    public ItemStack source() {
        return source;
    }

    public boolean canRestoreSource() {
        return !source.m_41619_();
    }
}
