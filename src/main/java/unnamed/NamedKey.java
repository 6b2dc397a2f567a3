/*
 * A Keys.Key subtype identified only by the string name it stores at construction.
 */
package unnamed;

public final class NamedKey extends Keys.Key {
	public final String name;

	public NamedKey(String name) {
		this.name = name;
	}
}
