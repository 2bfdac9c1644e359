package com.google.mlkit.nl.smartreply.bundled.internal;

import bundled.AccessMarker;

import com.google.android.apps.common.proguard.UsedByNative;

/**
 * The plain class is used to represent reply context object in native library.
 * Context does not own any Android resources and can be passed through JNI.
 */
@UsedByNative("predictor_jni.cc")
public class ReplyContextElementNative {
    /**
     * Only text and userId are kept. The timestamp and marker arguments are accepted but not
     * stored.
     */
    private final String text;
    private final int userId;

    ReplyContextElementNative(String text, long timestampMillis, int userId, AccessMarker marker) {
        this.text = text;
        this.userId = userId;
    }

    /**
     * Native code calls these getters by name, so their names and return types must stay.
     */
    @UsedByNative("predictor_jni.cc")
    public int getUserId() {
        return userId;
    }

    @UsedByNative("predictor_jni.cc")
    public String getText() {
        return text;
    }
}
