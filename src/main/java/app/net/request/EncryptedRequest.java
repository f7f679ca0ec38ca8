/*
 * Sends a request directly through HttpFetcher rather than through the inherited sending path. No
 * custom headers or extra params are supplied, and the raw query becomes the payload unchanged.
 * sendRequest encodes the payload bytes with ByteCodec and attaches a device-id header plus fixed
 * header values. It decodes the response body only when isFlagSet reports it should. The result is
 * a Pair whose second element is the body text.
 */
package app.net.request;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.codec.ByteCodec;
import app.device.check.Logger;
import codec.BaseRequest;
import app.model.Pair;
import app.network.http.HttpFetcher;
import sdk.core.app.env.AppEnvironment;
import app.session2.SessionInfo;
import app.strings.SecureStrings;

public class EncryptedRequest extends BaseRequest {

    /**
     * Returns a new mutable map on every call; both arguments are ignored.
     */
    @Override
    public Map<String, String> buildHeaders(boolean compressed, String requestId) {
        // No custom headers for this endpoint.
        return new HashMap<>();
    }

    @Override
    public String buildPayload(SessionInfo session, String rawQuery, JSONObject extra) {
        return rawQuery;
    }

    @Override
    public JSONObject buildExtraParams() {
        return null;
    }

    @Override
    public Pair<String, String> sendRequest(SessionInfo session, Context ctx, String payload) throws Throwable {
        // A charset lookup or encoding failure in the next statement sits outside the try below,
        // so it propagates to the caller.
        Logger.logInfo(SecureStrings.decryptString(""), SecureStrings.decryptString(""));

        // Encode the payload bytes before sending.
        byte[] encoded = ByteCodec.encode(
                payload.getBytes(Charset.forName(SecureStrings.decryptString(""))));

        Map<String, String> headers = new HashMap<>();
        // The device identifier comes from the AppEnvironment singleton; the remaining headers are
        // fixed values.
        headers.put(SecureStrings.decryptString(""), AppEnvironment.getInstance().getUtdid());
        headers.put(SecureStrings.decryptString(""), SecureStrings.decryptString(""));
        headers.put(SecureStrings.decryptString(""), SecureStrings.decryptString(""));
        headers.put(SecureStrings.decryptString(""), SecureStrings.decryptString(""));
        headers.put(SecureStrings.decryptString(""), SecureStrings.decryptString(""));
        headers.put(SecureStrings.decryptString(""), SecureStrings.decryptString(""));

        HttpFetcher.Response response = HttpFetcher.execute(ctx,
                new HttpFetcher.Request(SecureStrings.decryptString(""),
                        headers, encoded));

        Logger.logInfo(SecureStrings.decryptString(""), SecureStrings.decryptString("") + response);
        // A missing response is raised as an exception instead of returning null.
        if (response == null) {
            throw new RuntimeException(SecureStrings.decryptString(""));
        }

        // The inherited isFlagSet check on the response decides whether the body needs ByteCodec
        // decoding or is already plain.
        boolean shouldDecodeResult = isFlagSet(response);
        String content;
        try {
            byte[] body = response.body;
            byte[] decoded = shouldDecodeResult ? ByteCodec.decode(body) : body;
            content = new String(decoded, Charset.forName(SecureStrings.decryptString("")));
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
        return new Pair<>("", content);
    }
}
