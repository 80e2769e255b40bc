// Stand-in for AE2's IPatternDetails (not the real interface).
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import net.minecraft.world.level.Level;

/**
 * Unlike AE2's interface, this stub has no getPrimaryOutput.
 */
public interface IPatternDetails {
    AEItemKey getDefinition();

    IInput[] getInputs();

    GenericStack[] getOutputs();

    interface IInput {
        GenericStack[] getPossibleInputs();

        long getMultiplier();

        boolean isValid(AEKey input, Level level);

        AEKey getRemainingKey(AEKey template);
    }
}
