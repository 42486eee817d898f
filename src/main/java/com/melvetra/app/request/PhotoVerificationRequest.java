/*
 * Sends two authenticated photo-verification requests, one fetching verification content and one
 * uploading an image, and reports their replies to a Delegate. Any reply with a resultDict goes to
 * the matching finished callback with an isSuccess flag and errorState, whether or not it
 * succeeded. Only a missing resultDict, a JSON parse error or a transport failure reaches the
 * error callback.
 */
package com.melvetra.app.request;

import android.content.Context;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.PhotoVerificationContent;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoVerificationRequest  extends ConnectionBase implements ETConnection.ETConnectionListener {

    public static final int PhotoVerificationRequestType_GetContent = 1;
    public static final int PhotoVerificationRequestType_UploadImage = 2;

    /**
     * Every callback has a default body, so an implementer overrides only the ones it needs.
     */
    public interface Delegate {
        default void didPhotoVerificationRequest_GetContentFinished(boolean isSuccess, int errorState, String successMessage,
                                               PhotoVerificationContent content) {}
        default void didPhotoVerificationRequest_UploadImageFinished(boolean isSuccess, int errorState, String successMessage,
                                                                     String localKey) {}
        default void didPhotoVerificationRequest_Error(PhotoVerificationRequest request, int connectionType, String errorMessage, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {}
    };

    private Context mContext;
    public Delegate mDelegate;

    public PhotoVerificationRequest(Context context) {
        super();
        mContext = context;
    }

    /**
     * This constructor sets the delegate up front, so replies can reach it without assigning the
     * field later.
     */
    public PhotoVerificationRequest(Context context, Delegate delegate) {
        super();
        mContext = context;
        mDelegate = delegate;
    }

    public void getContent() {
        /*
         PhotoVerificationRequestType `PhotoVerificationRequestType_GetContent`
         */
        ETKeyValuePairList kvpl = new ETKeyValuePairList();

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/PhotoVerification/GetContent",
                kvpl,
                PhotoVerificationRequestType_GetContent);
    }

    /**
     * The image object is posted under the key "type". The rotation and the extra values from
     * ETUrlConnection go in the query string, and localKey makes a round trip so the reply can be
     * matched to this upload.
     */
    public void uploadImage(Object image, String localKey, int rotateDegree) {
        /*
         PhotoVerificationRequestType `PhotoVerificationRequestType_UploadImage`
         */
        ETKeyValuePairList kvpl = new ETKeyValuePairList();
        kvpl.add("type", image);
        kvpl.add("localKey", localKey);

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/PhotoVerification/UploadPhoto?rotateDegree="+rotateDegree+"&"+ ETUrlConnection.getMorePostValueWithUrlFormat(),
                kvpl,
                PhotoVerificationRequestType_UploadImage);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnInfo) {
        int connectionType = ((ETUrlConnection)connection).connectionType;
        String errorMessage = mContext.getResources().getString(R.string.Connection_Fail_Message);
        try {
            String result, message;
            if (returnInfo.has("resultDict")) {
                JSONObject resultDict = returnInfo.getJSONObject("resultDict");
                // optInt turns a missing result into 0, so result is "1" only when the server
                // sends the value 1.
                result = resultDict.optInt("result", 0) + "";
                message = resultDict.optString("message", "");
                errorMessage = message;
                int errorState = resultDict.optInt("errorState", 0);

                // Success and failure both reach the same finished callback, told apart by the
                // isSuccess flag and errorState.
                switch (connectionType) {
                    case PhotoVerificationRequestType_GetContent: {
                        PhotoVerificationContent content = new PhotoVerificationContent(resultDict);
                        // Called without a null check, so mDelegate must be set before a
                        // GetContent reply arrives.
                        mDelegate.didPhotoVerificationRequest_GetContentFinished(result.equals("1"), errorState, message, content);
                        break;
                    }
                    case PhotoVerificationRequestType_UploadImage: {
                        // localKey is read back from the posted pairs, which tells the caller
                        // which image the reply belongs to.
                        String localKey = ((ETUrlConnection) connection).keyPairValues.get("localKey").value.toString();
                        mDelegate.didPhotoVerificationRequest_UploadImageFinished(result.equals("1"), errorState, message, localKey);
                        break;
                    }
                }
                // Any reply with a resultDict returns here, so the error callback below never sees
                // a server-side failure.
                return;
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        if (mDelegate != null) {
            mDelegate.didPhotoVerificationRequest_Error(this, connectionType, errorMessage, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        // Transport failures skip parsing and pass the connection's own error type and the
        // resource error text.
        int connectionType = ((ETUrlConnection)connection).connectionType;
        String errorMessage = mContext.getResources().getString(R.string.Connection_Fail_Message);

        if (mDelegate != null) {
            mDelegate.didPhotoVerificationRequest_Error(this, connectionType, errorMessage, errorType, connection.connectionResponseCode);
        }
    }
}
