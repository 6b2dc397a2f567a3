/*
 * Orders aircraft by ascending firstSeen; compareValues places null values first.
 */
package unnamed

import com.welvefen.safesky.core.model.BaseAircraft

internal class FirstSeenComparator : Comparator<BaseAircraft> {
    override fun compare(p1: BaseAircraft, p2: BaseAircraft) = compareValues(p1.firstSeen, p2.firstSeen)
}
