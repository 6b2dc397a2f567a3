/*
 * Holds the color resource ids for weather card values, units and direction values.
 */
package unnamed;

public final class CardStyles {
  public static final int valueColor = com.welvefen.safesky.R.color.weather_card_value;
  public static final int unitColor = com.welvefen.safesky.R.color.weather_card_unit;
  public static final int directionValueColor = com.welvefen.safesky.R.color.weather_card_direction_value;
}
