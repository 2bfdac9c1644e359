/*
 * Event names that MetricLogger prints before each logged event's text.
 */
package telemetry;

public enum EventName {
    ON_DEVICE_SMART_REPLY_CREATE,
    ON_DEVICE_SMART_REPLY_DETECT
}
