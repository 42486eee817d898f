// Stand-in for Facebook Account Kit's login error, which no registry serves (the SDK was retired);
// an error type with a readable message the app shows in a toast.
package com.facebook.accountkit;

public class AccountKitError {

    public enum ErrorType {
        NETWORK_CONNECTION_ERROR("No network connection."),
        SERVER_ERROR("The server could not complete the request."),
        INTERNAL_ERROR("Phone login failed.");

        private final String message;

        ErrorType(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final ErrorType errorType;

    public AccountKitError(ErrorType errorType) {
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
