/*
 * Produces replies through a native predictor that reads a model memory-mapped from the app's
 * assets. load maps the asset, initializes the predictor and keeps the handle it returns. predict
 * converts the messages to native context elements and turns the native replies into a
 * ReplyResult. unload destroys the handle and drops the mapping. predict relies on the predictor
 * and handle that load sets.
 */
package com.google.mlkit.nl.smartreply.bundled.internal;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import api.Message;
import api.ReplyResult;

import engine.SmartReplyBackend;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BundledSmartReplyBackend implements SmartReplyBackend {
    private static final String MODEL_ASSET_FILE_NAME = "smart_reply_model.tsv.jpg";

    private PredictorJni predictor;
    private long handle;

    // Keeps the mapping reachable while the native predictor reads it.
    private MappedByteBuffer modelBuffer;

    @Override
    public boolean load(Context context) {
        predictor = new PredictorJni(context);
        try (AssetFileDescriptor afd = context.getAssets().openFd(MODEL_ASSET_FILE_NAME);
             FileChannel channel = new FileInputStream(afd.getFileDescriptor()).getChannel()) {
            // The descriptor covers the packaged APK, so the start offset and declared length
            // select only this asset's bytes; the mapping stays valid after the channel is closed.
            modelBuffer = channel.map(FileChannel.MapMode.READ_ONLY, afd.getStartOffset(),
                    afd.getDeclaredLength());
        } catch (IOException e) {
            return false;
        }
        handle = predictor.initialize(modelBuffer);
        return handle != 0;
    }

    @Override
    public ReplyResult predict(List<Message> messages) {
        List<ReplyContextElementNative> contextList = new ArrayList<>();
        for (Message message : messages) {
            contextList.add(new ReplyContextElementNative(
                    message.getText(), message.getTimestamp(), message.getUserId(), null));
        }
        SmartReplyNative[] replies = predictor.predictHobbes(handle, contextList, 3).getReplies();
        // Null replies are the sensitive result.
        if (replies == null || replies.length == 0) {
            return new ReplyResult(2);
        }
        // Suggestions keep the order of the native replies array, and this backend never produces
        // status 1.
        return new ReplyResult(0, Arrays.stream(replies).map(SmartReplyNative::getText).toList());
    }

    @Override
    public void unload() {
        predictor.destroy(handle);
        handle = 0;
        modelBuffer = null;
    }
}
