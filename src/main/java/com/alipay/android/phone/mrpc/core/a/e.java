/*
 * Serializes an RPC call into URL-encoded form bytes. A value set through a(Object) is
 * JSON-encoded as an optional first pair, so it must be set before a() is called to appear. Then
 * come the method name, the numeric id as text, and the arguments. The arguments are JSON-encoded,
 * or replaced by a fixed string when null. Any failure while building the body is rethrown as an
 * RpcException with code 9.
 */
package com.alipay.android.phone.mrpc.core.a;

import json.convert.JsonCodec;
import app.strings.SecureStrings;

import com.alipay.android.phone.mrpc.core.RpcException;

import java.util.ArrayList;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public final class e extends b {

    /**
     * Sent as decimal text; e.g. id 42 becomes the value "42".
     */
    private int id;
    /**
     * Optional; stays null unless a(Object) is called, and nothing checks its type before JSON
     * encoding.
     */
    private Object extra;

    public e(int id, String method, Object args) {
        super(method, args);
        this.id = id;
    }

    @Override
    public final void a(Object extra) {
        this.extra = extra;
    }

    @Override
    public final byte[] a() {
        try {
            ArrayList<BasicNameValuePair> nvps = new ArrayList<>();
            // The extra pair is left out entirely when no value was set, so the body then starts
            // with the method pair.
            if (this.extra != null) {
                nvps.add(new BasicNameValuePair(SecureStrings.decryptString(""), JsonCodec.toJson(this.extra)));
            }
            nvps.add(new BasicNameValuePair(SecureStrings.decryptString(""), this.method));
            nvps.add(new BasicNameValuePair(SecureStrings.decryptString(""), this.id + ""));
            new StringBuilder(SecureStrings.decryptString("")).append(this.args);
            String body = this.args == null ? SecureStrings.decryptString("") : JsonCodec.toJson(this.args);
            nvps.add(new BasicNameValuePair(SecureStrings.decryptString(""), body));
            // The pairs are percent-encoded using the named charset, but getBytes converts the
            // result with the platform default charset.
            String data = URLEncodedUtils.format(nvps, SecureStrings.decryptString(""));
            return data.getBytes();
        } catch (Exception e) {
            throw new RpcException(9, new StringBuilder(SecureStrings.decryptString("")).append(this.args).append(SecureStrings.decryptString("")).append(e).toString() == null ? "" : e.getMessage(), e);
        }
    }
}
