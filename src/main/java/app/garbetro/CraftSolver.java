package app.garbetro;

import appeng.api.stacks.GenericStack;

import java.util.List;
import java.util.Map;

/** 样板集求解：找出唯一的自给循环，给出步骤、所需种子与净产出。 */
public final class CraftSolver {
    private CraftSolver() {
    }

    public record CraftStep(List<GenericStack> inputs, List<GenericStack> outputs) {
    }

    public enum CraftStatus {
        EMPTY, SOLVING, FORMING, NO_CYCLE, MULTIPLE_CYCLES, NOT_PRODUCTIVE, READY
    }

    public static final class CraftSolution {
        public final CraftStatus status;
        public final String detail;
        public final List<CraftTaskKey> steps;
        public final Map<String, List<GenericStack>> alternatives;
        public final Map<String, GenericStack> requiredSeeds;

        CraftSolution(CraftStatus status, String detail, List<CraftTaskKey> steps,
                Map<String, List<GenericStack>> alternatives, Map<String, GenericStack> requiredSeeds) {
            this.status = status;
            this.detail = detail;
            this.steps = steps;
            this.alternatives = alternatives;
            this.requiredSeeds = requiredSeeds;
        }

        public static CraftSolution empty(CraftStatus status, String detail) {
            return new CraftSolution(status, detail, List.of(), Map.of(), Map.of());
        }
    }

    public static CraftSolution solve(List<CraftStep> steps) {
        return CraftSolution.empty(steps.isEmpty() ? CraftStatus.EMPTY : CraftStatus.NO_CYCLE, "");
    }
}
