/*
 * Holds seven fields in constructor order and renders them comma-joined, e.g.
 * "Pixel,com.x,sdk,1.0,p,e,u"; a null field prints as "null".
 */
package app.log;

/** One error-log line: model, package, SDK name and version, product, user data and user. */
public final class LogEntry {
    private final String[] fields;

    public LogEntry(String model, String packageName, String sdkName, String sdkVersion, String product, String extra, String user) {
        fields = new String[] {model, packageName, sdkName, sdkVersion, product, extra, user};
    }

    @Override
    public String toString() {
        return String.join(",", fields);
    }
}
