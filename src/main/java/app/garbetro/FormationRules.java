/*
 * Geometry helpers for the 3x3x3 casing: the six axis-aligned unit offsets, and a test for whether
 * an offset is a face centre.
 */
package app.garbetro;

/** 3x3x3 外壳的几何规则：控制器只能在六个面心之一。 */
final class FormationRules {
    private static final int[][] FACE_OFFSETS = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};

    private FormationRules() {
    }

    /** 六个单位偏移（每次返回新数组）。 */
    static int[][] faceOffsets() {
        // Each row is cloned, so callers cannot alter the shared table.
        int[][] out = new int[FACE_OFFSETS.length][];
        for (int i = 0; i < out.length; i++) {
            out[i] = FACE_OFFSETS[i].clone();
        }
        return out;
    }

    /** 三个分量恰有一个非零时为面心。 */
    static boolean isFaceCenter(int dx, int dy, int dz) {
        // Example: (1,0,0) counts 1 and is a face centre; (1,1,0) counts 2 and (0,0,0) counts 0,
        // so neither is.
        return (dx != 0 ? 1 : 0) + (dy != 0 ? 1 : 0) + (dz != 0 ? 1 : 0) == 1;
    }
}
