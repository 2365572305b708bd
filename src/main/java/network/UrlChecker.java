package network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks a server for a URL and answers with the HTTP status code, or -1 when no answer came.
 */
public class UrlChecker {
    public int getResponseCode(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // This call also opens the connection; it answers -1 itself when the response isn't
            // valid HTTP.
            return connection.getResponseCode();
        } catch (IOException e) {
            return -1;
        } finally {
            if (connection != null) {
                // Runs on every path, the early returns included.
                connection.disconnect();
            }
        }
    }
}
