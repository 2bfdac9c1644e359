/*
 * Robolectric tests of the reply generator built through SdkContext. They cover suggestions, the
 * no-reply and unsupported-language statuses, input validation, closing and a missing model. Each
 * test starts from a freshly initialized SdkContext, so components are built anew for every test.
 */
package com.google.mlkit.nl.smartreply.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import api.Message;
import api.ReplyResult;

import engine.GeneratorFactory;
import engine.ModelManager;
import engine.SmartReplyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import langid.LanguageDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.CommonDependency;
import sdk.SdkContext;

import tasks.DeferredResults;

import telemetry.MetricLogger;

@RunWith(RobolectricTestRunner.class)
public class SmartReplyGeneratorTest {
    private SmartReplyGeneratorImpl generator;

    @Before
    public void setUp() {
        SdkContext.initialize(RuntimeEnvironment.getApplication());
        // Other lines query the same runtime for ModelManager and the background executor, so they
        // see the instances this generator uses.
        generator = SdkContext.getInstance().get(GeneratorFactory.class).create();
    }

    private ReplyResult reply(String... texts) throws Exception {
        return DeferredResults.await(generator.generateReplies(conversation(texts)));
    }

    private static List<Message> conversation(String... texts) {
        List<Message> messages = new ArrayList<>();
        for (String text : texts) {
            // Timestamps are 0, 1000, 2000 ms and so on, so the list is already in chronological
            // order.
            messages.add(new Message(text, 1000L * messages.size(), 1));
        }
        return messages;
    }

    @Test
    public void repliesToTheNewestEnglishMessage() throws Exception {
        ReplyResult result = reply("Thank you for yesterday", "Are you free for lunch tomorrow?");
        assertEquals(0, result.getStatus());
        assertEquals(List.of("Sure, where?", "Sorry, I can't", "Yes"), result.getSuggestions());
    }

    @Test
    public void sensitiveConversationGetsNoSuggestions() throws Exception {
        ReplyResult result = reply("I am at the hospital", "Thank you for coming");
        // Status 2 is the no-reply status, and it comes with an empty suggestion list.
        assertEquals(2, result.getStatus());
        assertTrue(result.getSuggestions().isEmpty());
    }

    @Test
    public void unsupportedLanguageGetsStatusOne() throws Exception {
        assertEquals(1, reply("Hola, quieres comer conmigo manana en el restaurante?").getStatus());
    }

    @Test
    public void refusesEmptyAndUnorderedConversationsAmongTheNewestTen() throws Exception {
        // Eleven messages with timestamps from 0 to 10000 ms.
        List<Message> eleven = conversation("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k");
        assertEquals("Please provide a non-empty list of text message inputs", assertThrows(
                IllegalArgumentException.class, () -> generator.generateReplies(List.of())).getMessage());
        assertEquals("Please sort text messages in chronological order", assertThrows(
                IllegalArgumentException.class,
                () -> generator.generateReplies(List.of(eleven.get(1), eleven.get(0)))).getMessage());
        // Moving the oldest message to 99000 ms puts it out of order with its neighbour, yet the
        // request is expected to complete without an exception.
        eleven.set(0, new Message("a", 99_000, 1));
        DeferredResults.await(generator.generateReplies(eleven));
    }

    @Test
    public void closeUnloadsTheModelAndRefusesLaterCalls() throws Exception {
        reply("Thank you for the help yesterday");
        ModelManager modelManager = SdkContext.getInstance().get(ModelManager.class);
        assertTrue(modelManager.getModel("en").isInitialized());

        generator.close();
        // A second close is expected not to throw.
        generator.close();
        // The background executor has a single thread, so this empty task finishes only after any
        // unload queued on it earlier, such as one from SmartReplyModel.release.
        CompletableFuture.runAsync(() -> { },
                SdkContext.getInstance().get(CommonDependency.class).getBackgroundExecutor()).get();
        assertFalse(modelManager.getModel("en").isInitialized());
        // The IllegalStateException is expected to be thrown directly, not delivered as a failed
        // result, since a failed result would surface from await as ExecutionException.
        assertThrows(IllegalStateException.class, () -> reply("Hello"));
    }

    @Test
    public void missingModelFailsTheRequestAndCloseStillWorks() {
        ModelManager noModels = new ModelManager(RuntimeEnvironment.getApplication(), Set.of()) {
            @Override
            public synchronized SmartReplyModel getModel(String lang) {
                return null;
            }
        };
        generator = new SmartReplyGeneratorImpl(noModels, new LanguageDetector(), new MetricLogger(),
                "smart-reply", Runnable::run);
        // Awaiting wraps the failure, so the test expects an ExecutionException whose cause is an
        // IllegalStateException.
        assertTrue(assertThrows(ExecutionException.class, () -> reply("Thank you")).getCause()
                instanceof IllegalStateException);
        generator.close();
    }
}
