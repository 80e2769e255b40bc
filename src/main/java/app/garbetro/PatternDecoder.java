package app.garbetro;

import appeng.api.stacks.GenericStack;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** AE2 处理样板的解码。 */
public final class PatternDecoder {
    private PatternDecoder() {
    }

    public static boolean isAcceptedPattern(ItemStack stack) {
        return false;
    }

    public static DecodedPattern decode(ItemStack stack, Level level) {
        return null;
    }

    public record DecodedPattern(List<GenericStack> inputs, List<GenericStack> primaryOutputs) {
        public boolean isEmpty() {
            return inputs.isEmpty() && primaryOutputs.isEmpty();
        }

        public DecodedPattern withCatalysts(Map<String, Long> catalysts) {
            return this;
        }

        public CraftSolver.CraftStep toStep() {
            return new CraftSolver.CraftStep(inputs, primaryOutputs);
        }
    }
}
