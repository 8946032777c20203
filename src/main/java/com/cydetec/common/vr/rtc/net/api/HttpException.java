package com.cydetec.common.vr.rtc.net.api;

import retrofit2.Response;

public final class HttpException extends Exception {
    private final int code;
    private final String message;
    /**
     * Transient, so response() returns null after the exception has been deserialized.
     */
    private final transient Response<?> response;

    public HttpException(Response<?> response) {
        // The message reads like "HTTP 404 Not Found".
        super("HTTP " + response.code() + " " + response.message());
        this.code = response.code();
        this.message = response.message();
        this.response = response;
    }

    /** HTTP status code. */
    public int code() {
        return code;
    }

    /** HTTP status message. */
    public String message() {
        return message;
    }

    /**
     * The full HTTP response. This may be null if the exception was serialized.
     */
    public Response<?> response() {
        return response;
    }
}
