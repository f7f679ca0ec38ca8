package com.alipay.android.phone.mrpc.core.a;

import json.convert.JsonCodec;
import app.strings.SecureStrings;

import com.alipay.android.phone.mrpc.core.RpcException;

import java.util.ArrayList;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public final class e extends b {

    private int c;
    private Object d;

    public e(int c, String method, Object args) {
        super(method, args);
        this.c = c;
    }

    @Override
    public final void a(Object d) {
        this.d = d;
    }

    @Override
    public final byte[] a() {
        try {
            ArrayList<BasicNameValuePair> nvps = new ArrayList<>();
            if (this.d != null) {
                nvps.add(new BasicNameValuePair(SecureStrings.decryptString(""), JsonCodec.toJson(this.d)));
            }
            nvps.add(new BasicNameValuePair(SecureStrings.decryptString(""), this.a));
            nvps.add(new BasicNameValuePair(SecureStrings.decryptString(""), this.c + ""));
            new StringBuilder(SecureStrings.decryptString("")).append(this.b);
            String body = this.b == null ? SecureStrings.decryptString("") : JsonCodec.toJson(this.b);
            nvps.add(new BasicNameValuePair(SecureStrings.decryptString(""), body));
            String data = URLEncodedUtils.format(nvps, SecureStrings.decryptString(""));
            return data.getBytes();
        } catch (Exception e) {
            throw new RpcException(9, new StringBuilder(SecureStrings.decryptString("")).append(this.b).append(SecureStrings.decryptString("")).append(e).toString() == null ? "" : e.getMessage(), e);
        }
    }
}
