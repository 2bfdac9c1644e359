/*
 * Immutable log text built from an event builder's output.
 */
package telemetry;

public final class LogEvent {
    private final String text;

    private LogEvent(String text) {
        this.text = text;
    }

    public static LogEvent create(SmartReplyEventBuilder event) {
        return new LogEvent(event.build());
    }

    public static LogEvent createWithCount(SmartReplyEventBuilder event, int count) {
        // The count follows " x", so a count of 3 gives the event text followed by " x3".
        return new LogEvent(event.build() + " x" + count);
    }

    @Override
    public String toString() {
        return text;
    }
}
