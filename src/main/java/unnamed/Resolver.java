/*
 * Remote API with one call that turns a ResolveRequest into a PendingTask.
 */
package unnamed;

public interface Resolver extends RemoteApi {
    PendingTask resolve(ResolveRequest request);
}
