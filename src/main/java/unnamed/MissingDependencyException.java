/*
 * Unchecked exception that holds the absent dependency and builds its message from it on each
 * getMessage call.
 */
package unnamed;

public final class MissingDependencyException extends UnsupportedOperationException {
    public final Dependency dependency;

    public MissingDependencyException(Dependency dependency){
        this.dependency = dependency;
    }

    @Override public String getMessage(){ return "Missing " + dependency; }
}
