/*
 * Catalogs the restricted-airspace GeoJSON files kept on the server, pairing each with an id, a
 * region and a category.
 */
package com.welvefen.safesky.core.model

object AirspaceDataSets {
    /**
     * Four entries, one per AirspaceRegion value, all RESTRICTED; ids read region-restricted and
     * paths region/restricted.geojson, so adding a region means adding an entry here.
     */
    val restricted: List<AirspaceDataSet> = listOf(
        AirspaceDataSet(
            id = "china-mainland-restricted",
            serverPath = "china-mainland/restricted.geojson",
            region = AirspaceRegion.CHINA_MAINLAND,
            category = AirspaceDataCategory.RESTRICTED,
        ),
        AirspaceDataSet(
            id = "hong-kong-restricted",
            serverPath = "hong-kong/restricted.geojson",
            region = AirspaceRegion.HONG_KONG,
            category = AirspaceDataCategory.RESTRICTED,
        ),
        AirspaceDataSet(
            id = "macau-restricted",
            serverPath = "macau/restricted.geojson",
            region = AirspaceRegion.MACAU,
            category = AirspaceDataCategory.RESTRICTED,
        ),
        AirspaceDataSet(
            id = "taiwan-restricted",
            serverPath = "taiwan/restricted.geojson",
            region = AirspaceRegion.TAIWAN,
            category = AirspaceDataCategory.RESTRICTED,
        )
    )
}
