/*
 * Both methods have empty bodies, so calls to them record nothing.
 */
package app.support;

public abstract class EventLogger {

  public static void logEvent(String eventName, String param) {
  }

  public static void logMessage(String tag, String message) {
  }

}
