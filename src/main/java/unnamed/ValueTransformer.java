/*
 * A single-method callback that maps an original TransformValue, given a TransformState, to a
 * replacement value.
 */
package unnamed;

public interface ValueTransformer {

	TransformValue transform(TransformState state, TransformValue original);
}
