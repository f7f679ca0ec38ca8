/*
 * A mutable holder of five device strings. They are filled either all at once by the five-argument
 * constructor or one at a time by numbered setters. The setters map by position, in the
 * constructor's order: first to deviceId, second to subscriberId, third to wifiMacAddress, fourth
 * to reserved, fifth to androidId.
 */
package com.alipay.apmobilesecuritysdk.storage;

public final class ClientInfo
{
    private String deviceId;
    private String subscriberId;
    private String wifiMacAddress;
    private String reserved;
    private String androidId;

    /**
     * The no-argument form leaves all five fields null until they are set.
     */
    public ClientInfo()
    {
    }

    public ClientInfo(String deviceId, String subscriberId, String wifiMacAddress, String reserved, String androidId)
    {
        this.deviceId = deviceId;
        this.subscriberId = subscriberId;
        this.wifiMacAddress = wifiMacAddress;
        this.reserved = reserved;
        this.androidId = androidId;
    }

    public void setFirstValue(String value)
    {
        deviceId = value;
    }

    public void setSecondValue(String value)
    {
        subscriberId = value;
    }

    public void setThirdValue(String value)
    {
        wifiMacAddress = value;
    }

    public void setFourthValue(String value)
    {
        reserved = value;
    }

    public void setFifthValue(String value)
    {
        androidId = value;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getSubscriberId()
    {
        return subscriberId;
    }

    public String getWifiMacAddress()
    {
        return wifiMacAddress;
    }

    public String getReserved()
    {
        return reserved;
    }

    public String getAndroidId()
    {
        return androidId;
    }
}
