/*
 * Success step for a reply request. It classifies the finished ReplyResult and hands the status
 * and suggestion count to SmartReplyGeneratorImpl.recordDetectStatus, along with the stored
 * logger, analytics, start time and flags. It then returns the same result in a Deferred that is
 * already completed.
 */
package com.google.mlkit.nl.smartreply.internal;

import api.ReplyResult;

import java.util.function.Function;

import tasks.Deferred;
import tasks.DeferredResults;

import telemetry.DetectStatus;
import telemetry.EventAnalytics;
import telemetry.MetricLogger;

/**
 * Records the detect status of a successful prediction and passes its result on unchanged.
 */
class DetectSuccessContinuation implements Function<ReplyResult, Deferred<ReplyResult>> {
    private final MetricLogger metricLogger;
    private final EventAnalytics analytics;
    private final long startedAt;
    private final boolean isThick;
    private final boolean isSensitive;

    DetectSuccessContinuation(MetricLogger metricLogger, EventAnalytics analytics, long startedAt,
                              boolean isThick, boolean isSensitive) {
        this.metricLogger = metricLogger;
        this.analytics = analytics;
        this.startedAt = startedAt;
        this.isThick = isThick;
        this.isSensitive = isSensitive;
    }

    @Override
    public Deferred<ReplyResult> apply(ReplyResult result) {
        // Status 0 maps to success and 1 to unsupported language; any other value, such as 2, maps
        // to no reply.
        DetectStatus status = result.getStatus() == 0 ? DetectStatus.STATUS_SUCCESS
                : result.getStatus() == 1 ? DetectStatus.STATUS_NOT_SUPPORTED_LANGUAGE
                : DetectStatus.STATUS_NO_REPLY;
        // The count is 0 for results built with the one-argument constructor, since that
        // constructor stores an empty list.
        SmartReplyGeneratorImpl.recordDetectStatus(metricLogger, analytics, startedAt, status,
                result.getSuggestions().size(), isThick, isSensitive);
        return DeferredResults.completed(result);
    }
}
