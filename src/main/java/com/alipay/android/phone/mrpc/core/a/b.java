/*
 * An abstract base that holds a method name and its arguments; subclasses implement a(Object) to
 * take an extra value and a() to produce bytes.
 */
package com.alipay.android.phone.mrpc.core.a;

/**
 * Request method and arguments to body bytes.
 */
public abstract class b {
    protected String method;
    protected Object args;

    public b(String method, Object args) {
        this.method = method;
        this.args = args;
    }

    public abstract void a(Object extra);

    public abstract byte[] a();
}
