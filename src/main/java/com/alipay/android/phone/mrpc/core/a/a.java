package com.alipay.android.phone.mrpc.core.a;

import java.lang.reflect.Type;

/**
 * Response body to typed result.
 */
public abstract class a {
    protected Type a;
    protected byte[] b;

    public a(Type type, byte[] body) {
        this.a = type;
        this.b = body;
    }

    public abstract Object a();
}
