/*
 * Wraps the native smart reply library: it loads the shared library once per process, maps a
 * sensitive-content model from the app assets and hands it to native code, then starts the native
 * predictor from the caller's model buffer. The handle returned by initialize must be passed to
 * predictHobbes, setAvoidlists and destroy, and a return of 0 means setup failed. Prediction first
 * asks the native sensitive classifier about the message texts and runs the predictor only when
 * they pass. The sensitive model pointer and buffer live in instance fields marked for native use,
 * and destroy clears both after closing the native side.
 */
package com.google.mlkit.nl.smartreply.bundled.internal;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

import com.google.android.apps.common.proguard.UsedByNative;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.concurrent.GuardedBy;

import logging.ComponentLogger;

/**
 * The Smart Reply native library (JNI) wrapper. Calls initialization, prediction, filtering,
 * and closing functions in the native library.
 */
public class PredictorJni {

    private final ComponentLogger logger = new ComponentLogger("PredictOnDevice", "PredictorJni");

    /**
     * Marked for use from native code and kept from shrinking, so the field must keep its name,
     * and its value is the asset that initialize opens.
     */
    @Keep
    @UsedByNative("sensitive_classifier_jni.cc")
    private static final String SENSITIVE_FILTER_MODEL_ASSET_FILE_NAME =
            "sensitive_model_pqrnn.tflite.jpg";

    /**
     * Static, so every instance in the process shares this guard, matching the static flag it
     * protects.
     */
    private static final Object loadLock = new Object();

    private final AssetManager assets;

    /**
     * Volatile lets the unlocked fast path in ensureLibraryLoaded see a true value that another
     * thread wrote under the lock.
     */
    @GuardedBy("loadLock")
    private static volatile boolean libraryLoaded;

    /**
     * Double-checked load: the first check skips locking once the library is loaded, and the
     * second, inside the lock, keeps two threads from both calling System.loadLibrary. A failed
     * load is logged and leaves the flag false, so a later call tries again.
     */
    private boolean ensureLibraryLoaded() {
        if (libraryLoaded) {
            return true;
        }
        synchronized (loadLock) {
            if (libraryLoaded) {
                return true;
            }
            try {
                System.loadLibrary("predictor_jni");
                libraryLoaded = true;
            } catch (UnsatisfiedLinkError error) {
                logger.error("System.loadLibrary failed", error);
            }
            return libraryLoaded;
        }
    }

    public PredictorJni(Context context) {
        this.assets = context.getAssets();
    }

    /**
     * A pointer to the loaded on-device sensitive filter model.
     */
    @Keep
    @UsedByNative("sensitive_classifier_jni.cc")
    private long kSensitiveFilterModelPtr = 0;

    /**
     * Holds memory for sensitive model.
     */
    @Keep
    private MappedByteBuffer sensitiveModelBuffer;

    /**
     * Initializer. Loads the sensitive filter model from the assets and initializes the native
     * predictor with the given model byte buffer.
     */
    final long initialize(MappedByteBuffer modelProtoByteBuffer) {
        logger.trace("init.start()");
        // Returns 0 before touching any asset if the native library could not be loaded, and
        // callers treat 0 as no handle.
        if (!ensureLibraryLoaded()) {
            return 0;
        }

        // Load the sensitive filter model.
        try (AssetFileDescriptor afd = assets.openFd(SENSITIVE_FILTER_MODEL_ASSET_FILE_NAME);
             FileChannel channel = new FileInputStream(afd.getFileDescriptor()).getChannel()) {
            // Maps only the asset's slice of the underlying file, from its start offset for its
            // declared length, read-only. A mapped buffer stays valid after its channel is closed,
            // so closing the channel at the end of the try block does not invalidate it.
            sensitiveModelBuffer =
                    channel.map(FileChannel.MapMode.READ_ONLY, afd.getStartOffset(),
                            afd.getDeclaredLength());
            kSensitiveFilterModelPtr = loadSensitiveFilterModel(sensitiveModelBuffer);
        } catch (IOException e) {
            logger.error("Couldn't load sensitive model", e);
            // On an I/O failure, 0 is returned before initFromAssetJNI is reached, so the main
            // predictor is never started.
            return 0;
        }

        // Runs only after the sensitive filter has loaded, and its return value is the handle for
        // all later calls.
        long nativeLibNumHandle = initFromAssetJNI(modelProtoByteBuffer);

        logger.trace("init.end()");
        return nativeLibNumHandle;
    }

    /**
     * Calls the smart reply prediction function in the native library, unless the conversation
     * is sensitive.
     */
    final SmartReplyResultNative predictHobbes(
            long nativeLibNumHandle, List<ReplyContextElementNative> contextList,
            int numReplies) {
        logger.trace("hobbes_predict.start()");
        ArrayList<String> conversation = new ArrayList<>();
        for (ReplyContextElementNative element : contextList) {
            conversation.add(element.getText());
        }
        // Only the message texts reach the classifier, not the user ids. If it flags them, the
        // result has status 1 and a null replies array, the native predictor is skipped, and
        // callers must handle the null array.
        if (isSensitive(conversation)) {
            return new SmartReplyResultNative(1, null);
        }

        SmartReplyResultNative hobbesResult =
                predictHobbesJNI(nativeLibNumHandle, contextList, numReplies);
        logger.trace("hobbes_predict.end()");
        return hobbesResult;
    }

    /**
     * Closes the underlying models.
     */
    final void destroy(long nativeLibNumHandle) {
        logger.trace("destroy.start()");
        // The native predictor is shut down first, then the sensitive filter. The Java fields are
        // cleared afterwards, so a later initialize maps a fresh buffer.
        deinitJNI(nativeLibNumHandle);
        internalCloseSensitiveFilter();
        kSensitiveFilterModelPtr = 0;
        sensitiveModelBuffer = null;
        logger.trace("destroy.end()");
    }

    @Keep
    @UsedByNative("sensitive_classifier_jni.cc")
    private native long loadSensitiveFilterModel(MappedByteBuffer sensitiveModelByteBuffer);

    @Keep
    private native long initFromAssetJNI(MappedByteBuffer modelProtoByteBuffer);

    @Keep
    private native void deinitJNI(long nativeLibNumHandle);

    @Keep
    private native SmartReplyNative[] predictExpanderJNI(long nativeLibNumHandle, String context);

    @Keep
    private native SmartReplyResultNative predictHobbesJNI(long nativeLibNumHandle,
                                                           List<ReplyContextElementNative> contextList,
                                                           int numReplies);

    @Keep
    public native int setAvoidlists(long nativeLibNumHandle,
                                    String smartRepliesAvoidlist,
                                    String allRepliesAvoidlist,
                                    String initiateRepliesAvoidlist);

    @Keep
    @UsedByNative("sensitive_classifier_jni.cc")
    private native boolean isSensitive(ArrayList<String> text);

    @Keep
    @UsedByNative("sensitive_classifier_jni.cc")
    private native void internalCloseSensitiveFilter();
}
