/*
 * Contract for generating replies to a conversation asynchronously, plus closing.
 */
package api;

import java.util.List;

import tasks.Deferred;

public interface SmartReplyGenerator {
    Deferred<ReplyResult> generateReplies(List<Message> messages);

    void close();
}
