/*
 * The three outcomes a detect log can report for a request.
 */
package telemetry;

public enum DetectStatus {
    STATUS_SUCCESS,
    STATUS_NOT_SUPPORTED_LANGUAGE,
    STATUS_NO_REPLY
}
