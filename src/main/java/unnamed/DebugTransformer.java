/*
 * Stateless transformer that appends one TransformStage to a graph. The stage carries a DebugHook
 * for the scope when debug mode is enabled, and the no-op otherwise.
 */
package unnamed;

public final class DebugTransformer implements Transformer {
    public static final DebugTransformer INSTANCE = new DebugTransformer();

    @Override
    public Graph transform(Graph graph, ExecutionScope executionScope) {
        return graph.then(new TransformStage(executionScope, false,
                DebugMode.isEnabled() ? new DebugHook(executionScope) : DebugMode.noOp()));
    }
}
