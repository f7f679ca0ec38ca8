/*
 * An unchecked exception that carries an int code next to its message and optional cause; getCode
 * returns the code.
 */
package com.alipay.android.phone.mrpc.core;

public class RpcException extends RuntimeException {
    private final int code;

    public RpcException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public RpcException(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
