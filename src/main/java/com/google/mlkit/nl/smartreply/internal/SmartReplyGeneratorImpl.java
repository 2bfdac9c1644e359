/*
 * Turns a chronological list of chat messages into smart reply suggestions through a chain of
 * deferred tasks. It keeps the latest ten messages and joins their texts for language
 * identification, and it continues only for English. For English it fetches a model from the model
 * manager, acquires it once per generator and runs a prediction task. Each outcome is reported to
 * both the metric logger and the event analytics recorder, with separate paths for success,
 * unsupported language and failure. Closing releases every acquired model and cancels the shared
 * token, after which new requests are rejected and running predictions see the cancellation.
 */
package com.google.mlkit.nl.smartreply.internal;

import android.os.SystemClock;
import android.util.Pair;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import api.Message;
import api.ReplyResult;
import api.SmartReplyGenerator;

import common.Checks;
import common.TagLogger;

import engine.DetectLogSupplier;
import engine.ModelManager;
import engine.PredictTask;
import engine.SmartReplyModel;

import errors.CodedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.Executor;

import langid.LanguageDetector;

import sdk.SdkContext;

import tasks.CancelSource;
import tasks.Deferred;
import tasks.DeferredResults;

import telemetry.DetectLogBuilder;
import telemetry.DetectStatus;
import telemetry.ErrorCode;
import telemetry.EventAnalytics;
import telemetry.EventName;
import telemetry.EventSupplier;
import telemetry.ExecutorProvider;
import telemetry.LogEvent;
import telemetry.MetricLogger;
import telemetry.ModelType;
import telemetry.SmartReplyEventBuilder;
import telemetry.SmartReplyLogBuilder;

/**
 * Implementation for SmartReplyGenerator.
 */
public class SmartReplyGeneratorImpl implements SmartReplyGenerator {
    private static final TagLogger LOGGER = new TagLogger("SmartReply", "");
    /**
     * Used as a base: ZERO_FLAG + 1 gives both the create-event count and the result status for an
     * unsupported language.
     */
    public static final int ZERO_FLAG = 0;

    private final ModelManager modelManager;
    private final LanguageDetector languageDetector;
    private final MetricLogger metricLogger;
    private final Executor executor;
    private final Set<SmartReplyModel> activeModels;
    private final CancelSource lifecycleGuard;
    /**
     * Read once from the model manager, and tags every logged event as thick or thin.
     */
    private final boolean isThick;
    private final EventAnalytics analytics;

    public SmartReplyGeneratorImpl(ModelManager modelManager,
                                   LanguageDetector languageDetector, MetricLogger metricLogger, String label, Executor executor) {
        this.modelManager = modelManager;
        this.languageDetector = languageDetector;
        this.metricLogger = metricLogger;
        this.executor = executor;
        this.lifecycleGuard = new CancelSource();
        this.activeModels = new HashSet<>();
        this.analytics = EventAnalytics.create(SdkContext.getInstance().getApplicationContext());
        isThick = modelManager.isThick();
        SmartReplyEventBuilder createEvent = new SmartReplyEventBuilder();
        createEvent.setModelType(isThick ? ModelType.TYPE_THICK : ModelType.TYPE_THIN);
        SmartReplyLogBuilder smartReplyLog = new SmartReplyLogBuilder();
        createEvent.setSmartReplyLog(smartReplyLog.build());
        // Each construction logs one create event with a count of 1, carrying the model type and
        // an empty smart reply log.
        metricLogger.log(LogEvent.createWithCount(createEvent, ZERO_FLAG + 1), EventName.ON_DEVICE_SMART_REPLY_CREATE);
    }

    static TagLogger getLogger() {
        return LOGGER;
    }

    /**
     * Package-level entry point, so other classes in this package log a detect outcome through the
     * same path as this class.
     */
    static void recordDetectStatus(MetricLogger metricLogger, EventAnalytics analytics,
                                   long startedAt,
                                   DetectStatus status, int numPredictions,
                                   boolean isThick, Boolean isSensitive) {
        recordDetect(metricLogger, analytics, startedAt, status, numPredictions, isThick, isSensitive);
    }

