/*
 * Builds a ClientInfo from a stored JSON string. It reads the context-bound secure store first
 * and, if that copy is blank, the context-free JSON store. It returns null on a null context, when
 * both copies are blank, or when the JSON can't be parsed.
 */
package com.alipay.apmobilesecuritysdk.storage;

import app.strings.SecureStrings;
import app.text.codec.TextHelper;
import com.alipay.apmobilesecuritysdk.f.SecureStorage;
import com.alipay.apmobilesecuritysdk.log.ErrorLogger;

import android.content.Context;

import org.json.JSONObject;

public final class ClientInfoStore
{
    public static ClientInfo loadClientInfo(Context ctx)
    {
        if (ctx == null) return null;

        String raw = SecureStorage.readValue(ctx, SecureStrings.fogImpl(""), SecureStrings.fogImpl(""));
        if (TextHelper.isBlank(raw))
        {
            // fall back to the copy kept outside the context storage
            raw = SecureStorage.readJsonValue(SecureStrings.fogImpl(""), SecureStrings.fogImpl(""));
        }

        if (TextHelper.isBlank(raw)) return null;

        try
        {
            // getString throws when any of the five keys is absent, so one missing field rejects
            // the whole record: the exception is logged and null is returned rather than a partial
            // ClientInfo.
            JSONObject obj = new JSONObject(raw);
            ClientInfo info = new ClientInfo();
            info.setFirstValue(obj.getString(SecureStrings.fogImpl("")));
            info.setSecondValue(obj.getString(SecureStrings.fogImpl("")));
            info.setThirdValue(obj.getString(SecureStrings.fogImpl("")));
            info.setFourthValue(obj.getString(SecureStrings.fogImpl("")));
            info.setFifthValue(obj.getString(SecureStrings.fogImpl("")));
            return info;
        } catch (Exception e)
        {
            ErrorLogger.logException(e);
        }
        return null;
    }

}
