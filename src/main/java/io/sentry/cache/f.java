package io.sentry.cache;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches connection details: c is the network engine that the requesting thread attaches to, and
 * s opens a connection that reports redirects instead of following them.
 */
public class f {
    public final Object c;

    public f(Object c) {
        this.c = c;
    }

    public static HttpURLConnection s(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A redirect then comes back as the 3xx response itself instead of being followed.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
