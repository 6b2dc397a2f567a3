/*
 * findFirst walks a tree through traverseTree and stores in a Ref the first element whose target
 * is active; defaultScopeProvider builds a new scope on each call.
 */
package unnamed

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref

public val defaultScopeProvider: () -> ScopeHandle = { newScope() }

// Stops the traversal at the first element whose target is active.
public fun captureIfMatch(
    ref: Ref.ObjectRef<TreeNode?>,
    element: TreeNode,
): Boolean {
    if (element.target().isActive()) {
        ref.element = element
        return false
    }
    return true
}

// The returned scope is already cancelled.
public fun newScope(): ScopeHandle {
    val v = createScope(EmptyCoroutineContext)
    cancelScope(v)
    return v
}

public fun findFirst(node: TreeNode): TreeNode? = findFirstImpl(node)

public fun findFirstImpl(node: TreeNode): TreeNode? {
    // A mutable holder that the callback can write to; its element starts as null.
    val match = Ref.ObjectRef<TreeNode?>()
    traverseTree(node) { element ->
        captureIfMatch(
            ref = match,
            element = element,
        )
    }
    // Null when no element matched.
    return match.element
}

public fun createViewConfigurationInternal(
    log: ConfigSource,
    options: ConfigOptions,
): ViewConfig = CombinedViewConfig(log, options)
