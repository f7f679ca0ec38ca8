/*
 * A final class whose only member is an empty public constructor.
 */
package com.alipay.apmobilesecuritysdk.log;

public final class SdkInitializer {
    public SdkInitializer() {
    }
}
