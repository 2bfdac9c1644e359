/*
 * Checked exception that carries an integer code alongside its message and optional cause.
 */
package errors;

public class CodedException extends Exception {
    private final int code;

    public CodedException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