    /**
     * Always logs a successful, completed detection with no error, and the status argument carries
     * the outcome. Sensitivity is set only when known, so null leaves the field unset.
     */
    private static void recordDetect(MetricLogger metricLogger, EventAnalytics analytics,
                                     long startedAt,
                                     DetectStatus status, int numPredictions,
                                     boolean isThick, Boolean isSensitive) {
        DetectLogBuilder detectLog = new DetectLogBuilder();
        detectLog.setLatencyMs(startedAt);
        detectLog.setErrorCode(ErrorCode.NO_ERROR);
        detectLog.setSuccessful(Boolean.TRUE);
        detectLog.setCompleted(Boolean.TRUE);
        if (isSensitive != null) {
            detectLog.setSensitive(isSensitive);
        }
        metricLogger.logLazily(new DetectLogSupplier(isThick, detectLog, status, numPredictions),
                EventName.ON_DEVICE_SMART_REPLY_DETECT);
        // The analytics event id is chosen by model type, one for thick and one for thin.
        final int eventId = isThick ? 24604 : 24606;
        long currentTimestampMs = System.currentTimeMillis();
        analytics.record(eventId, 0, currentTimestampMs - startedAt, currentTimestampMs);
    }

    /**
     * Unlike recordDetect, the event is built inside a lambda that captures the error code, and a
     * null sensitivity is logged as false instead of being left unset.
     */
    private void recordDetectFailure(long startedAt, ErrorCode error,
                                     Boolean isSensitive) {
        EventSupplier metricSupplier = () -> {
            SmartReplyEventBuilder detectEvent = new SmartReplyEventBuilder();
            detectEvent.setModelType(isThick ? ModelType.TYPE_THICK : ModelType.TYPE_THIN);
            SmartReplyLogBuilder smartReplyLog = new SmartReplyLogBuilder();
            DetectLogBuilder detectLog = new DetectLogBuilder();
            detectLog.setLatencyMs(startedAt);
            detectLog.setErrorCode(error);
            detectLog.setSensitive(isSensitive != null && isSensitive);
            smartReplyLog.setDetectLog(detectLog.build());
            detectEvent.setSmartReplyLog(smartReplyLog.build());
            return LogEvent.create(detectEvent);
        };
        metricLogger.logLazily(metricSupplier, EventName.ON_DEVICE_SMART_REPLY_DETECT);
        final int eventId = isThick ? 24604 : 24606;
        long currentTimestampMs = System.currentTimeMillis();
        // Sends the error's numeric code where recordDetect sends 0.
        analytics.record(eventId, error.getCode(), currentTimestampMs - startedAt, currentTimestampMs);
    }

