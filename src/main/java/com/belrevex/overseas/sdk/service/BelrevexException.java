package com.belrevex.overseas.sdk.service;

/**
 * A refused request: the server's code and message, or -1 with the cause of a network failure.
 */
public class BelrevexException extends Exception {
    /** Too many logins without the captcha: the captcha must be passed first. */
    public static final int SECRET_VERIFY_LIMIT = 1004;
    /** The channel's token was rejected. */
    public static final int CHANNEL_LOGIN_VALIDATE_FAILED = 1005;
    /** The channel account is bound to another account. */
    public static final int CHANNEL_BIND_RESULT = 1006;

    private final int code;

    public BelrevexException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public BelrevexException(int code, Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "BelrevexException{code=" + code + ", msg=" + getMessage() + "}";
    }
}
