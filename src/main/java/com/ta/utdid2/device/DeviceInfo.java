/*
 * A mutable bean of device identity fields: four strings and two longs, each with a plain setter.
 * Every field except checkSum also has a getter.
 */
package com.ta.utdid2.device;

/**
 * 设备信息: utdid, 设备号, imsi, imei, 生成时间及校验和
 */
public class DeviceInfo {
    private String utdid;
    private String deviceId;
    private String imsi;
    private String imei;
    /**
     * The long fields start at 0 until they are set, while the string fields stay null.
     */
    private long createTimestamp;
    private long checkSum;

    public String getUtdid() {
        return utdid;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setCheckSum(long checkSum) {
        this.checkSum = checkSum;
    }
}
