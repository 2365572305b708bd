package io.sentry.android.core;

import android.util.Log;

/**
 * The merged libraries' log calls: c logs an error message under its tag, d a debug message with
 * its cause, p a debug message, q a warning with its cause.
 */
public class LibraryLog {
    public static void c(String tag, String message) {
        Log.e(tag, message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public static void p(String tag, String message) {
        Log.d(tag, message);
    }

    public static void q(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
