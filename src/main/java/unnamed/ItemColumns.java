/*
 * Splits a list of ItemPair into two parallel columns holding the value of each pair's first
 * element and of its second element.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemColumns {
    public final List firstColumn;
    public final List items;
    public final List secondColumn;

    /**
     * Both columns are filled once here, so index i in each matches items[i], and later changes to
     * items are not reflected. Elements that are not ItemPair throw ClassCastException, and an
     * empty list gives empty columns.
     */
    public ItemColumns(List items) {
        this.items = items;
        firstColumn = new ArrayList<>(items.size());
        secondColumn = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            firstColumn.add(((ItemPair) items.get(i)).first().value());
            secondColumn.add(((ItemPair) items.get(i)).second().value());
        }
    }

    public List getFirstColumn() {
        return firstColumn;
    }

    public List getItems() {
        return items;
    }

    public List getSecondColumn() {
        return secondColumn;
    }
}
