/*
 * Example run as a test. It builds a conversation from the messages system property and asks the
 * SDK for replies. It prints the status and suggestions, or the failure message if the request
 * fails.
 */
import api.Message;
import api.ReplyResult;
import api.SmartReplyGenerator;

import engine.GeneratorFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.SdkContext;

import tasks.DeferredResults;

// The README's example: mvn -B test -Dtest=ReplyExample -Dmessages="Hi there|Are you free?"
@RunWith(RobolectricTestRunner.class)
public class ReplyExample {
    @Test
    public void run() throws Exception {
        List<Message> messages = new ArrayList<>();
        // The pipe is escaped because split takes a regex; an unset property yields one empty
        // piece, which is skipped below, so the list ends up empty.
        for (String text : System.getProperty("messages", "").split("\\|")) {
            if (!text.isEmpty()) {
                // Timestamps grow by 1000 ms for each kept message, which keeps them in
                // chronological order; every message uses sender id 1.
                messages.add(new Message(text, 1000L * messages.size(), 1));
            }
        }
        SdkContext.initialize(RuntimeEnvironment.getApplication());
        SmartReplyGenerator generator = SdkContext.getInstance().get(GeneratorFactory.class).create();
        try {
            ReplyResult result = DeferredResults.await(generator.generateReplies(messages));
            System.out.println("Status: " + result.getStatus());
            result.getSuggestions().forEach(System.out::println);
        } catch (Exception e) {
            System.out.println("Refused: " + e.getMessage());
        } finally {
            generator.close();
        }
    }
}
