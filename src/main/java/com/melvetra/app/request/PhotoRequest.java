/*
 * Sends authenticated POST requests for photo operations, including listing, removing, cropping,
 * privacy changes, likes, and sharing and unlocking private photos, and turns the JSON replies
 * into Delegate callbacks. Each public method builds a key/value list and posts it with one of the
 * request type codes. The connection brings that code and the posted pairs back to
 * didConnectionFinished or didConnectionFailed, which switch on the code. Replies whose resultDict
 * result is "1" go to the matching success callback. Other replies, parse errors and a missing
 * resultDict end in didPhotoRequest_Error. Some replies also overwrite shared values in AppGlobal
 * and preferences, such as the unlock quota and the promo code texts.
 */
package com.melvetra.app.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.Pref;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.content.module.UnlockPromoQuota;
import com.melvetra.app.framework.Global.DeviceInfo;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePair;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Each code is posted with its request and read back from ETUrlConnection.connectionType to
     * choose the reply branch, so the values must stay distinct.
     */
    public static final int PhotoRequestType_GetList = 1;
    public static final int PhotoRequestType_Remove = 2;
    public static final int PhotoRequestType_SetMainPhoto = 3;
    public static final int PhotoRequestType_Cropper = 4;
    public static final int PhotoRequestType_GetCropData = 5;
    public static final int PhotoRequestType_SetHideOrShowPhoto = 6;
    public static final int PhotoRequestType_AddLike = 7;
    public static final int PhotoRequestType_GetSingle = 8;
    public static final int PhotoRequestType_SetPrivateStatus = 9;
    public static final int PhotoRequestType_CheckUploadPrivatePhotoRight = 10;
    public static final int PhotoRequestType_GetPrivatePhotoList = 11;
    public static final int PhotoRequestType_GetPrivatePhotoShareLink = 12;
    public static final int PhotoRequestType_CheckPrivatePhotoCode = 13;
    public static final int PhotoRequestType_ShowUnlockPhotoPopup = 14;
    public static final int PhotoRequestType_unlockPrivatePhoto = 15;
    public static final int PhotoRequestType_shareCode = 16;

    public static final int kUnlockPhotoType_VIP = 1;
    public static final int kUnlockPhotoType_DailyPromote = 2;

    /**
     * Only didPhotoRequest_Error has no default body, so every implementer must handle errors and
     * overrides only the success callbacks it needs.
     */
    public interface Delegate {
        default void didPhotoRequest_GetListFinished(ArrayList<Photo> photoList) {}
        default void didPhotoRequest_RemoveFinished(String successMessage) {}
        default void didPhotoRequest_SetMainPhotoFinished(String successMessage) {}
        default void didPhotoRequest_CropperFinished(String successMessage) {}
        default void didPhotoRequest_GetCropDataFinished(String crop_x, String crop_y, String crop_w, String crop_h) {}
        default void didPhotoRequest_SetHideOrShowPhotoFinished(String successMessage) {}
        default void didPhotoRequest_AddLikeFinished(String successMessage, String photoPkey) {}
        /**
         * position is the posted apiKeyIndexPosition for like requests and -1 otherwise. photoPkey
         * is the posted value, or "-1" after a parsed reply and "" after a transport failure when
         * none was posted.
         */
        void didPhotoRequest_Error(PhotoRequest request, int connectionType, String errorMessage, ETConnection.ConnectionErrorType errorType, int connectionResponseCode,
                                    PopupOrRedirectData addInfoData, int position, String photoPkey);

        default void didPhotoRequest_SetPrivateStatusFinished(String photoKey, String successMessage){}

        default void didPhotoRequest_CheckUploadPrivatePhotoRightFinished(boolean isHasRight) {}

        /**
         * firstShowTime and keyList come from the reply, so the caller can pass them back into
         * getPrivatePhotoList for the next page.
         */
        default void didPhotoRequest_GetPrivatePhotoListFinished(PhotoRequest request, final ArrayList<Photo> photoList, String firstShowTime, boolean isLastPage, String keyList) {}

        default void didPhotoRequest_GetPrivatePhotoShareLink(String link){};
        /**
         * On success isAddToList is true with the posted code, userPkey and randomKey, and the
         * three error fields are null. On failure it is false, code and userPkey are empty, the
         * posted code arrives in the randomKey slot, and the error fields hold the icon, header
         * and content.
         */
        default void didPhotoRequest_CheckPrivatePhotoCode(boolean isAddToList, String code, String userPkey, String randomKey,
                                                           String errorPic, String errorMsg, String errorContent){};
        default void didPhotoRequest_ShowUnlockPhotoPopup(){}
        default void didPhotoRequest_UnlockPrivatePhoto(String photoPkey, String photoUrl){}
        default void didPhotoRequest_GetSingleFinished(String successMessage, Photo photo, ArrayList<Member> likeListData){}
    };
    /**
     * Public and set by the caller after construction. Several success branches call it without a
     * null check, so it must be assigned before a reply for those request types arrives.
     */
    public Delegate mDelegate;
    /**
     * Used to read the default error string, to read and clear the shared-code preference, and to
     * get the package name and version name.
     */
    private Context mContext;

	public PhotoRequest(Context context) {
		super();
		mContext = context;
	}

    /**
     * The reply is handled in the GetList branch, which drops any photo whose URL is null or
     * blank.
     */
    public void getPhotoList(String userKey) {
        /*
         PhotoRequestType `PhotoRequestType_GetList`
         Result$ Photo[] photoDatas
         */
        ETKeyValuePairList kvpl = new ETKeyValuePairList();
        kvpl.add("userKey", userKey);

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/Photo/Listing",
                kvpl,
                PhotoRequestType_GetList
        );
    }

    public void removePhoto(String photoKey) {
        /*
         PhotoRequestType `PhotoRequestType_Remove`
         */
        ETKeyValuePairList kvpl = new ETKeyValuePairList();
        // The key is "photoKey", not "photoPkey". The reply handler reads back only "photoPkey",
        // so error callbacks for this request get "-1" as the key.
        kvpl.add("photoKey", photoKey);

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/Photo/Remove",
                kvpl,
                PhotoRequestType_Remove
        );
    }

    public void setMainPhoto(String photoKey) {
        /*
         PhotoRequestType `PhotoRequestType_SetMainPhoto`
         */
        ETKeyValuePairList kvpl = new ETKeyValuePairList();
        kvpl.add("photoKey", photoKey);

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/Photo/SetMainPhoto",
                kvpl,
                PhotoRequestType_SetMainPhoto
        );
    }


    /**
     * The reply handler reads this posted photoKey back so the delegate learns which photo
     * changed.
     */
    public void setPrivateStatus(String photoKey, boolean isPrivate) {
        /*
         PhotoRequestType `PhotoRequestType_SetPrivateStatus`
         */
        ETKeyValuePairList kvpl = new ETKeyValuePairList();
        kvpl.add("photoKey", photoKey);
        // The flag is sent as the text "True" or "False", not as a boolean value.
        kvpl.add("isPrivate", isPrivate ? "True" : "False");

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/Photo/SetPrivatePhoto",
                kvpl,
                PhotoRequestType_SetPrivateStatus
        );
    }

    /**
     * All crop values are passed through as strings without parsing; getCropData later returns the
     * same four fields.
     */
    public void cropper(String photoKey, String crop_x, String crop_y, String crop_w, String crop_h, String dataRotate) {
        /*
         PhotoRequestType `PhotoRequestType_Cropper`
         */
        ETKeyValuePairList kvpl = new ETKeyValuePairList();
        kvpl.add("photoKey", photoKey);
        kvpl.add("crop_x", crop_x);
        kvpl.add("crop_y", crop_y);
        kvpl.add("crop_w", crop_w);
        kvpl.add("crop_h", crop_h);
        kvpl.add("dataRotate", dataRotate);

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/Photo/Cropper",
                kvpl,
                PhotoRequestType_Cropper
        );
    }

    public void getCropData(String photoKey) {
        /*
         PhotoRequestType `PhotoRequestType_GetCropData`
         */
        ETKeyValuePairList kvpl = new ETKeyValuePairList();
        kvpl.add("photoKey", photoKey);

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/Photo/GetCropData",
                kvpl,
                PhotoRequestType_GetCropData
        );
    }

    /**
     * No photo key is posted, so the setting is not tied to any single photo.
     */
    public void setHideOrShowPhoto(boolean showToPublic) {
        /*
         PhotoRequestType `PhotoRequestType_SetHideOrShowPhoto`
         */
        ETKeyValuePairList kvpl = new ETKeyValuePairList();
        kvpl.add("ShowToPublic", showToPublic);

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/Photo/SetHideOrShowPhoto",
                kvpl,
                PhotoRequestType_SetHideOrShowPhoto);
    }

    /**
     * The list position makes a round trip through the posted pairs and is cast back to int in the
     * reply handler, so the error callback can point at the right row.
     */
    public void addPhotoLike(String photoKey, int position) {
        /*
         PhotoRequestType `PhotoRequestType_AddLike`
         */
        ETKeyValuePairList kvpl = new ETKeyValuePairList();
        kvpl.add("photoPkey", photoKey);
        kvpl.add("apiKeyIndexPosition", position);

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/PhotoLike/Add",
                kvpl,
                PhotoRequestType_AddLike);
    }

    /**
     * The reply must hold a photoData array. The delegate receives the first photo with a
     * non-blank URL, or an error if no photo has one.
     */
    public void getPhoto(String photoKey){
        ETKeyValuePairList kvpl = new ETKeyValuePairList();
        kvpl.add("photoKey", photoKey);

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/Photo/Get",
                kvpl,
                PhotoRequestType_GetSingle);
    }

    /**
     * Any reply with result "1" is reported as true; every other outcome goes to the error
     * callback instead of reporting false.
     */
    public void checkUploadPrivatePhotoRight(){
        ETKeyValuePairList kvpl = new ETKeyValuePairList();

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/Photo/CheckUploadPrivatePhotoRight",
                kvpl,
                PhotoRequestType_CheckUploadPrivatePhotoRight);
    }

    /**
     * Posted without retry. The reply replaces the unlock quota and the promo texts in AppGlobal
     * before the delegate is called.
     */
    public void getPrivatePhotoList(String firstShowTime, String page, String keyList){
        ETKeyValuePairList kvpl = new ETKeyValuePairList();

        kvpl.add("firstShowTime", firstShowTime);
        kvpl.add("page", page);
        // An empty keyList is left out of the request entirely rather than posted as an empty
        // value.
        if (keyList != null && keyList.length()>0) {
            kvpl.add("keyList", keyList);
        }
        // The stored shared code, or "" if none is stored, goes with every page request until a
        // successful listing clears it.
        kvpl.add("code", Pref.getStringPref(mContext, "SharePrivatePhotoCode", ""));

        postRequestWithAuthAndNoRetry(
                AppGlobal.Server_Api + "/api/Photo/PrivatePhotoListing",
                kvpl,
                PhotoRequestType_GetPrivatePhotoList);
    }

    public void getPrivatePhotoShareLink(){
        ETKeyValuePairList kvpl = new ETKeyValuePairList();

        postRequestWithAuthAndNoRetry(
                AppGlobal.Server_Api + "/api/Photo/GetPrivatePhotoLink",
                kvpl,
                PhotoRequestType_GetPrivatePhotoShareLink);
    }

    /**
     * The reply handler reads this posted code back, because the reply itself does not echo it.
     */
    public void checkPrivatePhotoCode(String code){
        ETKeyValuePairList kvpl = new ETKeyValuePairList();
        kvpl.add("code", code);

        postRequestWithAuthAndNoRetry(
                AppGlobal.Server_Api + "/api/Photo/CheckPrivatePhotoCode",
                kvpl,
                PhotoRequestType_CheckPrivatePhotoCode);
    }

    /**
     * The reply fills AppGlobal.unlockPromoQuota before the delegate is told to show the popup.
     */
    public void showUnlockPhotoPopup(int comeFrom){
        ETKeyValuePairList kvpl = new ETKeyValuePairList();
        kvpl.add("comeFrom", comeFrom);

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/Photo/ShowUnlockPhotoPopup",
                kvpl,
                PhotoRequestType_ShowUnlockPhotoPopup);
    }

    /**
     * The photoPkey is read back from the posted pairs on reply, together with the unlocked photo
     * URL and the new quota.
     */
    public void unlockPrivatePhoto(String photoPkey){
        ETKeyValuePairList kvpl = new ETKeyValuePairList();
        kvpl.add("photoPkey", photoPkey);

        postRequestWithAuth(
                AppGlobal.Server_Api + "/api/Photo/UnlockPrivatePhoto",
                kvpl,
                PhotoRequestType_unlockPrivatePhoto);
    }

    /**
     * Posts only when the "isShared" flag in the "MyApp" preferences is true, and clears the flag,
     * so each setting of the flag yields one post. The reply type has no success branch, so result
     * "1" ends silently and other outcomes reach the error callback.
     */
    public void sharedPromoCode(){
        // get the SharedPreferences
        SharedPreferences isShared = MyApplication.getApplication().getSharedPreferences("MyApp", 0);
        boolean isShared_Boolean = false;

        if(isShared != null) {
            // retrieve the data
            isShared_Boolean = isShared.getBoolean("isShared", false);
        }

        if(isShared_Boolean) {

            ETKeyValuePairList kvpl = new ETKeyValuePairList();

            boolean isNewApp = false;
            // ByNewApp is true only when the package name equals this literal, ignoring case.
            if (mContext.getPackageName().equalsIgnoreCase("PackageName")){
                isNewApp = true; //true-new app, false- old app;

            }
            kvpl.add("ByNewApp", isNewApp);
            kvpl.add("AppVersion", DeviceInfo.getVersionName(mContext));

            postRequestWithAuth(
                    AppGlobal.Server_Api + "/api/Photo/SharedPromoCode",
                    kvpl,
                    PhotoRequestType_shareCode);

            // The flag is cleared as soon as the post is queued, not after the reply, so a failed
            // post is not sent again.
            SharedPreferences.Editor editor = isShared.edit();
            editor.putBoolean("isShared", false);
            editor.apply();
        }
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnInfo) {
        // Defaults that the error path uses when the reply lacks resultDict or fails to parse: the
        // resource error text, photoPkey "-1", index -1 and no popup data.
        int connectionType = ((ETUrlConnection)connection).connectionType;
        String errorMessage = mContext.getResources().getString(R.string.Connection_Fail_Message);
        String photoPkey = "-1";
        String photoKey = "";
        int index = -1;
        PopupOrRedirectData addInfoData = null;
        try {
            String result, message;
            // Without resultDict, control falls through to the error callback with the default
            // message.
            if (returnInfo.has("resultDict")) {
                JSONObject resultDict = returnInfo.getJSONObject("resultDict");
                result = resultDict.optString("result", "");
                message = resultDict.optString("message", "");
                // From here on, the server message replaces the default text in any error reported
                // for this reply.
                errorMessage = message;

                /* deal popup type: */
                int redirectActionType = resultDict.optInt("redirectActionType", 0);
                int showPopUpType = resultDict.optInt("showPopUpType", 0);
                addInfoData = PopupOrRedirectData.getHelperData(resultDict);
                /* deal popup type, END. */
                addInfoData.paymentComeFrom = 11;
                String code = "";

                // photoPkey and code come from the pairs this object posted, not from the reply
                // body.
                if (((ETUrlConnection)connection).keyPairValues.contains("photoPkey")) {
                    photoPkey = ((ETUrlConnection) connection).keyPairValues.get("photoPkey").value.toString();
                }

                if (((ETUrlConnection)connection).keyPairValues.contains("code")) {
                    code = ((ETUrlConnection) connection).keyPairValues.get("code").value.toString();
                }

                if (connectionType == PhotoRequestType_AddLike) {
                    ETKeyValuePair order =  ((ETUrlConnection)connection).keyPairValues.get("apiKeyIndexPosition");
                    if (order != null)
                        index = (int)order.value;
                }

                // result is compared as text. A missing result becomes "" and takes the failure
                // path, the same as any value other than "1".
                if (result.equals("1")) {
                    switch (connectionType) {
                        case PhotoRequestType_GetList: {
                            // getJSONArray throws when the array is missing. The catch below then
                            // turns the reply into an error callback.
                            JSONArray photoDatas = resultDict.getJSONArray("photoDatas");

                            ArrayList<Photo> photoList = new ArrayList();
                            for( int i = 0; i < photoDatas.length(); i ++ ) {
                                JSONObject photoJson  = photoDatas.getJSONObject(i);
                                Photo photo = new Photo(photoJson);
                                // Blank-URL entries are skipped. For example, three entries with
                                // one blank URL yield a list of two.
                                if (photo.mPhotoURL != null && !photo.mPhotoURL.trim().isEmpty()) {
                                    photoList.add(photo);
                                }
                            }
                            mDelegate.didPhotoRequest_GetListFinished(photoList);
                            break;
                        }
                        case PhotoRequestType_Remove: {
                            mDelegate.didPhotoRequest_RemoveFinished(message);
                            break;
                        }
                        case PhotoRequestType_SetMainPhoto: {
                            mDelegate.didPhotoRequest_SetMainPhotoFinished(message);
                            break;
                        }
                        case PhotoRequestType_Cropper: {
                            mDelegate.didPhotoRequest_CropperFinished(message);
                            break;
                        }
                        case PhotoRequestType_GetCropData: {
                            JSONObject cropData = resultDict.getJSONObject("croppedPhotoData");
                            // The null fallback means a missing field reaches the delegate as null
                            // rather than "".
                            String crop_x = cropData.optString("crop_x", null);
                            String crop_y = cropData.optString("crop_y", null);
                            String crop_w = cropData.optString("crop_w", null);
                            String crop_h = cropData.optString("crop_h", null);
                            mDelegate.didPhotoRequest_GetCropDataFinished(crop_x, crop_y, crop_w, crop_h);
                            break;
                        }
                        case PhotoRequestType_SetHideOrShowPhoto: {
                            mDelegate.didPhotoRequest_SetHideOrShowPhotoFinished(message);
                            break;
                        }
                        case PhotoRequestType_AddLike:{

                            if (mDelegate != null) {
                                mDelegate.didPhotoRequest_AddLikeFinished(message, photoPkey);
                            }
                            break;
                        }
                        case PhotoRequestType_GetSingle:{
                            // Parsed like the full list. After filtering, an empty result is
                            // reported as a DataReturnZero error that carries the server message.
                            JSONArray photoData = resultDict.getJSONArray("photoData");
                            ArrayList<Photo> photoList = new ArrayList();
                            for( int i = 0; i < photoData.length(); i ++ ) {
                                JSONObject photoJson  = photoData.getJSONObject(i);
                                Photo photo = new Photo(photoJson);
                                if (photo.mPhotoURL != null && !photo.mPhotoURL.trim().isEmpty()) {
                                    photoList.add(photo);
                                }
                            }

                            ArrayList<Member> photoLikeData = new ArrayList();
                            // optJSONArray returns null when the key is missing, which leaves the
                            // like list empty instead of throwing.
                            JSONArray photoLikeDataObject = resultDict.optJSONArray("photoLikeData");
                            if (photoLikeDataObject != null) {
                                for (int i = 0; i < photoLikeDataObject.length(); i++) {
                                    JSONObject mem = photoLikeDataObject.getJSONObject(i);
                                    photoLikeData.add(new Member(mem));
                                }
                            }

                            if (mDelegate != null) {
                                if (photoList.isEmpty()) {
                                    mDelegate.didPhotoRequest_Error(
                                            this,
                                            connectionType,
                                            errorMessage,
                                            ETConnection.ConnectionErrorType.DataReturnZero,
                                            connection.connectionResponseCode,
                                            addInfoData,
                                            index,
                                            photoPkey);
                                } else {
                                    mDelegate.didPhotoRequest_GetSingleFinished(message, photoList.get(0), photoLikeData);
                                }
                            }
                            break;
                        }

                        case PhotoRequestType_SetPrivateStatus: {
                            // photoKey is still "" here, so the delegate gets "" if the posted
                            // pairs lack photoKey.
                            String setPrivatePhotoKey = photoKey;
                            if (((ETUrlConnection)connection).keyPairValues.contains("photoKey")) {
                                setPrivatePhotoKey = ((ETUrlConnection) connection).keyPairValues.get("photoKey").value.toString();
                            }
                            mDelegate.didPhotoRequest_SetPrivateStatusFinished(setPrivatePhotoKey, message);
                            break;
                        }
                        case PhotoRequestType_CheckUploadPrivatePhotoRight: {
                            if (mDelegate != null) {
                                mDelegate.didPhotoRequest_CheckUploadPrivatePhotoRightFinished(true);
                            }
                            break;
                        }
                        case PhotoRequestType_GetPrivatePhotoList: {

                            // Unlike the public list, these photos are not filtered by URL. Each
                            // one is tagged with the posted share code and marked private.
                            JSONArray photoDatas = resultDict.getJSONArray("photoDatas");
                            String firstShowTime = resultDict.optString("firstShowTime", "");
                            // optBoolean gives false when lastPage is missing, so the caller
                            // treats the page as not being the last.
                            boolean isLastPage = resultDict.optBoolean("lastPage");
                            String keyList =  resultDict.optString("keyList", "");

                            // Overwrites the global quota on every successful page; it becomes 0
                            // when the reply omits it.
                            AppGlobal.unlockQuotaLeft = resultDict.optInt("unlockQuotaLeft", 0);

                            // optString with one argument yields "" for a missing key, so these
                            // globals are replaced on every successful page, with empty text when
                            // the key is absent.
                            if (resultDict.optString("promoCodePopupMessage")!=null){
                                AppGlobal.promoCodePopupMessage = resultDict.optString("promoCodePopupMessage");
                            }
                            if (resultDict.optString("codeToShare")!=null){
                                AppGlobal.codeToShare = resultDict.optString("codeToShare");
                            }
                            if (resultDict.optString("promoCodeShareMessage")!=null){
                                AppGlobal.promoCodeShareMessage = resultDict.optString("promoCodeShareMessage");
                            }

                            ArrayList<Photo> photoList = new ArrayList();
                            for (int i = 0; i < photoDatas.length(); i++) {
                                JSONObject photoJson = photoDatas.getJSONObject(i);
                                Photo photo = new Photo(photoJson);
                                photo.mCode = code;
                                photo.mIsPrivate = true;
                                photoList.add(photo);
                            }

                            // Because the code is cleared after a successful page, later page
                            // requests post an empty code unless it is stored again.
                            Pref.clearPref(mContext, "SharePrivatePhotoCode"); //清掉分享照片的code

                            if (mDelegate != null) {
                                mDelegate.didPhotoRequest_GetPrivatePhotoListFinished(this, photoList, firstShowTime, isLastPage, keyList);
                            }

                            break;
                        }
                        case PhotoRequestType_GetPrivatePhotoShareLink: {
                            if (mDelegate != null) {
                                mDelegate.didPhotoRequest_GetPrivatePhotoShareLink(resultDict.optString("privatePhotoLink", ""));
                            }
                            break;
                        }
                        case PhotoRequestType_CheckPrivatePhotoCode: {
                            if (mDelegate != null) {
                                String userPkey = resultDict.optString("userPkey");
                                String randomKey = resultDict.optString("randomKey");
                                mDelegate.didPhotoRequest_CheckPrivatePhotoCode(true, code, userPkey, randomKey, null, null, null);
                            }
                            break;
                        }
                        case PhotoRequestType_ShowUnlockPhotoPopup: {
                            // Replaces the global quota object built from this reply before the
                            // delegate is called.
                            AppGlobal.unlockPromoQuota = new UnlockPromoQuota(resultDict, "app_launch");
                            if (mDelegate != null) {
                                mDelegate.didPhotoRequest_ShowUnlockPhotoPopup();
                            }
                            break;
                        }
                        case PhotoRequestType_unlockPrivatePhoto: {
                            // The remaining quota from the reply replaces the global value, or
                            // becomes 0 when absent.
                            AppGlobal.unlockQuotaLeft = resultDict.optInt("unlockQuotaLeft", 0);

                            String photoUrl = resultDict.optString("photo", "");
                            if (mDelegate != null) {
                                mDelegate.didPhotoRequest_UnlockPrivatePhoto(photoPkey, photoUrl);
                            }
                            break;
                        }
                    }
                    // Returning here skips the shared error callback. Types with no success
                    // branch, such as the share-code post, finish without any callback.
                    return;
                } else {
                    // On the failure path only the code check gets its own callback. Every other
                    // type falls through to the shared error callback.
                    switch (connectionType) {
                        case PhotoRequestType_CheckPrivatePhotoCode: {
                            String errorHeader = resultDict.optString("errorHeader", "");
                            String errorContent = resultDict.optString("errorContent", "");
                            String errorPic = resultDict.optString("icon", "");
                            if (mDelegate != null) {
                                // The posted code is passed in the randomKey position, and code
                                // and userPkey are empty.
                                mDelegate.didPhotoRequest_CheckPrivatePhotoCode(false,
                                        "", "", code, errorPic, errorHeader, errorContent);
                            }
                            return;
                        }
                        default:
                            break;
                    }
                }

            }
        } catch (JSONException e){
            // A parse failure is logged and then reported through the shared error callback below.
            e.printStackTrace();
        }

        // Reached when the reply has no resultDict, fails to parse, or has a non-"1" result for a
        // type without its own failure branch.
        if (mDelegate != null) {
            mDelegate.didPhotoRequest_Error(
                    this,
                    connectionType,
                    errorMessage,
                    ETConnection.ConnectionErrorType.DataReturnZero,
                    connection.connectionResponseCode,
                    addInfoData,
                    index,
                    photoPkey);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        // Transport failures carry no reply body, so the delegate gets the resource error text,
        // fresh empty popup data and position -1.
        ETUrlConnection urlConnection = (ETUrlConnection)connection;
        int connectionType = urlConnection.connectionType;
        String errorMessage = mContext.getResources().getString(R.string.Connection_Fail_Message);

        if (mDelegate != null) {
            // Unlike the parsed-reply path, the fallback key here is "" rather than "-1".
            String photoPkey = "";
            if (urlConnection.keyPairValues.contains("photoPkey")) {
                photoPkey = urlConnection.keyPairValues.get("photoPkey").value.toString();
            }
            mDelegate.didPhotoRequest_Error(
                    this,
                    connectionType,
                    errorMessage,
                    errorType,
                    connection.connectionResponseCode,
                    new PopupOrRedirectData(),
                    -1,
                    photoPkey);
        }
    }

}
