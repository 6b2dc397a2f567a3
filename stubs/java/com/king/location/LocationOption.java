// Stand-in for the jenly1314 location library (not served here): only the members this app calls.
// The accuracy and power values are android.location.Criteria constants.
package com.king.location;

import android.location.Criteria;

public class LocationOption {
    private int accuracy = Criteria.ACCURACY_FINE;
    private int powerRequirement = Criteria.POWER_LOW;
    private boolean onceLocation = false;
    private long minTime = 1000L;

    public int getAccuracy() {
        return accuracy;
    }

    public LocationOption setAccuracy(int accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    public int getPowerRequirement() {
        return powerRequirement;
    }

    public LocationOption setPowerRequirement(int powerRequirement) {
        this.powerRequirement = powerRequirement;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    /** With true, the client stops itself after the first fix. */
    public LocationOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public long getMinTime() {
        return minTime;
    }

    /** The shortest time between two fixes, in milliseconds. */
    public LocationOption setMinTime(long minTime) {
        this.minTime = minTime;
        return this;
    }
}