    @Override
    public final Deferred<ReplyResult> generateReplies(List<Message> messages) {
        // Rejects calls after close, because close sets this token.
        Checks.checkState(!lifecycleGuard.getToken().isRequested(), "SmartReplyClient has been closed.");
        long startedAt = SystemClock.elapsedRealtime();
        Checks.checkNotNull(messages);
        // Only emptiness is checked here, since the next steps read from the end of the list.
        Checks.checkArgument(messages.iterator().hasNext(),
                "Please provide a non-empty list of text message inputs");
        List<Message> processedMessages = new ArrayList<>(messages);
        // Iterates from the end, so the newest messages are taken first and at most ten are kept.
        ListIterator<Message> reverseIterator = processedMessages.listIterator(processedMessages.size());
        Long lastTimestamp = null;
        StringBuilder conversationText = new StringBuilder();
        List<Message> recentMessages = new ArrayList<>();
        while (reverseIterator.hasPrevious()
                // Only most recent 10 messages are used as input, including the last message.
                && recentMessages.size() < 10) {
            Message message = reverseIterator.previous();
            // Walking backwards, each earlier message must not be newer than the one after it, and
            // equal timestamps pass. For timestamps 1, 3, 2 the walk sees 2 and then 3, and fails
            // because 3 > 2. Messages beyond the tenth from the end are never checked.
            if (lastTimestamp != null) {
                Checks.checkArgument(
                        message.getTimestamp() <= lastTimestamp,
                        "Please sort text messages in chronological order");
            }
            lastTimestamp = message.getTimestamp();
            recentMessages.add(message);
            if (conversationText.length() > 0) {
                conversationText.append(" ");
            }
            // Texts are trimmed and joined newest first with single spaces, so "hi" followed by "
            // ok " gives "ok hi".
            conversationText.append(message.getText().trim());
        }
        // Recover original list order.
        Collections.reverse(recentMessages);
        // List of messages and aggregated text used for prediction.
        final Pair<List<Message>, String> conversation =
                new Pair<>(recentMessages, conversationText.toString());
        final List<Message> input = conversation.first;
        final String text = conversation.second;
        // Language detection runs on the joined text. The continuation runs on the shared executor
        // and turns a detection failure into a failed result with code 13, keeping the detector's
        // error as the cause.
        return languageDetector.identifyLanguage(text)
                .thenTask(ExecutorProvider.get(), (task) -> {
                    if (task.isCanceled()) {
                        return DeferredResults.canceled();
                    }

                    if (!task.isSuccessful()) {
                        LOGGER.warning("SmartReply", "Failed to identify the language for the conversation");

                        long latencyMs = SystemClock.elapsedRealtime() - startedAt;
                        recordDetectFailure(latencyMs,
                                ErrorCode.SMART_REPLY_LANG_ID_DETECTAION_FAILURE, null);
                        return DeferredResults.failed(
                                new CodedException(
                                        "Failed to generate smart reply",
                                        13,
                                        task.getError()));
                    }

                    String lang = task.getValue();
                    Checks.checkNotNull(lang);
                    LOGGER.info("SmartReply", "Identified language as: " + lang);
                    // Any language code that does not start with en, for example fr, completes
                    // with status 1 and no prediction, and is logged as unsupported with zero
                    // predictions.
                    if (!lang.startsWith("en")) {
                        long latencyMs = SystemClock.elapsedRealtime() - startedAt;
                        recordDetect(metricLogger, analytics,
                                latencyMs,
                                DetectStatus.STATUS_NOT_SUPPORTED_LANGUAGE, 0, isThick, null);
                        return DeferredResults.completed(new ReplyResult(ZERO_FLAG + 1));
                    }

                    SmartReplyModel modelHandle = modelManager.getModel(lang);
                    // A null model is treated as the client having been closed.
                    Checks.checkState(modelHandle != null, "SmartReplyClient has been closed.");
                    // Set.add is true only the first time a model is seen, so acquire runs once
                    // per model, matching the single release in close.
                    // After close, none is added.
                    synchronized (activeModels) {
                        // The token is checked under the same lock that close holds, so a model
                        // cannot be acquired after close has released the others.
                        if (!lifecycleGuard.getToken().isRequested() && activeModels.add(modelHandle)) {
                            modelHandle.acquire();
                        }
                    }

                    // The sensitivity flag logged for this request is taken as the model not being
                    // initialized.
                    boolean isSensitive = !modelHandle.isInitialized();
                    // Passing the lifecycle token lets close cancel the prediction. Success goes
                    // to DetectSuccessContinuation with the start time, and any failure is logged
                    // as an unknown error together with the elapsed latency.
                    return modelHandle.execute(executor, new PredictTask(modelHandle, input), lifecycleGuard.getToken())
                            .thenOnSuccess(ExecutorProvider.get(),
                                    new DetectSuccessContinuation(metricLogger, analytics,
                                            startedAt, isThick, isSensitive))
                            .onFailure((error) -> recordDetectFailure(SystemClock.elapsedRealtime() - startedAt, ErrorCode.UNKNOWN_ERROR, isSensitive));
                });
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void close() {
        // Repeated close calls return here once the token is set.
        if (lifecycleGuard.getToken().isRequested()) {
            return;
        }
        // Releasing and cancelling under the lock that generateReplies uses keeps a model from
        // being added between the two steps.
        synchronized (activeModels) {
            for (final SmartReplyModel model : activeModels) {
                model.release(this.executor);
            }
            lifecycleGuard.cancel();
        }
        // The language detector is closed outside the lock, after the models are released.
        this.languageDetector.close();
    }
}
