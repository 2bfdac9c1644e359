/*
 * Writes info and warning lines to the Android log under one fixed tag.
 */
package common;

import android.util.Log;

public class TagLogger {
    private final String tag;
    private final String prefix;

    public TagLogger(String tag, String prefix) {
        this.tag = tag;
        this.prefix = prefix;
    }

    public void info(String source, String message) {
        // The prefix is joined without a separator, so prefix "SR " and source "Load" give "SR
        // Load: " followed by the message.
        Log.i(tag, prefix + source + ": " + message);
    }

    public void warning(String source, String message) {
        Log.w(tag, prefix + source + ": " + message);
    }
}
