/*
 * Checked IOException that carries an API error message and error code; getMessage returns the
 * message field, not the superclass detail message.
 */
package com.brateno.unifiedplatform.http.exception;

import java.io.IOException;

public class ResponseResultException extends IOException {
    public String message; //接口错误的详细信息
    public String error_code;  //返回的错误码

    public ResponseResultException(String message, String error_code) {
        this.message = message;
        this.error_code = error_code;
    }

    public String getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;

    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Only this constructor sets the superclass detail message; the two-argument one leaves it
     * unset.
     */
    public ResponseResultException(String detailMessage, String message, String error_code) {
        super(detailMessage);
        this.message = message;
        this.error_code = error_code;
    }
}
