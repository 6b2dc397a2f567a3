/*
 * Provides one shared OptionSet and a factory that builds a new OptionSet on each call.
 */
package unnamed;

public abstract class DefaultInstances {

    public static final OptionSet DEFAULT_OPTIONS = new OptionSet(0);

    public static final OptionSet createDefault() {
        return new OptionSet(0, 1, null);
    }
}
