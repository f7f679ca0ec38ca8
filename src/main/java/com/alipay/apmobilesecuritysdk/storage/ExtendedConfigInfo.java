/*
 * Five public mutable strings, set in constructor order. The first three share ConfigInfo's field
 * names, and fourthValue and fifthValue are added. No value is checked.
 */
package com.alipay.apmobilesecuritysdk.storage;

public final class ExtendedConfigInfo
{
    public String mainValue;
    public String secondValue;
    public String thirdValue;
    public String fourthValue;
    public String fifthValue;

    public ExtendedConfigInfo(String mainValue, String secondValue, String thirdValue, String fourthValue, String fifthValue)
    {
        this.mainValue = mainValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.fifthValue = fifthValue;
    }
}
