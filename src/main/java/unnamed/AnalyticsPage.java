/*
 * Maps each analytics page to the name that is sent; Main is sent as "weather_main".
 */
package unnamed;

/** Page names sent to analytics. */
public enum AnalyticsPage {
  ReportFeedback("report_feedback"),
  Share("share"),
  DroneDetail("drone_detail"),
  Main("weather_main");

  public final String pageName;

  AnalyticsPage(String pageName) {
    this.pageName = pageName;
  }

  public String pageName() {
    return pageName;
  }
}
