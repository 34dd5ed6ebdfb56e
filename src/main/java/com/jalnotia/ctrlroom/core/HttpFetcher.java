/*
 * Opens the connection, copies the response stream in 8 KB chunks into memory and decodes the
 * collected bytes only after the stream has ended. The finally block disconnects on success and on
 * failure alike.
 */
package com.jalnotia.ctrlroom.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches a URL with a plain GET. Returns the body as UTF-8, or null when the request fails.
 */
public class HttpFetcher {

    public String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Only the n bytes actually read are appended, so a final short read of 100 bytes
                // adds 100 bytes and not the whole buffer.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An error status such as 404 makes getInputStream throw, so that case also ends here
            // with null.
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
