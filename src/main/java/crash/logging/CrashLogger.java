/*
 * Declares a single logging hook that receives an EventHandler.
 */
package crash.logging;

import handlers.EventHandler;

public interface CrashLogger {
    void log(EventHandler interceptor);
}
