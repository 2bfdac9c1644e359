/*
 * Immutable record of one chat message: its text, a timestamp in milliseconds and the sender's
 * numeric id, all fixed at construction.
 */
package api;

public class Message {
    private final String text;
    private final long timestampMillis;
    private final int userId;

    public Message(String text, long timestampMillis, int userId) {
        this.text = text;
        this.timestampMillis = timestampMillis;
        this.userId = userId;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestampMillis;
    }

    public int getUserId() {
        return userId;
    }
}
