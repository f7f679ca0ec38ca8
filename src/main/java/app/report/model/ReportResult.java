/*
 * Holds the gateway's reply to a report as LogSender.send fills it; switches is read by character
 * position.
 */
package app.report.model;

public class ReportResult {
    public String deviceId;
    public String channelId;
    public String rpcVersion;
    public String appVersion;
    public String appKey;
    public String packageName;
    public String extraData;
    public String resultCode;
    public String switches;
    public int status;

    public int getStatus() {
        return status;
    }

    public boolean isFirstCharEmpty() {
        return switches == null || switches.isEmpty();
    }

    public String getThirdChar() {
        // The third character of switches, e.g. "101" gives "1"; "" when switches is null or
        // shorter than three characters.
        return switches != null && switches.length() > 2 ? String.valueOf(switches.charAt(2)) : "";
    }
}
