/*
 * Decodes AE2 processing patterns into summed inputs, summed outputs and primary outputs, meaning
 * the outputs whose id is not also an input. DecodedPattern is then shaped for the solver:
 * withCatalysts makes listed inputs come back in full, and toStep hands the inputs and outputs to
 * CraftSolver as a step.
 */
package app.garbetro;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.GenericStack;
import appeng.crafting.pattern.AEProcessingPattern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** AE2 处理样板的解码：输入、全部输出与主产物（不同时是输入的输出）。 */
public final class PatternDecoder {
    private PatternDecoder() {
    }

    /** 只收 AE2 处理样板。 */
    public static boolean isAcceptedPattern(ItemStack stack) {
        // Decoding with a null level here serves only to check the pattern type; decode below
        // passes the real level.
        return stack != null && !stack.m_41619_() && PatternDetailsHelper.decodePattern(stack, null) instanceof AEProcessingPattern;
    }

    /** 解不出时返回 null。 */
    public static DecodedPattern decode(ItemStack stack, Level level) {
        if (stack == null || stack.m_41619_()
                || !(PatternDetailsHelper.decodePattern(stack, level) instanceof AEProcessingPattern p)) {
            return null;
        }
        // Summing merges duplicate keys and drops null sparse slots, so e.g. two slots of 1 stone
        // become one input of 2 stone.
        Map<String, GenericStack> inputs = PatternNet.sum(Arrays.asList(p.getSparseInputs()));
        Map<String, GenericStack> outputs = PatternNet.sum(Arrays.asList(p.getSparseOutputs()));
        List<GenericStack> primary = new ArrayList<>();
        outputs.forEach((id, s) -> {
            // Example: inputs {A, B} and outputs {A, C} give primary [C]; A counts as returned,
            // not produced.
            if (!inputs.containsKey(id)) {
                primary.add(s);
            }
        });
        return new DecodedPattern(List.copyOf(inputs.values()), List.copyOf(outputs.values()), List.copyOf(primary));
    }

    public record DecodedPattern(List<GenericStack> inputs, List<GenericStack> outputs, List<GenericStack> primaryOutputs) {
        /** 没有输入或没有主产物时，这一步什么也不做。 */
        public boolean isEmpty() {
            return inputs.isEmpty() || primaryOutputs.isEmpty();
        }

        /** 每个催化剂 id 既被消耗又被返还：样板消耗多少，就返还多少。 */
        public DecodedPattern withCatalysts(Map<String, Long> catalysts) {
            // A catalyst's consumed stack replaces any output of the same id or is added when
            // there was none; e.g. input 2 A with output 1 A becomes output 2 A. Only the map's
            // keys are read, never its amounts, and primaryOutputs stay unchanged.
            Map<String, GenericStack> out = new LinkedHashMap<>(PatternNet.sum(outputs));
            for (GenericStack in : inputs) {
                if (catalysts.containsKey(KeyIds.id(in.what()))) {
                    out.put(KeyIds.id(in.what()), in);
                }
            }
            return new DecodedPattern(inputs, List.copyOf(out.values()), primaryOutputs);
        }

        public CraftSolver.CraftStep toStep() {
            return new CraftSolver.CraftStep(inputs, outputs);
        }
    }
}
