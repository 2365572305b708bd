package crash.logging;

import android.util.Log;

import handlers.EventHandler;

/**
 * Crash logger backed by the Crashlytics log tag.
 */
public final class CrashlyticsLogger implements CrashLogger {
    @Override
    public final void log(EventHandler interceptor) {
        // Only checks whether debug logging is enabled; the handler is not used.
        Log.isLoggable("FirebaseCrashlytics", 3);
    }
}
