/*
 * Sends one POST through HttpURLConnection with the caller's headers and body and 15-second
 * connect and read timeouts. It returns the status, the first value of each header, and the whole
 * body. A reply with an error status still comes back as a Response; only an IOException yields
 * null. The connection is disconnected in finally on every path.
 */
package app.network.http;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** POSTs a body over HttpURLConnection. */
public final class HttpFetcher {
    private static final int TIMEOUT_MILLIS = 15000;

    public static final class Request {
        final String url;
        final Map<String, String> headers;
        final byte[] body;

        public Request(String url, Map<String, String> headers, byte[] body) {
            this.url = url;
            this.headers = headers;
            this.body = body;
        }
    }

    public static final class Response {
        public byte[] body;
        public Map<String, String> headers;
        public int code;
    }

    // The reply whatever its status; null when there is no connection (bad URL, refused, timeout).
    public static Response execute(Context context, Request request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Headers must be set before getOutputStream, which connects. A null headers map or
            // body throws NullPointerException, which is not an IOException, so it reaches the
            // caller.
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.body);
            }
            Response response = new Response();
            response.code = connection.getResponseCode();
            // Case-insensitive, so "content-type" finds "Content-Type". The status line's null key
            // is skipped, and a repeated header keeps only its first value.
            response.headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null && !field.getValue().isEmpty()) {
                    response.headers.put(field.getKey(), field.getValue().get(0));
                }
            }
            // From 400 up getInputStream throws, so the error stream is read instead; that stream
            // may be null, which gives an empty body.
            InputStream in = response.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.body = in == null ? new byte[0] : in.readAllBytes();
            return response;
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
