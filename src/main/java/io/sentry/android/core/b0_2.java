package io.sentry.android.core;

import android.util.Log;

/**
 * The merged libraries' log calls: c logs an error message under its tag.
 */
public class b0_2 {
    public static void c(String tag, String message) {
        Log.e(tag, message);
    }
}
