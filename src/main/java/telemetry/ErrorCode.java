/*
 * Error kinds with explicit codes; the third has ordinal 2 but code 13.
 */
package telemetry;

public enum ErrorCode {
    NO_ERROR(0),
    UNKNOWN_ERROR(1),
    SMART_REPLY_LANG_ID_DETECTAION_FAILURE(13);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
