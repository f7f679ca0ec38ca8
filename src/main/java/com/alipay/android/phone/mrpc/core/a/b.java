package com.alipay.android.phone.mrpc.core.a;

/**
 * Request method and arguments to body bytes.
 */
public abstract class b {
    protected String a;
    protected Object b;

    public b(String method, Object args) {
        this.a = method;
        this.b = args;
    }

    public abstract void a(Object extra);

    public abstract byte[] a();
}
