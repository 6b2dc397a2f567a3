/*
 * Menu resource id of the survey options menu, from the app's R.
 */
package unnamed;

public final class MenuIds {
  public static final int surveyOptions = com.welvefen.safesky.R.menu.survey_options;
}
