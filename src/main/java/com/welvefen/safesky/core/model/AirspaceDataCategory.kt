/*
 * Names the nine airspace data categories; each AirspaceDataSet carries exactly one.
 */
package com.welvefen.safesky.core.model

enum class AirspaceDataCategory {
    RESTRICTED,
    ALTITUDE,
    AUTHORIZATION,
    WARNING,
    ENHANCED_WARNING,
    REGULATORY_RESTRICTED,
    APPROVED,
    SPECIAL_ALTITUDE,
    UNCLASSIFIED
}
