package com.google.mlkit.nl.smartreply.bundled.internal;

import com.google.android.apps.common.proguard.UsedByNative;

/**
 * The plain class is used to represent SmartReply result object in native library.
 * It does not own any Android resources and can be passed through JNI.
 */
@UsedByNative("predictor_jni.cc")
public final class SmartReplyResultNative {
    private final int status;
    private final SmartReplyNative[] replies;

    /**
     * The default result is status 3 with an empty array. The sensitive result built in
     * PredictorJni carries null instead.
     */
    public SmartReplyResultNative() {
        this(3, new SmartReplyNative[0]);
    }

    @UsedByNative("predictor_jni.cc")
    public SmartReplyResultNative(int status, SmartReplyNative[] replies) {
        this.status = status;
        this.replies = replies;
    }

    public final int getStatus() {
        return status;
    }

    /**
     * Returns the stored array itself, so changes by the caller are visible to every holder of
     * this result.
     */
    public final SmartReplyNative[] getReplies() {
        return replies;
    }
}
