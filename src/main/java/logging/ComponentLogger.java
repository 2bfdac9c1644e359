/*
 * Writes verbose and error lines to the Android log under a fixed tag, each prefixed with the
 * component name and a colon.
 */
package logging;

import android.util.Log;

public class ComponentLogger {
    private final String tag;
    private final String component;

    public ComponentLogger(String tag, String component) {
        this.tag = tag;
        this.component = component;
    }

    public void trace(String message) {
        Log.v(tag, component + ": " + message);
    }

    public void error(String message, Throwable error) {
        Log.e(tag, component + ": " + message, error);
    }
}
