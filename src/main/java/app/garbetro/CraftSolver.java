/*
 * Treats a set of pattern steps as a directed graph: an edge means one step's output feeds another
 * step's input. It closes reachability transitively and requires the steps that lie on cycles to
 * form exactly one mutually reachable group. It then merges that group into one combined step and
 * checks that one run gains something while no circulating key shrinks. A READY solution lists the
 * merged cycle step first and each remaining step after it. It also maps every net output id to
 * its step's net output list and records the seed amounts the cycle consumes.
 */
package app.garbetro;

import appeng.api.stacks.GenericStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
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

    /**
     * Result holder; failure statuses carry only a message, with empty steps, alternatives and
     * seeds.
     */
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

    /**
     * 步骤 A 的某个输出是步骤 B 的输入时有边 A → B（A = B 亦可）。循环 = 内部有边的强连通分量：
     * 没有为 NO_CYCLE，多于一个为 MULTIPLE_CYCLES。唯一的循环各步跑一轮：两边都有的 key 为循环物，
     * 任一循环物变少、或没有任何 key 变多时为 NOT_PRODUCTIVE，否则 READY。
     */
    public static CraftSolution solve(List<CraftStep> steps) {
        int n = steps.size();
        if (n == 0) {
            return CraftSolution.empty(CraftStatus.EMPTY, "无样板");
        }
        // reach[a][b] starts as direct feeding: it is true when any id summed from a's outputs
        // appears among b's summed inputs.
        boolean[][] reach = new boolean[n][n];
        for (int a = 0; a < n; a++) {
            Map<String, GenericStack> outs = PatternNet.sum(steps.get(a).outputs());
            for (int b = 0; b < n; b++) {
                for (String id : PatternNet.sum(steps.get(b).inputs()).keySet()) {
                    reach[a][b] |= outs.containsKey(id);
                }
            }
        }
        // Floyd–Warshall closure: after pass k, reach includes paths through steps 0..k, so at the
        // end reach[a][a] is true exactly for the steps that lie on some cycle.
        for (int k = 0; k < n; k++) {
            for (int a = 0; a < n; a++) {
                for (int b = 0; b < n; b++) {
                    reach[a][b] |= reach[a][k] && reach[k][b];
                }
            }
        }
        int first = -1;
        for (int a = 0; a < n; a++) {
            if (reach[a][a]) {
                if (first < 0) {
                    first = a;
                } else if (!reach[a][first] || !reach[first][a]) {
                    return CraftSolution.empty(CraftStatus.MULTIPLE_CYCLES, "样板集含多个循环");
                }
            }
        }
        if (first < 0) {
            return CraftSolution.empty(CraftStatus.NO_CYCLE, "样板集没有循环");
        }

        List<GenericStack> cycleIn = new ArrayList<>();
        List<GenericStack> cycleOut = new ArrayList<>();
        List<CraftTaskKey> keys = new ArrayList<>();
        // Slot 0 is reserved for the merged cycle step, which is filled in only after the
        // productivity check passes.
        keys.add(null);
        for (int a = 0; a < n; a++) {
            CraftStep step = steps.get(a);
            // Steps mutually reachable with first form the cycle; every other step, including
            // steps that feed the cycle or are fed by it, stays a separate key.
            if (reach[a][first] && reach[first][a]) {
                cycleIn.addAll(step.inputs());
                cycleOut.addAll(step.outputs());
            } else {
                keys.add(new CraftTaskKey(step, false));
            }
        }
        Map<String, GenericStack> consumed = PatternNet.sum(cycleIn);
        Map<String, GenericStack> produced = PatternNet.sum(cycleOut);
        Map<String, GenericStack> seeds = new LinkedHashMap<>();
        boolean gains = false;
        // Example: consumed {A:1}, produced {A:2, B:1}. A grows by 1 and becomes a seed of 1; B
        // appears only on the output side and also counts as a gain.
        for (Map.Entry<String, GenericStack> e : produced.entrySet()) {
            GenericStack in = consumed.get(e.getKey());
            if (in == null) {
                gains = true;
            } else {
                if (e.getValue().amount() < in.amount()) {
                    return CraftSolution.empty(CraftStatus.NOT_PRODUCTIVE, "循环物 " + e.getKey() + " 一轮后变少");
                }
                gains |= e.getValue().amount() > in.amount();
                seeds.put(e.getKey(), in);
            }
        }
        if (!gains) {
            return CraftSolution.empty(CraftStatus.NOT_PRODUCTIVE, "循环一轮没有净产出");
        }
        // The merged step keeps the summed totals, not the net amounts, so its key still consumes
        // the seeds and returns them.
        keys.set(0, new CraftTaskKey(new CraftStep(List.copyOf(consumed.values()), List.copyOf(produced.values())), false));
        Map<String, List<GenericStack>> alternatives = new LinkedHashMap<>();
        for (CraftTaskKey key : keys) {
            List<GenericStack> netOut = PatternNet.netOf(key.data().inputs(), key.data().outputs()).outputs();
            for (GenericStack o : netOut) {
                // Each net output id maps to the full net output list of its step; when two steps
                // yield the same id, the later step's list replaces the earlier one.
                alternatives.put(KeyIds.id(o.what()), netOut);
            }
        }
        // n - keys.size() + 1 is the number of cycle steps, because keys holds one merged entry
        // plus one entry for each non-cycle step.
        return new CraftSolution(CraftStatus.READY, "循环 " + (n - keys.size() + 1) + " 步，种子 " + seeds.size() + " 种",
                List.copyOf(keys), Collections.unmodifiableMap(alternatives), Collections.unmodifiableMap(seeds));
    }
}
