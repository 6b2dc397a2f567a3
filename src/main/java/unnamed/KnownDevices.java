/*
 * Keeps a set of lower-cased manufacturer and model pairs and checks the running device against
 * it. Both sides are lowered with Locale.US, so matching ignores case. Two pairs are added when
 * the class loads.
 */
package unnamed;

import android.os.Build;
import android.util.Pair;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class KnownDevices implements ar5 {
    // Lower-cased (manufacturer, model) pairs.
    public static final Set devices = new HashSet();

    static {
        addDevice("sprd", "lemp");
        addDevice("sprd", "DM20C");
    }

    public static void addDevice(String manufacturer, String model) {
        devices.add(new Pair(manufacturer.toLowerCase(Locale.US), model.toLowerCase(Locale.US)));
    }

    public static boolean isKnownDevice() {
        return devices.contains(new Pair(Build.MANUFACTURER.toLowerCase(Locale.US), Build.MODEL.toLowerCase(Locale.US)));
    }
}
