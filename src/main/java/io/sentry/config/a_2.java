package io.sentry.config;

import android.util.Log;
import android.view.View;

/**
 * The app's own error logger: a caught exception is written to the log under its tag.
 */
public class a_2<A, B> {
    public static void q(Throwable throwable, String tag) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    /** The view under id in root (root itself included), or null. */
    public static View s(View root, int id) {
        return root.findViewById(id);
    }

    /** The error a binding throws for a view it does not find. */
    public static NullPointerException missing(View root, int id) {
        // getResourceName throws Resources.NotFoundException for an id that names no resource.
        return new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
}
