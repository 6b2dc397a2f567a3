/*
 * Extends BaseListener and adds no members of its own.
 */
package unnamed;

public interface ObservableListener extends BaseListener {
}
