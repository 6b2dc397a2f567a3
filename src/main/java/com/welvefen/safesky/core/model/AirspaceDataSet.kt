package com.welvefen.safesky.core.model

/**
 * serverPath has the form region/category.geojson, e.g. macau/restricted.geojson.
 */
data class AirspaceDataSet(
    val id: String,
    val serverPath: String, // server path in respective region-category mapping
    val region: AirspaceRegion,
    val category: AirspaceDataCategory,
)
