package com.melvetra.stubserver;

/** Bad input or a refused action: answered as HTTP 200 {"resultDict":{"result":"0","message":...}}. */
public class ApiException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ApiException(String message) {
        super(message);
    }
}
