/*
 * Describes a section as an info cursor, an expanded flag and an untyped item list.
 */
package unnamed;

import java.util.List;

public interface Section {
    Cursor getInfo();
    boolean isExpanded();
    List getItems();
}
