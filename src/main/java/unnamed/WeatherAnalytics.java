/*
 * Reports weather-screen user actions and request outcomes to analytics. Page start and end calls
 * go directly to MobclickAgent. Every other event is built as a list of EventParam name–value
 * strings and sent through Analytics.INSTANCE. Threshold changes are mapped from a ThresholdKey to
 * an event name, and keys with no mapping send nothing.
 */
package unnamed;

import com.umeng.analytics.MobclickAgent;
import com.welvefen.safesky.core.model.weather.ThresholdKey;

import java.time.ZoneOffset;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

public final class WeatherAnalytics extends AnalyticsBase {
    /**
     * Shared instance, needed for trackRequestResult, the one non-static method here.
     */
    public static final WeatherAnalytics INSTANCE = new WeatherAnalytics();

    /**
     * trackPageStart and onPageEnter make the same call, as do trackPageEnd and onPageLeave, so
     * either name may be used.
     */
    public static void trackPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void trackPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void onPageEnter(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageLeave(String page) {
        MobclickAgent.onPageEnd(page);
    }


    /**
     * The selected time is rendered as text in a fixed UTC+8 offset with the Chinese locale,
     * whatever the device's own zone is.
     */
    public static void trackMainDatePicker(long newSelection) {
        List<EventParam> eventParams = CollectionsKt.arrayListOf(
            new EventParam("new_date_time", DateFormatter.format(
                newSelection, DatePattern.CN_DATE_WEEK, ZoneOffset.of("+8"), Locale.CHINA
            ))
        );
        Analytics.INSTANCE.logEvent("click_weather_main_date_picker", eventParams);
    }

    /**
     * Ordinal 0, and any ordinal above 11, falls to the default, so no event is logged for it.
     */
    public static void trackThresholdSlider(ThresholdKey key, float newThresholdValue) {
        // cases are ThresholdKey ordinals
        String eventName = switch (key.ordinal()) {
            case 1 -> "click_weather_threshold_slider_temp_lower";
            case 2 -> "click_weather_threshold_slider_temp_upper";
            case 3 -> "click_weather_threshold_slider_vis_lower";
            case 4 -> "click_weather_threshold_slider_uvi_upper";
            case 5 -> "click_weather_threshold_slider_mean_wind_spd_upper";
            case 6 -> "click_weather_threshold_slider_wind_gust_upper";
            case 7 -> "click_weather_threshold_slider_precip_prob_upper";
            case 8 -> "click_weather_threshold_slider_cloud_cover_upper";
            case 9 -> "click_weather_threshold_slider_satellite_count_lower";
            case 10 -> "click_weather_threshold_slider_kp_upper";
            case 11 -> "click_weather_threshold_slider_cutoff_angle";
            default -> null;
        };
        // A null name means the key has no slider event, and the call is then silently dropped.
        if (eventName != null) {
            List<EventParam> eventParams = CollectionsKt.arrayListOf(
                new EventParam("new_threshold", String.valueOf(newThresholdValue))
            );
            Analytics.INSTANCE.logEvent(eventName, eventParams);
        }
    }

    public static void trackThresholdSwitch(ThresholdKey key, boolean newCheckedState) {
        // Switches on the constants themselves, so reordering ThresholdKey does not change these
        // names; any constant not listed here logs nothing.
        String eventName = switch (key) {
            case TEMP_LOWER_BOUND -> "click_weather_threshold_switch_temp_lower";
            case TEMP_UPPER_BOUND -> "click_weather_threshold_switch_temp_upper";
            case VISIBILITY_LOWER_BOUND -> "click_weather_threshold_switch_vis_lower";
            case UVI_UPPER_BOUND -> "click_weather_threshold_switch_uvi_upper";
            case MEAN_WIND_SPEED_UPPER_BOUND -> "click_weather_threshold_switch_mean_wind_spd_upper";
            case WIND_GUST_UPPER_BOUND -> "click_weather_threshold_switch_wind_gust_upper";
            case PRECIP_PROB_UPPER_BOUND -> "click_weather_threshold_switch_precip_prob_upper";
            case CLOUD_COVER_UPPER_BOUND -> "click_weather_threshold_switch_cloud_cover_upper";
            case SATELLITE_COUNT_LOWER_BOUND -> "click_weather_threshold_switch_satellite_count_lower";
            case KP_UPPER_BOUND -> "click_weather_threshold_switch_kp_upper";
            case INCLUDE_GPS -> "click_weather_threshold_switch_include_gps";
            case INCLUDE_BEIDOU -> "click_weather_threshold_switch_include_beidou";
            case INCLUDE_GALILEO -> "click_weather_threshold_switch_include_galileo";
            case INCLUDE_GLONASS -> "click_weather_threshold_switch_include_glonass";
            default -> null;
        };
        if (eventName != null) {
            List<EventParam> eventParams  = CollectionsKt.arrayListOf(
                new EventParam("new_checked_state", newCheckedState ? "true": "false")
            );
            Analytics.INSTANCE.logEvent(eventName, eventParams);
        }
    }

    /**
     * Builds the same formatted date-time parameter as trackMainDatePicker, but under its own
     * event name.
     */
    public static void trackMainTimePicker(long newSelection) {
        List<EventParam> eventParams = CollectionsKt.arrayListOf(
            new EventParam("new_date_time", DateFormatter.format(
                newSelection, DatePattern.CN_DATE_WEEK, ZoneOffset.of("+8"), Locale.CHINA
            ))
        );
        Analytics.INSTANCE.logEvent("click_weather_main_time_picker", eventParams);
    }

    public static void trackPullDownRefresh() {
        // Sent through logEventDefaults with an empty parameter list.
        Analytics.INSTANCE.logEventDefaults("action_weather_main_pull_down_refresh", CollectionsKt.emptyList());
    }

    /**
     * Duration is sent as its decimal string, e.g. 1250 becomes "1250", beside the success flag as
     * "true" or "false".
     */
    public void trackRequestResult(long duration, boolean success) {
        List<EventParam> eventParams = CollectionsKt.arrayListOf(
            new EventParam("weather_request_duration", String.valueOf(duration)),
            new EventParam("request_successful", success ? "true": "false")
        );
        Analytics.INSTANCE.logEvent("event_weather_request_result", eventParams);
    }
}
