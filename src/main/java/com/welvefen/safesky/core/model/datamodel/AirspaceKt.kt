/*
 * An airspace counts as indefinite when its end time is still the -1 default.
 */
package com.welvefen.safesky.core.model.datamodel

fun Airspace.isIndefinitely(): Boolean {
    return this.endTime == -1L
}
