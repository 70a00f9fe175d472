/* Replacement for Fast Android Networking's error: the HTTP code (0 when none) and the body, if any. */
package com.androidnetworking.error;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;

    public ANError(int errorCode, String errorBody, Throwable cause) {
        super(cause == null ? "HTTP " + errorCode : cause.toString(), cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
