/*
 * One-way cancellation flag: cancel sets the shared token's volatile flag, which callers poll
 * through isRequested and never reset.
 */
package tasks;

public class CancelSource {
    private final Token token = new Token();

    public Token getToken() {
        return token;
    }

    public void cancel() {
        token.requested = true;
    }

    public static final class Token {
        private volatile boolean requested;

        public boolean isRequested() {
            return requested;
        }
    }
}
