/*
 * Read-only view of a titled, keyed set of groups with visibility, count and position.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 分组数据源接口
 */
public interface GroupSource {

    boolean isVisible();

    String getTitle();

    ArrayList getGroups();

    int getKey();

    int getCount();

    int getPosition();
}
