/*
 * Marks BaseObject subclasses as Cloneable, so Object.clone on them does not throw
 * CloneNotSupportedException.
 */
package unnamed;

public abstract class CloneableBase extends BaseObject implements Cloneable {
}
