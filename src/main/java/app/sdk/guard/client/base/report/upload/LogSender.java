/*
 * Posts JSON to a gateway base URL plus a path: "/report" for reports and "/log" for log text,
 * with 2-second timeouts. send builds the request from ReportRequestParams and parses the reply
 * into a ReportResult. sendLog counts a reply as success only if its JSON has accepted set to
 * true. Both go through post, which yields null when no gateway is set or the status isn't 200,
 * and both turn any failure into null or false.
 */
package app.sdk.guard.client.base.report.upload;

import app.report.model.ReportRequestParams;
import app.report.model.ReportResult;
import app.text.codec.TextHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Sends reports and logs to the security gateway as JSON over HTTP. */
public class LogSender {
    private static final int TIMEOUT_MILLIS = 2000;
    private final String gateway;

    public LogSender(String gateway) {
        this.gateway = gateway;
    }

    // The gateway's answer, or null when no gateway is set or the exchange fails.
    public ReportResult send(ReportRequestParams params) {
        try {
            JSONObject request = new JSONObject();
            // JSONObject.put with a null value removes the key, so unset fields are left out of
            // the request rather than sent as null.
            request.put("deviceId", params.deviceId);
            request.put("channelId", params.channelId);
            request.put("extraData", params.extraData);
            request.put("os", params.os);
            request.put("appKey", params.appKey);
            request.put("appVersion", params.appVersion);
            request.put("rpcVersion", params.rpcVersion);
            request.put("userId", params.userId);
            request.put("packageName", params.packageName);
            // A null map becomes an empty object, so the deviceData key is always present.
            request.put("deviceData", params.deviceData == null ? new JSONObject() : new JSONObject(params.deviceData));
            String reply = post("/report", request.toString());
            if (reply == null) {
                return null;
            }
            JSONObject json = new JSONObject(reply);
            ReportResult result = new ReportResult();
            // A missing or non-numeric status reads as 2. optString gives "" for an absent key, so
            // no string field of the result is null.
            result.status = json.optInt("status", 2);
            result.deviceId = json.optString("deviceId");
            result.channelId = json.optString("channelId");
            result.rpcVersion = json.optString("rpcVersion");
            result.appVersion = json.optString("appVersion");
            result.appKey = json.optString("appKey");
            result.packageName = json.optString("packageName");
            result.extraData = json.optString("extraData");
            result.resultCode = json.optString("resultCode");
            result.switches = json.optString("switches");
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean sendLog(String text) {
        try {
            String reply = post("/log", text);
            // An empty or non-JSON reply throws into the catch and counts as not accepted.
            return reply != null && new JSONObject(reply).optBoolean("accepted");
        } catch (Exception e) {
            return false;
        }
    }

    private String post(String path, String body) throws Exception {
        // A blank gateway turns off all sending without opening a connection.
        if (TextHelper.isBlank(gateway)) {
            return null;
        }
        // Gateway and path are joined as plain text, so a gateway that ends in a slash yields a
        // double slash before the path.
        HttpURLConnection connection = (HttpURLConnection) new URL(gateway + path).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200, other 2xx codes included, yields null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at end of stream and 0 only for a zero-length buffer, so the > 0
                // test ends the loop at end of stream.
                while ((n = in.read(buffer)) > 0) {
                    reply.write(buffer, 0, n);
                }
                // Decodes the reply as UTF-8, whatever charset the server declares.
                return reply.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
