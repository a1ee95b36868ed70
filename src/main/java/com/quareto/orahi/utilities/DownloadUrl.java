package com.quareto.orahi.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with a plain HTTP GET.
 */
public class DownloadUrl {

    /** Returns the response body; an error status throws IOException. */
    public String readUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The body is decoded as UTF-8 whatever charset the server declares. For status 400 and
        // above, getInputStream throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets '\n', so "\r\n" endings become "\n" and the result always ends
                // in a newline.
                sb.append(line).append('\n');
            }
            return sb.toString();
        } finally {
            // Runs after the reader closes, on success or failure.
            connection.disconnect();
        }
    }
}
