/*
 * Turns a raw JSON response body into a result of the type given at construction. The body is
 * parsed as a JSON object, and its integer result code must be 1000. Any other code becomes an
 * RpcException carrying that code and a message field. For a String result type, one field is
 * returned as it stands. For any other type, a different field is bound to the target type through
 * ValueBinder.
 */
package com.alipay.android.phone.mrpc.core.a;

import json.convert.ValueBinder;
import app.strings.SecureStrings;

import com.alipay.android.phone.mrpc.core.RpcException;

import java.lang.reflect.Type;

import org.json.JSONObject;

public final class d extends a {

    public d(Type savedRequest, byte[] rawJson) {
        super(savedRequest, rawJson);
    }

    @Override
    public final Object a() {
        try {
            String text = new String(this.body);
            new StringBuilder(SecureStrings.decryptString("")).append(Thread.currentThread().getId()).append(SecureStrings.decryptString("")).append(text);
            JSONObject jsonObject = new JSONObject(text);
            int resultCode = jsonObject.getInt(SecureStrings.decryptString(""));
            // Only 1000 counts as success; for example, a body with code 2000 is thrown as
            // RpcException(2000, message).
            if (resultCode != 1000) {
                String resultMessage = jsonObject.optString(SecureStrings.decryptString(""));
                throw new RpcException(resultCode, resultMessage);
            }
            if (this.type == String.class) {
                return jsonObject.optString(SecureStrings.decryptString(""));
            }

            String outbuffer = jsonObject.optString(SecureStrings.decryptString(""));
            return ValueBinder.fromJson(outbuffer, this.type);
        } catch (RpcException e) {
            throw e;
        } catch (Exception e) {
            throw new RpcException(10, new StringBuilder(SecureStrings.decryptString("")).append(new String(body)).append(SecureStrings.decryptString("")).append(e.getMessage() == null ? "" : e.getMessage()).toString());
        }
    }
}
