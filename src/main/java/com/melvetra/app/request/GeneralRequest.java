package com.melvetra.app.request;

import com.melvetra.app.framework.connection.ETConnection;

/**
 * App-wide status and configuration callbacks (app status, web or native mode, register page,
 * app style), implemented by MyApplication.
 */
public class GeneralRequest {

    public interface GeneralRequestDelegate {
        /**
         * status: 0 normal, 1 force update, 2 optional update, 3 maintenance, 5 busy.
         */
        void didRequestAppStatus(GeneralRequest request, int status, String statusContent, String storeUrl);

        void didRequestUseWebViewOrNativeFinished(GeneralRequest request, boolean useWebView);

        void didRequestGetRegisterPageFinished(GeneralRequest request, boolean isOpenRegisterNowPage, boolean isFbOnly);

        void didGeneralRequest_Error(GeneralRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode);
    }

    public interface GeneralRequestAppStyleDelegate {
        void didGeneralRequestAppStyle_Error(GeneralRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode);
    }
}
