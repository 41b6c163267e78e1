package api;

/** A Play services call that failed with a status code. */
public final class ApiFailure extends Exception {
    public final int statusCode;

    public ApiFailure(int statusCode, String message) {
        // The message starts with the code: code 7 with message "x" reads "7: x".
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }
}
