package unnamed;

import android.util.Log;

/**
 * Maps an int log level onto the matching android.util.Log call, passing the throwable only when
 * one is given.
 */
public class AndroidLogger implements Logger {

  @Override
  public void log(int logLevel, String tag, String msg, Throwable throwable) {
    // getClass throws NullPointerException on a null tag or msg before anything is logged.
    tag.getClass();
    msg.getClass();

    // Levels are tested in the order verbose, debug, info, warn, error, and the first match wins.
    // A level that matches none of them logs nothing.
    if (LogLevels.matches(logLevel, LogLevels.Companion.getVerbose())) {
      if (throwable == null) {
        Log.v(tag, msg);
      } else {
        Log.v(tag, msg, throwable);
      }
    } else if (LogLevels.matches(logLevel, LogLevels.Companion.getDebug())) {
      if (throwable == null) {
        Log.d(tag, msg);
      } else {
        Log.d(tag, msg, throwable);
      }
    } else if (LogLevels.matches(logLevel, LogLevels.Companion.getInfo())) {
      if (throwable == null) {
        Log.i(tag, msg);
      } else {
        Log.i(tag, msg, throwable);
      }
    } else if (LogLevels.matches(logLevel, LogLevels.Companion.getWarn())) {
      if (throwable == null) {
        Log.w(tag, msg);
      } else {
        Log.w(tag, msg, throwable);
      }
    } else if (LogLevels.matches(logLevel, LogLevels.Companion.getError())) {
      if (throwable == null) {
        Log.e(tag, msg);
      } else {
        Log.e(tag, msg, throwable);
      }
    }
  }
}
