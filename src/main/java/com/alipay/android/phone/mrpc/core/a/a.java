/*
 * An abstract base that holds a target Type and body bytes; subclasses implement a() to produce
 * the result object.
 */
package com.alipay.android.phone.mrpc.core.a;

import java.lang.reflect.Type;

/**
 * Response body to typed result.
 */
public abstract class a {
    protected Type type;
    protected byte[] body;

    public a(Type type, byte[] body) {
        this.type = type;
        this.body = body;
    }

    public abstract Object a();
}
