package com.brateno.unifiedplatform.http.bean;

/**
 * The server's reply envelope {error_code, message, data}, read with Gson. error_code is kept as
 * text: Gson reads a JSON number 0 into "0", and callers pass the code on as a String
 * (ResponseResultException) or print it.
 */
public class BaseResponseBean<T> {
    public String error_code;
    public String message;
    public T data;

    /**
     * 0 means success, whether it came as 0, "0" or 0.0; a missing or non-numeric code is a
     * failure.
     */
    public boolean isSuccess() {
        if (error_code == null) {
            return false;
        }
        try {
            return Double.parseDouble(error_code.trim()) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
