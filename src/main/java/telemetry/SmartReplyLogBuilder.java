/*
 * Wraps a detect log string as {detectLog=...}, printing null when it is unset.
 */
package telemetry;

public class SmartReplyLogBuilder {
    private String detectLog;

    public void setDetectLog(String detectLog) {
        this.detectLog = detectLog;
    }

    public String build() {
        return "{detectLog=" + detectLog + "}";
    }
}
