/*
 * A template for one service call. execute stores the session and context, then builds the extra
 * params (null by default), the device-info string and a JSON payload, and sends it. doRequest
 * posts UTF-8 bytes, ByteCodec-encoded when asked, with a new UUID request id and a Compressed
 * header. It decodes the reply when the reply's own Compressed header is "true". Subclasses
 * override the build steps, or sendRequest to change the URL or compression.
 */
package codec;

import android.content.Context;

import app.codec.ByteCodec;
import app.config2.AppConfig;
import app.device.check.Logger;
import app.model.Pair;
import app.network.http.HttpFetcher;
import app.session.SessionStore;
import app.session2.SessionInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.app.deviceinfo.DeviceInfo;

/**
 * A request to the service: extra params, the device-info string, the payload, then the send.
 */
public abstract class BaseRequest {
    public static final String REQUEST_ID_HEADER = "Request-Id";
    public static final String COMPRESSED_HEADER = "Compressed";
    private static final String SDK_VERSION = "1.0";

    /**
     * execute sets both fields before any build step. buildDeviceInfo reads them, so calling it
     * first would pass a null session and context.
     */
    protected SessionInfo session;
    protected Context context;

    public Pair<String, String> execute(SessionInfo session, Context ctx) throws Throwable {
        this.session = session;
        this.context = ctx;
        // The order matters: the extra params and device info are built first, because the payload
        // embeds them.
        JSONObject extra = buildExtraParams();
        String rawQuery = buildDeviceInfo();
        String payload = buildPayload(session, rawQuery, extra);
        return sendRequest(session, ctx, payload);
    }

    public JSONObject buildExtraParams() throws JSONException {
        return null;
    }

    public String buildDeviceInfo() throws JSONException {
        return DeviceInfo.getInstance().getDeviceInfo(session, SessionStore.getInstance(context));
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String buildPayload(SessionInfo session, String rawQuery, JSONObject extra) throws JSONException {
        // The payload has the shape {"query": rawQuery, "extra": {...}, "sdkVersion": "1.0"};
        // extra is left out when it is null.
        JSONObject payload = new JSONObject().put("query", rawQuery);
        if (extra != null) {
            payload.put("extra", extra);
        }
        return payload.put("sdkVersion", getSdkVersion()).toString();
    }

    public Map<String, String> buildHeaders(boolean compressed, String requestId) {
        Map<String, String> headers = new HashMap<>();
        headers.put(REQUEST_ID_HEADER, requestId);
        // The header carries "true" or "false", the same text that isFlagSet looks for on the
        // reply.
        headers.put(COMPRESSED_HEADER, String.valueOf(compressed));
        return headers;
    }

    public Pair<String, String> sendRequest(SessionInfo session, Context ctx, String payload) throws Throwable {
        // By default the request goes to AppConfig.BASE_URL, uncompressed.
        return doRequest(session, ctx, payload, AppConfig.BASE_URL, false);
    }

    protected Pair<String, String> doRequest(SessionInfo session, Context ctx, String payload, String url, boolean compressed) throws Throwable {
        byte[] body = payload.getBytes(StandardCharsets.UTF_8);
        if (compressed) {
            body = ByteCodec.encode(body);
        }
        HttpFetcher.Response response = HttpFetcher.execute(ctx,
                new HttpFetcher.Request(url, buildHeaders(compressed, UUID.randomUUID().toString()), body));
        // A null response becomes an IOException that names the URL. A failure while decoding the
        // reply is logged and returns null instead, so callers see both outcomes.
        if (response == null) {
            throw new IOException("No response from " + url);
        }
        try {
            byte[] data = isFlagSet(response) ? ByteCodec.decode(response.body) : response.body;
            // The first element of the pair is always empty; the second holds the body text.
            return new Pair<>("", new String(data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    protected boolean isFlagSet(HttpFetcher.Response response) {
        // Only the exact lowercase "true" counts; a missing header gives null and so false.
        return "true".equals(response.headers.get(COMPRESSED_HEADER));
    }

    public static JSONObject wrapParams(String key, String value) throws JSONException {
        // Builds a one-key JSON object, e.g. wrapParams("a", "b") gives {"a":"b"}.
        return new JSONObject().put(key, value);
    }

    protected String toJsonString(Map<String, String> query, Map<String, String> headers) throws JSONException {
        // Both maps become nested JSON objects, under "query" and "headers".
        return new JSONObject().put("query", new JSONObject(query)).put("headers", new JSONObject(headers)).toString();
    }
}
