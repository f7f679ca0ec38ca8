/*
 * Three public mutable strings, set together by the constructor; any of them may be null.
 */
package com.alipay.apmobilesecuritysdk.storage;

public final class ConfigInfo
{
    public String mainValue;
    public String secondValue;
    public String thirdValue;

    public ConfigInfo(String mainValue, String secondValue, String thirdValue)
    {
        this.mainValue = mainValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }
}
