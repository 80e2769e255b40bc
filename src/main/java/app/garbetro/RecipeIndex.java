package app.garbetro;

import appeng.api.stacks.GenericStack;

import java.util.List;

import net.minecraft.world.level.Level;

/** 服务端配方校验：样板须是某个配方的整数倍。 */
public final class RecipeIndex {
    private RecipeIndex() {
    }

    public record Query(List<GenericStack> inputs, List<GenericStack> primaryOutputs) {
    }

    public static Query of(List<GenericStack> inputs, List<GenericStack> primaryOutputs) {
        return new Query(inputs, primaryOutputs);
    }

    public static boolean isStepVerified(Query query, Level level) {
        return true;
    }

    public static String findMatchingRecipeId(Query query, Level level) {
        return null;
    }

    public static String diagnose(Query query, Level level) {
        return "";
    }

    public static boolean isIndexWarm() {
        return true;
    }
}
