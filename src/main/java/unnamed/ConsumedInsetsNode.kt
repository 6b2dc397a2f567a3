/*
 * Passes insets down the modifier tree: each node starts from what its nearest ancestor of this
 * kind consumed, applies consumeInsets, and pushes the result to its nearest descendants of this
 * kind, which repeat the step.
 */
package unnamed

internal abstract class ConsumedInsetsNode : Modifier.Node(), TraversableNode {
  override val traverseKey: Any = "androidx.compose.foundation.layout.ConsumedInsetsProvider"

  var insets: Insets = InsetsFactory.empty()
    @JvmName("assignInsets") set

  var consumedInsets: Insets = InsetsFactory.empty()
    private set

  abstract fun consumeInsets(insets: Insets): Insets

  override fun onAttach() {
    // Start from what the nearest ancestor of this kind has already consumed.
    traverseAncestors(traverseKey) { ancestor ->
      (ancestor as ConsumedInsetsNode).let { node ->
        insets = node.consumedInsets
      }
      // Returning false stops the walk after the nearest matching ancestor.
      false
    }

    recomputeConsumedInsets()
    super.onAttach()
  }

  override fun onReset() {
    super.onReset()
    insets = InsetsFactory.empty()
  }

  override fun onDetach() {
    // Descendants then get this node's incoming insets, without what it consumed itself.
    consumedInsets = insets
    dispatchConsumedInsets()
    super.onDetach()
  }

  open fun recomputeConsumedInsets() {
    consumedInsets = consumeInsets(insets)
    dispatchConsumedInsets()
  }

  fun dispatchConsumedInsets() {
    traverseDescendants(traverseKey) { descendant ->
      (descendant as ConsumedInsetsNode).let {
        descendant.setInsets(consumedInsets)
      }
      TraverseDescendantsAction.SkipSubtreeAndContinueTraversal
    }
  }

  fun setInsets(value: Insets) {
    // Skipping equal values ends propagation early.
    if (insets != value) {
      insets = value
      recomputeConsumedInsets()
    }
  }
}
