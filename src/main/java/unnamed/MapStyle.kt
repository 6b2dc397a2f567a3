package unnamed

/** Scanner map style; each card of the style sheet has a CN and a US variant. */
enum class MapStyle {
    LightCN,
    LightUS,
    OutdoorsCN,
    OutdoorsUS,
    SatelliteStreetsCN,
    SatelliteStreetsUS
}
