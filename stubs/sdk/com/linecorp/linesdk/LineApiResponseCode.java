// Stand-in for the LINE SDK's response codes, which no registry serves.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    /**
     * The SDK's enum also has SERVER_ERROR and NETWORK_ERROR.
     */
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    INTERNAL_ERROR
}
