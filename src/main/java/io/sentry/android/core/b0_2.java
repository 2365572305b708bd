package io.sentry.android.core;

import android.util.Log;

/**
 * The merged libraries' log calls: c logs an error message under its tag, q a warning with its
 * cause.
 */
public class b0_2 {
    public static void c(String tag, String message) {
        Log.e(tag, message);
    }

    public static void q(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
