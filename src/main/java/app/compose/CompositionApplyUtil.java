/*
 * Drives an androidx Compose Applier while stepping the h0_2 argument toward an index, and returns
 * a running node count. The loops call applier.up during ascents and applier.down during descents.
 * The public applyChanges and ascendToAnchor only delegate to the private applyAndCount and
 * ascendToGroup. Every method mutates the same h0_2 argument, so its state after a call reflects
 * every step taken.
 */
package app.compose;

import androidx.compose.runtime.Applier;
import androidx.compose.runtime.c_2;
import androidx.compose.runtime.h0_2;
import androidx.compose.runtime.h_2;

public abstract class CompositionApplyUtil {
    /**
     * Scans indices from parent+1 up to a0(). Each index adds 1 when t0 holds, or E0 otherwise,
     * and the scan jumps ahead by l0. Where o0(node, i) holds, it steps in by one and restarts the
     * count at 0 if t0 also holds.
     */
    private static final int countNodesInParent(h0_2 reader) {
        int node = reader.a0();
        int parent;
        // walk up to the nearest enclosing node group
        for (parent = reader.d0(); parent >= 0 && !reader.t0(parent); parent = reader.G0(parent)) {}
        int i = parent + 1;
        int nodes = 0;
        while (i < node) {
            if (reader.o0(node, i)) {
                if (reader.t0(i)) {
                    nodes = 0;
                }
                i++;
                continue;
            }
            nodes += reader.t0(i) ? 1 : reader.E0(i);
            i += reader.l0(i);
        }
        return nodes;
    }

    public static final int applyChanges(h0_2 $this$applyChanges, c_2 to, Applier applier) {
        return applyAndCount($this$applyChanges, to, applier);
    }

    /**
     * The count starts from countNodesInParent. Each loop pass either steps in with l1, calling
     * applier.down and resetting the count when s0 holds, or adds the result of a1. h_2.Q receives
     * whether a0 ends equal to target.
     */
    private static final int applyAndCount(h0_2 $this$applyAndCount, c_2 startAnchor, Applier applier) {
        int target = $this$applyAndCount.F(startAnchor);
        boolean z = true;
        h_2.Q($this$applyAndCount.a0() < target);
        ascendToGroup($this$applyAndCount, applier, target);
        int nodesInParent = countNodesInParent($this$applyAndCount);
        int count = nodesInParent;
        while ($this$applyAndCount.a0() < target) {
            if ($this$applyAndCount.n0(target)) {
                if ($this$applyAndCount.s0()) {
                    applier.down($this$applyAndCount.C0($this$applyAndCount.a0()));
                    count = 0;
                }
                $this$applyAndCount.l1();
            } else {
                count += $this$applyAndCount.a1();
            }
        }
        if ($this$applyAndCount.a0() != target) {
            z = false;
        }
        h_2.Q(z);
        return count;
    }

    /**
     * Repeats b1 and T until p0(common) holds, and calls applier.up between them whenever t0 is
     * true for d0().
     */
    private static final void ascendToGroup(h0_2 $this$ascendToGroup, Applier applier, int common) {
        while (!$this$ascendToGroup.p0(common)) {
            $this$ascendToGroup.b1();
            if ($this$ascendToGroup.t0($this$ascendToGroup.d0())) {
                applier.up();
            }
            $this$ascendToGroup.T();
        }
    }

    public static final void ascendToAnchor(h0_2 $this$ascendToAnchor, Applier applier, int common) {
        ascendToGroup($this$ascendToAnchor, applier, common);
    }
}
