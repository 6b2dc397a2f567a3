/*
 * Gives a graph node a SnapshotObserverHolder, creating and storing one on first use. It then runs
 * init through the owner's snapshot observer, with that holder as scope and the shared onChanged
 * function as callback.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class SnapshotHelper {

    public static final void attachSnapshotObserver(Graph.NodeVisitor node, Function0 init) {
        SnapshotObserverHolder snapshotObserverHolder = node.getObserverHolder();
        if (snapshotObserverHolder == null) {
            // The node must also be Stoppable; otherwise this cast throws ClassCastException.
            snapshotObserverHolder = new SnapshotObserverHolder((Stoppable) node);
            node.setObserverHolder(snapshotObserverHolder);
        }

        SnapshotObserver snapshotObserver = NodeOwners.requireOwner(node).getSnapshotObserver();

        SnapshotObserverHolder item = snapshotObserverHolder;
        Function1 obtain = SnapshotObserverHolder.Companion.getOnChanged();
        Function0 block = init;

        SnapshotObserver.getObserver(snapshotObserver).observeReads(item, obtain, block);
        return;
    }
}
