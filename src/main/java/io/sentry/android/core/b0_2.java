package io.sentry.android.core;

import android.util.Log;

/**
 * The log of the app's session code: q writes a warning with its cause.
 */
public final class b0_2 {
    private b0_2() {
    }

    public static void q(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
