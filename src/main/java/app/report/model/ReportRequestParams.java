/*
 * Plain holder for the values LogSender.send writes into the report JSON under the same names,
 * with deviceData as a nested object.
 */
package app.report.model;

import java.util.Map;

public class ReportRequestParams {
    public String deviceId;
    public String channelId;
    public String extraData;
    public String os;
    public String appKey;
    public String appVersion;
    public String rpcVersion;
    public String userId;
    public String packageName;
    public Map<String, String> deviceData;
}
