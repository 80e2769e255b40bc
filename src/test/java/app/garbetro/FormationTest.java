/*
 * Checks that the crafter's shell forms only when it is complete, and unforms when a block in it
 * changes: a removed casing, an extra PROXY_BLOCK, or a casing at the center position. While
 * unformed, the shell shows FORMING in the first test and refuses a pattern with NOT_FORMED in the
 * second.
 */
package app.garbetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class FormationTest {
    private final TestHost host = new TestHost();

    @Test
    void shellFormsAndBreakingACasingUnformsIt() {
        BlockPos center = new BlockPos(0, 64, 0);
        RecursiveProxyBlockEntity be = host.buildCrafter(center);
        assertTrue(be.isFormed());
        assertNotEquals(CraftSolver.CraftStatus.FORMING, be.displayStatus());

        // Removing the casing at offset (-1, 1, 1) unforms the shell at once, and putting one back
        // reforms it without any tick.
        host.level.m_46961_(center.m_7918_(-1, 1, 1), false);
        assertFalse(be.isFormed());
        assertEquals(CraftSolver.CraftStatus.FORMING, be.displayStatus());

        host.level.m_46597_(center.m_7918_(-1, 1, 1), ModRegistry.CASING_BLOCK.get().m_49966_());
        assertTrue(be.isFormed());
    }

    @Test
    void doesNotFormWithASecondControllerOrSomethingInside() {
        BlockPos center = new BlockPos(10, 64, 0);
        RecursiveProxyBlockEntity be = host.buildCrafter(center);
        // A PROXY_BLOCK at (0, 1, 0) from the center stops forming. A casing there is accepted,
        // but a casing at the center itself unforms the shell again.
        host.level.m_46597_(center.m_7918_(0, 1, 0), ModRegistry.PROXY_BLOCK.get().m_49966_());
        assertFalse(be.isFormed());
        assertEquals(RecursiveProxyBlockEntity.RejectReason.NOT_FORMED, be.checkPatternInsert(0, host.seedCyclePattern()));

        host.level.m_46597_(center.m_7918_(0, 1, 0), ModRegistry.CASING_BLOCK.get().m_49966_());
        assertTrue(be.isFormed());
        host.level.m_46597_(center, ModRegistry.CASING_BLOCK.get().m_49966_());
        assertFalse(be.isFormed());
    }
}
