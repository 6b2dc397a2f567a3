/*
 * Transforms a list; by default, getFallback returns one shared constant result.
 */
package unnamed;

import java.util.List;

public interface ListProvider {
    List transform(List list);

    default ListResult getFallback() {
        return EMPTY_RESULT;
    }

    ListResult EMPTY_RESULT = ListResult.of(new Object());
}
