/*
 * Contract for counting, matching, binding with payloads and unbinding items of an EasyViewHolder
 * by position.
 */
package unnamed;

import java.util.List;

public interface ItemBinder {
    int getItemCount();

    boolean matchesItem(Object item, int position);

    void bindItem(EasyViewHolder holder, Object item, int position, List payloads);

    void unbindItem(EasyViewHolder holder, Object item, int position);
}
