/*
 * Runs a whole POST exchange on the caller's thread and hands the status, headers and body to the
 * callback before returning.
 */
package app.speech.tts.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body and reports the answer to the callback before returning.
 */
public class HttpRequester {

    private static final int TIMEOUT = 15000;

    public void request(String url, String body, HttpCallback callback) {
        HttpURLConnection conn = null;
        // Stays -1 when the failure comes before any response code, so onFailure then receives -1.
        int status = -1;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // A null body writes no output, so the POST goes without a body.
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = conn.getResponseCode();
            // For status 400 and above the body comes from the error stream, which may be null;
            // readAll then returns an empty array.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            byte[] data = readAll(in);
            // Only 2xx counts as success; e.g. a 304 or a 404, with its body, goes to onFailure
            // with a null error.
            if (status >= 200 && status < 300) {
                callback.onSuccess(status, conn.getHeaderFields(), "POST", data);
            } else {
                callback.onFailure(status, conn.getHeaderFields(), "POST", data, null);
            }
        } catch (IOException e) {
            // Headers are null and the body empty here; status still holds the code when the error
            // came after getResponseCode, e.g. while reading the body.
            callback.onFailure(status, null, "POST", new byte[0], e);
        } finally {
            // conn is null only when opening the connection failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            // try-with-resources closes the stream once it has been read to the end.
            try (InputStream input = in) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }
}
