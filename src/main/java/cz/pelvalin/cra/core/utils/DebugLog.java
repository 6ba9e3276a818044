/*
 * Thin wrappers over android.util.Log that write debug or error messages either under the shared
 * App.TAG or under a tag the caller supplies.
 */
package cz.pelvalin.cra.core.utils;

import android.util.Log;

import cz.pelvalin.cra.App;
import cz.pelvalin.cra.CoreConfiguration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DebugLog {
  /**
   * Read once at class load from CoreConfiguration.showDebugLog. The log methods in this class do
   * not check it.
   */
  public static final boolean debugEnabled = CoreConfiguration.showDebugLog;

  /**
   * logs debug message for default main tag
   * @param msg message to log
   */
  public static void logDebug(String msg) {
    Log.d(App.TAG,msg);
  }

  /**
   * logs debug message for specific tag
   * @param tag tag
   * @param msg message to log
   */
  public static void logDebugWithTag(String tag,String msg) {
    Log.d(tag,msg);
  }

  /**
   * logs error message for default main tag
   * @param msg error message
   */
  public static void logError(String msg) {
    Log.e(App.TAG,msg);
  }

  /**
   * logs error message for specific log tag
   * @param tag tag
   * @param msg error message
   */
  public static void logErrorWithTag(String tag,String msg) {
    Log.e(tag,msg);
  }

  /**
   * SOURCE retention means the annotation is dropped at compile time and is never visible through
   * reflection.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface DebugLevel {
  }
}
