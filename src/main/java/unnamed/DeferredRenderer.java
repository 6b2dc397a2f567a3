/*
 * A ChildNodesHolder that, when built, adds one child made by Nodes.create from the loader and
 * block; its DEFAULT_FLAGS equals the parent's.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class DeferredRenderer extends ChildNodesHolder {
    public static final int DEFAULT_FLAGS = ChildNodesHolder.DEFAULT_FLAGS;

    public DeferredRenderer(NodeLoader loader, Function0 block) {
        super();

        addChild(Nodes.create(loader, block));
    }
}
