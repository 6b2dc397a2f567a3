/*
 * Lookup interface that returns the Source registered under a name.
 */
package unnamed;

public interface SourceProvider {
	Source findSource(String name);
}
