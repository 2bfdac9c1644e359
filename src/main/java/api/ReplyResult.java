/*
 * Immutable outcome of a reply request, made of a status code and a list of suggestion texts.
 */
package api;

import java.util.List;

// Status 0: suggestions given; 1: language not supported; 2: no reply.
public class ReplyResult {
    private final int status;
    private final List<String> suggestions;

    public ReplyResult(int status) {
        this(status, List.of());
    }

    public ReplyResult(int status, List<String> suggestions) {
        this.status = status;
        // List.copyOf gives an unmodifiable snapshot and throws NullPointerException for a null
        // list or a null element.
        this.suggestions = List.copyOf(suggestions);
    }

    public int getStatus() {
        return status;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }
}
