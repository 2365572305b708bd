package io.sentry.config;

import android.util.Log;

/**
 * The app's own error logger: a caught exception is written to the log under its tag.
 */
public class a_2<A, B> {
    public static void q(Throwable throwable, String tag) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
