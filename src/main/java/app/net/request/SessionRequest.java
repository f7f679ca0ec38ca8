/*
 * Supplies extra parameters built by wrapping two SecureStrings values with
 * BaseRequest.wrapParams; nothing else is overridden.
 */
package app.net.request;

import codec.BaseRequest;
import app.strings.SecureStrings;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionRequest extends BaseRequest {

    @Override
    public JSONObject buildExtraParams() throws JSONException {
        return BaseRequest.wrapParams(
                SecureStrings.decryptString(""),
                SecureStrings.decryptString(""));
    }
}
