package unnamed

import android.location.Location
import com.welvefen.safesky.core.model.rid.AircraftObject
import java.util.concurrent.ConcurrentHashMap

/**
 * What the Remote ID scanners share: this phone's last location, the aircraft heard so far by MAC,
 * and the last message counter seen from each MAC.
 */
class LocationHolder {
    @Volatile
    var location: Location? = null
    val aircrafts = ConcurrentHashMap<Long, AircraftObject>()
    val cache = ConcurrentHashMap<Long, Int>()
}
