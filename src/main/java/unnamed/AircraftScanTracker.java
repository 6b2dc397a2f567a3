/*
 * Singleton that logs one analytics event for a newly scanned aircraft, with its drone serial,
 * scan type and message type.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class AircraftScanTracker extends AnalyticsBase {
    public static final AircraftScanTracker INSTANCE = new AircraftScanTracker();

    public final void logAircraftScanned(String droneSn, String scanType, String messageType) {
        // Each argument becomes one named parameter, in a fixed order.
        ArrayList params = CollectionsKt.arrayListOf(new EventParam[] {new EventParam("drone_sn", droneSn), new EventParam("drone_scan_type", scanType), new EventParam("drone_message_type", messageType)});
        Analytics.INSTANCE.logEvent("event_new_aircraft_scanned", params);
    }
}
