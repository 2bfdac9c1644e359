package com.google.mlkit.nl.smartreply.bundled.internal;

import com.google.android.apps.common.proguard.UsedByNative;

/**
 * The plain class is used to represent SmartReply object in native library.
 * It does not own any Android resources and can be passed through JNI.
 */
@UsedByNative("predictor_jni.cc")
public class SmartReplyNative {
    private final String text;
    private final float score;

    /**
     * Native code constructs replies through this exact (String, float) signature.
     */
    @UsedByNative("predictor_jni.cc")
    public SmartReplyNative(String text, float score) {
        this.text = text;
        this.score = score;
    }

    public final String getText() {
        return text;
    }

    public final float getScore() {
        return score;
    }

    @Override
    public final String toString() {
        // Shows only the text in braces and leaves out the score, for example "{Sounds good}".
        return String.format("{%s}", text);
    }
}
