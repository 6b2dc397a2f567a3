/*
 * Builds analytics events for the app-update flow and sends them through Analytics.INSTANCE. Each
 * report method fills a fixed-order array of EventParam name/value pairs, wraps it in an ArrayList
 * and logs it under one fixed event name, while the two notification methods log only an event
 * name through logEventDefaults. Blank text values become "unknown" and missing numeric values
 * become the literal string "null".
 */
package unnamed;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class UpdateAnalytics extends AnalyticsBase {
   /**
    * Single shared instance; instance is a second name for the same object, so either field
    * reaches identical state.
    */
   public static final UpdateAnalytics INSTANCE = new UpdateAnalytics();
   public static final UpdateAnalytics instance = INSTANCE;

   public final void reportDownloadFailed(String deviceModel, String androidVersion, Long currentVersionCode, Long targetVersionCode, String networkType, String failReason) {
      EventParam[] values = new EventParam[6];
      // Blank text is replaced by "unknown": a device model of "   " is logged as "unknown", while
      // "abc" passes through unchanged.
      values[0] = new EventParam("user_device_model", !StringsKt.isBlank(deviceModel) ? deviceModel : "unknown");
      values[1] = new EventParam("user_android_version", !StringsKt.isBlank(androidVersion) ? androidVersion : "unknown");
      // Numeric codes go through String.valueOf, so 1042L becomes "1042"; a null Long becomes the
      // string "null" rather than being dropped, which keeps the parameter count fixed at six.
      values[2] = new EventParam("app_current_version_code", currentVersionCode == null ? "null" : String.valueOf(currentVersionCode));
      values[3] = new EventParam("app_update_target_version_code", targetVersionCode == null ? "null" : String.valueOf(targetVersionCode));
      values[4] = new EventParam("user_network_type", !StringsKt.isBlank(networkType) ? networkType : "unknown");
      values[5] = new EventParam("fail_reason_text", !StringsKt.isBlank(failReason) ? failReason : "unknown");
      // arrayListOf keeps array order, so parameters reach logEvent in the order they were
      // assigned.
      ArrayList params = CollectionsKt.arrayListOf(values);
      Analytics.INSTANCE.logEvent("apk_update_download_failed", params);
   }

   /**
    * Same substitutions as reportDownloadFailed, with no network type and the fail reason placed
    * third.
    */
   public final void reportInstallFailed(String deviceModel, String androidVersion, String failReason, Long currentVersionCode, Long targetVersionCode) {
      EventParam[] values = new EventParam[5];
      values[0] = new EventParam("user_device_model", !StringsKt.isBlank(deviceModel) ? deviceModel : "unknown");
      values[1] = new EventParam("user_android_version", !StringsKt.isBlank(androidVersion) ? androidVersion : "unknown");
      values[2] = new EventParam("fail_reason_text", !StringsKt.isBlank(failReason) ? failReason : "unknown");
      values[3] = new EventParam("app_current_version_code", currentVersionCode == null ? "null" : String.valueOf(currentVersionCode));
      values[4] = new EventParam("app_update_target_version_code", targetVersionCode == null ? "null" : String.valueOf(targetVersionCode));
      ArrayList params = CollectionsKt.arrayListOf(values);
      Analytics.INSTANCE.logEvent("apk_update_install_failed", params);
   }

   public final void reportUpdatePositiveClick(String buttonText, Integer snoozeCount, String description, Long currentVersionCode, Long targetVersionCode, String deviceModel) {
      EventParam[] values = new EventParam[6];
      // Button and description text are passed as given, with no blank-to-"unknown" substitution,
      // unlike the device model in the last slot.
      values[0] = new EventParam("positive_button_text", buttonText);
      values[1] = new EventParam("user_snooze_app_update_count", snoozeCount == null ? "null" : String.valueOf(snoozeCount));
      values[2] = new EventParam("description_text", description);
      values[3] = new EventParam("app_current_version_code", currentVersionCode == null ? "null" : String.valueOf(currentVersionCode));
      values[4] = new EventParam("app_update_target_version_code", targetVersionCode == null ? "null" : String.valueOf(targetVersionCode));
      values[5] = new EventParam("user_device_model", !StringsKt.isBlank(deviceModel) ? deviceModel : "unknown");
      ArrayList params = CollectionsKt.arrayListOf(values);
      Analytics.INSTANCE.logEvent("click_app_update_positive_button", params);
   }

   public final void reportOppoStoreVersionFailed(Long currentVersionCode, String statusCode) {
      EventParam[] values = new EventParam[2];
      values[0] = new EventParam("app_current_version_code", currentVersionCode == null ? "null" : String.valueOf(currentVersionCode));
      // The status code is already a string, so only null is replaced; an empty or blank code is
      // logged as is.
      values[1] = new EventParam("oppo_status_code", statusCode == null ? "null" : statusCode);
      ArrayList params = CollectionsKt.arrayListOf(values);
      Analytics.INSTANCE.logEvent("get_app_oppo_store_version_failed", params);
   }

   /**
    * Same shape as reportOppoStoreVersionFailed; only the event name and the code's parameter name
    * differ.
    */
   public final void reportVivoStoreVersionFailed(Long currentVersionCode, String responseCode) {
      EventParam[] values = new EventParam[2];
      values[0] = new EventParam("app_current_version_code", currentVersionCode == null ? "null" : String.valueOf(currentVersionCode));
      values[1] = new EventParam("vivo_response_code", responseCode == null ? "null" : responseCode);
      ArrayList params = CollectionsKt.arrayListOf(values);
      Analytics.INSTANCE.logEvent("get_app_vivo_store_version_failed", params);
   }

   public final void reportXiaomiStoreVersionFailed(Long currentVersionCode, Integer resultCode) {
      EventParam[] values = new EventParam[2];
      values[0] = new EventParam("app_current_version_code", currentVersionCode == null ? "null" : String.valueOf(currentVersionCode));
      // The Xiaomi result code is numeric, so String.valueOf turns 0 into "0", and null becomes
      // "null".
      values[1] = new EventParam("xiaomi_result_code", resultCode == null ? "null" : String.valueOf(resultCode));
      ArrayList params = CollectionsKt.arrayListOf(values);
      Analytics.INSTANCE.logEvent("get_app_xiaomi_store_version_failed", params);
   }

   /**
    * Logs only the event name through logEventDefaults; no parameter list is built.
    */
   public final void reportAgreeDownloadProgressNotification() {
      Analytics.INSTANCE.logEventDefaults("agree_download_progress_notification");
   }

   /**
    * Counterpart of the agree event; it also sends no parameter list.
    */
   public final void reportDenyDownloadProgressNotification() {
      Analytics.INSTANCE.logEventDefaults("deny_download_progress_notification");
   }

   /**
    * Reports the same version, snooze and text values as reportUpdatePositiveClick minus the
    * device model, in a different order, under user_snooze_app_update.
    */
   public final void reportSnoozeAppUpdate(Long currentVersionCode, Long targetVersionCode, Integer snoozeCount, String buttonText, String description) {
      EventParam[] values = new EventParam[5];
      values[0] = new EventParam("app_current_version_code", currentVersionCode == null ? "null" : String.valueOf(currentVersionCode));
      values[1] = new EventParam("app_update_target_version_code", targetVersionCode == null ? "null" : String.valueOf(targetVersionCode));
      values[2] = new EventParam("user_snooze_app_update_count", snoozeCount == null ? "null" : String.valueOf(snoozeCount));
      values[3] = new EventParam("positive_button_text", buttonText);
      values[4] = new EventParam("description_text", description);
      ArrayList params = CollectionsKt.arrayListOf(values);
      Analytics.INSTANCE.logEvent("user_snooze_app_update", params);
   }
}
