/*
 * Two no-argument callbacks: an action view collapsed, or expanded.
 */
package unnamed;

public interface ActionViewListener {
    void onActionViewCollapsed();

    void onActionViewExpanded();
}
