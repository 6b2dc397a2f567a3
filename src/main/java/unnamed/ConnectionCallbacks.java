/*
 * Interface that adds no members to MediationManager2.
 */
package unnamed;

public interface ConnectionCallbacks extends MediationManager2 {
}
