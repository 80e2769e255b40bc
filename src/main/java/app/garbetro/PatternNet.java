/*
 * Immutable holder for a pattern's inputs, outputs and optional source pattern stack. netOf
 * cancels the amount an id has on both sides. sum merges stacks by their KeyIds id, and
 * CraftSolver, CraftTaskKey and PatternDecoder all use it, so key identity means the same string
 * id everywhere.
 */
package app.garbetro;

import appeng.api.stacks.GenericStack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

/** 样板的净输入/净输出：同一 key 按 KeyIds 合并数量，两边都有的 key 尽量相抵。 */
public final class PatternNet {
    private final List<GenericStack> inputs;
    private final List<GenericStack> outputs;
    private final ItemStack source;

    PatternNet(List<GenericStack> inputs, List<GenericStack> outputs, ItemStack source) {
        this.inputs = List.copyOf(inputs);
        this.outputs = List.copyOf(outputs);
        this.source = source;
    }

    /** 例：输入 1 X + 1 Y，输出 2 Y + 1 Z → 净输入 1 X，净输出 1 Y + 1 Z。来源为空。 */
    public static PatternNet netOf(List<GenericStack> inputs, List<GenericStack> outputs) {
        Map<String, GenericStack> in = sum(inputs);
        Map<String, GenericStack> out = sum(outputs);
        // Loops over a copy of the keys because put may remove entries from in during the loop.
        for (String id : new ArrayList<>(in.keySet())) {
            GenericStack o = out.get(id);
            if (o == null) {
                continue;
            }
            // Subtracting the shared amount from both sides leaves the id on at most one side;
            // equal amounts remove it from both.
            long common = Math.min(in.get(id).amount(), o.amount());
            put(in, id, in.get(id).amount() - common);
            put(out, id, o.amount() - common);
        }
        return new PatternNet(new ArrayList<>(in.values()), new ArrayList<>(out.values()), ItemStack.f_41583_);
    }

    private static void put(Map<String, GenericStack> map, String id, long amount) {
        if (amount > 0) {
            // Keeps the key first seen for the id and replaces only the amount.
            map.put(id, new GenericStack(map.get(id).what(), amount));
        } else {
            map.remove(id);
        }
    }

    /** 按 KeyIds 合并同 key 的数量（保留首次出现的顺序）；空项与非正数量跳过。 */
    static Map<String, GenericStack> sum(List<GenericStack> stacks) {
        Map<String, GenericStack> out = new LinkedHashMap<>();
        for (GenericStack s : stacks) {
            if (s != null && s.what() != null && s.amount() > 0) {
                // Example: [2 X, null, 3 X, 0 Y] gives a single entry, item:X → 5 X.
                out.merge(KeyIds.id(s.what()), s, (a, b) -> new GenericStack(a.what(), a.amount() + b.amount()));
            }
        }
        return out;
    }

    public List<GenericStack> inputs() {
        return inputs;
    }

    public List<GenericStack> outputs() {
        return outputs;
    }

    /** 来源样板；netOf 得到的为空。 */
    public ItemStack source() {
        return source;
    }

    public boolean canRestoreSource() {
        return source != null && !source.m_41619_();
    }
}
