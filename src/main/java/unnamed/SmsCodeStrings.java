/*
 * String resource IDs for the login send-code button and its resend countdown.
 */
package unnamed;

public final class SmsCodeStrings {
  public static final int sendCode = com.welvefen.safesky.R.string.login_send_code;
  public static final int resendCountdown = com.welvefen.safesky.R.string.login_resend_countdown;
}
