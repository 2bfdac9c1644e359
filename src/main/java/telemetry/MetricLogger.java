/*
 * Writes events to the Android log at INFO as the name, then the text; logLazily builds the event
 * only when that level is loggable.
 */
package telemetry;

import android.util.Log;

public class MetricLogger {
    private static final String TAG = "MetricLogger";

    public void log(LogEvent event, EventName name) {
        Log.i(TAG, name + " " + event);
    }

    public void logLazily(EventSupplier supplier, EventName name) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            log(supplier.get(), name);
        }
    }
}
