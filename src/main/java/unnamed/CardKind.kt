/*
 * Each constant ties one details-sheet card to the page name logged for it. Every name is
 * weather_card_ followed by the constant's words after Card, in snake case.
 */
package unnamed

/** Analytics page names of the weather details sheet, one per card. */
enum class CardKind(val pageName: String) {
    CardOverview("weather_card_overview"),
    CardSun("weather_card_sun"),
    CardTemperature("weather_card_temperature"),
    CardMeanWindSpeed("weather_card_mean_wind_speed"),
    CardWindGust("weather_card_wind_gust"),
    CardMeanWindDirection("weather_card_mean_wind_direction"),
    CardCloudCover("weather_card_cloud_cover"),
    CardPrecip("weather_card_precip"),
    CardVisibility("weather_card_visibility"),
    CardUvi("weather_card_uvi"),
    CardKp("weather_card_kp"),
    CardSatelliteCount("weather_card_satellite_count"),
}
