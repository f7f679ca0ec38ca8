/*
 * Sends the raw query as the payload with three headers, one carrying the compressed flag as text.
 * Sending is delegated to the inherited doRequest with a fixed SecureStrings argument and true.
 * buildDeviceInfo fills a two-entry query map and a header map keyed by signatureHeaderName, then
 * serializes both through toJsonString. No extra params are supplied.
 */
package app.net.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import codec.BaseRequest;
import app.model.Pair;
import app.session2.SessionInfo;
import app.strings.SecureStrings;

public class SignedRequest extends BaseRequest {

    /**
     * Decrypted once at class initialization and public, so other code can use the same header
     * name.
     */
    public static final String signatureHeaderName = SecureStrings.decryptString("");

    @Override
    public Map<String, String> buildHeaders(boolean compressed, String requestId) {
        Map<String, String> headers = new HashMap<>();
        // String.valueOf yields "true" or "false" from the compressed flag; requestId is unused.
        headers.put(SecureStrings.decryptString(""), String.valueOf(compressed));
        headers.put(SecureStrings.decryptString(""), SecureStrings.decryptString(""));
        headers.put(SecureStrings.decryptString(""), SecureStrings.decryptString(""));
        return headers;
    }

    @Override
    public String buildPayload(SessionInfo session, String rawQuery, JSONObject extra) {
        return rawQuery;
    }

    @Override
    public String buildDeviceInfo() throws JSONException {
        HashMap<String, String> deviceQuery = new HashMap<>();
        deviceQuery.put(SecureStrings.decryptString(""), SecureStrings.decryptString(""));
        deviceQuery.put(SecureStrings.decryptString(""), SecureStrings.decryptString(""));

        HashMap<String, String> headers = new HashMap<>();
        // The signature header gets a fixed value here rather than one computed from the request.
        headers.put(signatureHeaderName, SecureStrings.decryptString(""));
        return toJsonString(deviceQuery, headers);
    }

    @Override
    public JSONObject buildExtraParams() throws JSONException {
        return null;
    }

    @Override
    public Pair<String, String> sendRequest(SessionInfo session, Context ctx, String payload) throws Throwable {
        return doRequest(session, ctx, payload, SecureStrings.decryptString(""), true);
    }
}
