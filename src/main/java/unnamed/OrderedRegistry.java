/*
 * View model holding a LinkedHashMap, so entries iterate in insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OrderedRegistry extends BaseViewModel {
    public final Map map = new LinkedHashMap();

    public final Map getMap() {
        return this.map;
    }
}
