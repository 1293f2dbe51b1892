package com.fennorix.lib.net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/** HTTP requests and file downloads over HttpURLConnection; callers run it off the UI thread. */
public final class NetworkClient {
    private NetworkClient() {
    }

    /**
     * Sends params URL-encoded, as the query (GET) or as a form body (post). HTTP 200 reports
     * onResult(1, body); any failure reports onResult(0, the error's text).
     */
    public static void request(String url, Map<String, Object> params, EventCallback callback, boolean post) {
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            if (!post && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                callback.onResult(0, "HTTP " + connection.getResponseCode() + " " + url);
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                callback.onResult(1, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            callback.onResult(0, String.valueOf(e));
        }
    }

    /** The last segment of the URL's path, e.g. "red.png". */
    public static String getFileName(String url) {
        String path = URI.create(url).getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Saves the body at url into file; on failure it throws and leaves no file behind. */
    public static void download(File file, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
        }
        File part = new File(file.getPath() + ".part");
        try (InputStream in = connection.getInputStream()) {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            part.delete();
        }
    }
}
