/*
 * String resource IDs for the airspace status texts: titles and subtitles for no-fly, should-apply
 * (with a description) and free-fly areas, plus month, day and today labels.
 */
package unnamed;

public final class StringKeys {
  public static final int noFlyTitle = com.welvefen.safesky.R.string.airspace_no_fly_title;
  public static final int noFlySubtitle = com.welvefen.safesky.R.string.airspace_no_fly_subtitle;
  public static final int shouldApplyTitle = com.welvefen.safesky.R.string.airspace_should_apply_title;
  public static final int shouldApplySubtitle = com.welvefen.safesky.R.string.airspace_should_apply_subtitle;
  public static final int shouldApplyDescription = com.welvefen.safesky.R.string.airspace_should_apply_description;
  public static final int freeFlyTitle = com.welvefen.safesky.R.string.airspace_free_fly_title;
  /**
   * The date labels used alongside the status texts.
   */
  public static final int monthUnit = com.welvefen.safesky.R.string.airspace_month_unit;
  public static final int dayUnit = com.welvefen.safesky.R.string.airspace_day_unit;
  public static final int today = com.welvefen.safesky.R.string.airspace_today;
}
