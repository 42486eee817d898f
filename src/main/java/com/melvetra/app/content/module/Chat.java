/*
 * Models one chat message, created either locally as an outgoing message stamped with the current
 * time, or parsed from a JSON object or string whose keys match those written back by toMap.
 * toJSONString turns a message back into JSON through toMap. getMessageType then sorts a message
 * into one of six numbered display types. getFileData prepares an attached image file for upload,
 * or records a localized reason why it cannot. mSending and mTempImageUrlError are always reset on
 * construction and are never read from JSON.
 */
package com.melvetra.app.content.module;

import android.content.Context;

import com.melvetra.app.R;
import com.melvetra.app.framework.ImagePicker.ImagePicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat {
    /**
     * Stored in mAfterKey when the local constructor receives a null afterKey.
     */
    public final static String No_After_Key = "-1";

    /**
     * 1. This is the message that should be hidden
     */
    public final static int MESSAGE_TYPE_HIDDEN = 1;

    /**
     * 2. this is the message sent by system
     *  - there should have action text / action url. This is chat info.
     */
    public final static int MESSAGE_TYPE_ADMIN = 2;

    /**
     * 3. this is the item after sent.
     *  - action text / action url is empty.
     *  - canSent = false
     */
    public final static int MESSAGE_TYPE_CANT_SEND = 3;

    /**
     * 4. this is the normal message
     */
    public final static int MESSAGE_TYPE_NORMAL = 4;

    //msg sre parameters::::
    public String mPkey;
    public String mMessage;
    public int mSender;
    public String mDate;
    public Boolean mCanSent;
    public String mActionURL;
    public String mActionText;
    public String mType;
    public String mBubbleColor;

    //my parameters .... not in server
    public String msgDateText; //formatted date to show in list
    public String msgTimeText; //formatted time to show in list, or leave empty when in the same day.
    public Boolean mIsHide;
    public Boolean mByUserBC; // this is send by user's broadcast
    public Boolean mIsNonSentMessage;
    public String mLocalKey;
    public String mAfterKey;
    public Boolean mSending;     // this is sending the message
    public String mDisplayDate; //for inagine server_side, this is the all formatted date including this/last/...
    public String mTempImageUrl;
    public String mTempImageUrlError;

    public String msgFunction; // this is for new contact/mutual action/un-subscribe from server side.
    public boolean mIsNeedReply;

    /**
     * Builds a message composed on this device: sender 1, sendable, and flagged as not yet sent.
     * mType is set to "text" first, and messageType later replaces it.
     */
    public Chat(String newMessage, String afterKey, String messageType){
        mSending = false;
        mType = "text";
        mIsSuperMsg = false;
        mPkey = "";
        mMessage = newMessage;
        mSender = 1;
        // Full timestamp down to milliseconds, in the same string form as the date field read from
        // JSON.
        mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        mCanSent = true;
        mActionURL = "";
        mActionText = "";
        msgDateText = "Non-Used"; //formatted date to show in list
        msgTimeText = "";
        mIsHide = false;
        mByUserBC = false;
        mIsNonSentMessage = true;
        // A 17-digit local key taken from the clock to the millisecond, so it depends on the exact
        // moment of creation.
        mLocalKey = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        mAfterKey = afterKey;
        if (afterKey == null){
            mAfterKey = No_After_Key;
        }

        mDisplayDate = "";
        mSending = false;
        mType = messageType;
        mTempImageUrl = "";
        mTempImageUrlError = "";
        msgFunction = "";
        mIsNeedReply = false;
        mBubbleColor = "";
    }

    /**
     * Parses the text as JSON first, so malformed input throws JSONException before any field is
     * set.
     */
    public Chat(String message) throws JSONException{
        this(new JSONObject(message));
    }

    /**
     * A null object returns early, leaving every field except these three at Java defaults, such
     * as null for the Boolean and String fields and 0 for mSender.
     */
    public Chat(JSONObject jObject) throws JSONException{
        mSending = false;
        mType = "text";
        mIsSuperMsg = false;
        if (jObject == null) return;

        // optString with a null fallback leaves a missing key as null rather than an empty string,
        // which getMessageType checks for.
        mPkey = jObject.optString("pkey", null);
        mMessage = jObject.optString("message", null);
        mSender = jObject.optInt("sender", 1);
        mDate = jObject.optString("date", null);
        mCanSent = jObject.optBoolean("canSent", false);
        mActionURL = jObject.optString("actionURL", null);
        mActionText = jObject.optString("actionText", null);
        msgDateText = jObject.optString("dateText", null);
        msgTimeText = jObject.optString("timeText", null);
        mIsHide = jObject.optBoolean("isHide", false);
        mByUserBC = jObject.optBoolean("byUserBC", false);
        mIsNonSentMessage = jObject.optBoolean("mIsNonSentMessage", false);
        mLocalKey = jObject.optString("mLocalKey", null);
        mAfterKey = jObject.optString("mAfterKey", null);
        mType = jObject.optString("type", "text");
        mDisplayDate = jObject.optString("displayDate", null);

        // Transient upload state is never taken from JSON, so a parsed message always starts as
        // not sending and with no error.
        mSending = false;
        mTempImageUrl = jObject.optString("tempImageUrl", "");
        mTempImageUrlError = "";

        msgFunction = jObject.optString("msgFunction", "");
        mIsNeedReply = jObject.optBoolean("needReply", false);
        mBubbleColor = jObject.optString("bubbleColor", "");

        mIsSuperMsg = jObject.optBoolean("isSuperMsg", false);
        mRandomKey = jObject.optString("randomKey", null);
        mReplyTitle = jObject.optString("replyTitle", "");
        // A DatingEvent is always created, even when "datingInfo" is absent and null is passed in.
        mDatingEvent = new DatingEvent(jObject.optJSONObject("datingInfo"));
    }

    /**
     * An empty afterKey is not null, so it stays "" instead of becoming No_After_Key.
     */
    public Chat(){
        this("","","tex");
    }

    /**
     * Copies the display fields of optionChat onto this message as one sent by the user.
     * optionChat.msgFunction must be non-null, because startsWith is called on it.
     */
    public void setOptionChat(Chat optionChat){
        this.mSender = 1; /// set to mine
        this.mIsHide = optionChat.mIsHide;
        this.mIsNeedReply = optionChat.mIsNeedReply;
        // replace strips every occurrence, e.g. "GetContactAdd" becomes "Add".
        if (optionChat.msgFunction.startsWith("GetContact")){
            this.msgFunction = optionChat.msgFunction.replace("GetContact", "");
        }else {
            this.msgFunction = optionChat.msgFunction;
        }
        this.mUserPKey = optionChat.mUserPKey;
        // Suffixing the key, e.g. "abc" to "abc_option", keeps the copy's key different from the
        // original's.
        this.mPkey = optionChat.mPkey + "_option";
        this.mDate = optionChat.mDate;
        this.mReplyTitle = optionChat.mReplyTitle;
    }

    public String mUserPKey;

    /**
     * Keys match those read by the JSON constructor, so the output can be parsed back. isSuperMsg,
     * datingInfo and mUserPKey are not written, so they come back as defaults.
     */
    public Map<String, Object> toMap(){
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("pkey", mPkey);
        objectMap.put("message", mMessage);
        objectMap.put("sender", mSender);
        objectMap.put("date", mDate);
        objectMap.put("canSent", mCanSent);
        objectMap.put("actionURL", mActionURL);
        objectMap.put("actionText", mActionText);
        objectMap.put("dateText", msgDateText);
        objectMap.put("timeText", msgTimeText);
        objectMap.put("isHide", mIsHide);
        objectMap.put("byUserBC", mByUserBC);
        objectMap.put("mIsNonSentMessage", mIsNonSentMessage);
        objectMap.put("mLocalKey", mLocalKey);
        objectMap.put("displayDate", mDisplayDate);
        objectMap.put("mAfterKey", mAfterKey);
        objectMap.put("type", mType);
        objectMap.put("tempImageUrl", mTempImageUrl);
        objectMap.put("msgFunction", msgFunction);
        objectMap.put("needReply", mIsNeedReply);
        objectMap.put("bubbleColor", mBubbleColor);

        objectMap.put("randomKey", mRandomKey);
        objectMap.put("replyTitle", mReplyTitle);

        return objectMap;
    }

    public String toJSONString(){
        return new JSONObject(toMap()).toString();
    }

    /**
     * Returns resized image data, or null after setting mTempImageUrlError. context is used only
     * to look up the error strings.
     */
    public Object getFileData(Context context, File imageFile){
        if (imageFile.exists()) {
            // Extension match is case-insensitive on the trimmed path, so "PHOTO.JPG" counts as an
            // image.
            if (imageFile.getPath().trim().toLowerCase().endsWith(".jpg")
                    || imageFile.getPath().trim().toLowerCase().endsWith(".jpeg")
                    || imageFile.getPath().trim().toLowerCase().endsWith(".png")
                    || imageFile.getPath().trim().toLowerCase().endsWith(".gif")){
                // Passes 1024 * 1000 = 1,024,000 as the size argument. A null result is reported
                // as a wrong format.
                Object fileData = ImagePicker.resizeImageWithSize(imageFile, 1024 * 1000);
                if (fileData != null){
                    return fileData;
                }

                mTempImageUrlError = context.getResources().getString(R.string.photo_upload_failure_reason_file_wrong_format);
            } else {
                // A non-image file over 10,240,000 bytes gets the size message, and a smaller one
                // gets the format message.
                if (imageFile.length() > (1000 * 1024 * 10)){
                    mTempImageUrlError = context.getResources().getString(R.string.photo_upload_failure_reason_file_more_than_10mb_faild);
                } else {
                    mTempImageUrlError = context.getResources().getString(R.string.photo_upload_failure_reason_file_wrong_format);
                }
            }
        } else {
            mTempImageUrlError = context.getResources().getString(R.string.photo_upload_failure_reason_file_not_found);

        }

        return null;
    }

    /**
     * Case-insensitive, so "Image" and "IMAGE" also match.
     */
    public boolean isImageMsg(){
        if (this.mType.equalsIgnoreCase("image")){
            return true;
        }

        return false;
    }

    /**
     * Checks run in order and the first match wins. For example, a hidden message from another
     * sender returns HIDDEN even if it has action fields. A "/PhotoVerification" URL returns
     * PHOTO_REMINDER even with action text. An own message that cannot be sent returns CANT_SEND
     * even if it needs a reply.
     */
    public int getMessageType() {
        if (mIsHide && mSender != 1){
            return MESSAGE_TYPE_HIDDEN;
        }

        if (this.mActionURL != null && !this.mActionURL.isEmpty() && this.mActionURL.equals("/PhotoVerification")) {
            return MESSAGE_TYPE_PHOTO_REMINDER;
        }

        if (mActionText != null && !mActionText.isEmpty() && mActionURL != null && !mActionURL.isEmpty()){
            return MESSAGE_TYPE_ADMIN;
        }

        if (mSender == 1 && !mCanSent){
            return MESSAGE_TYPE_CANT_SEND;
        }

        if (mSender == 1 && mIsNeedReply && !mIsHide){
            return MESSAGE_TYPE_OPTION;
        }

        return MESSAGE_TYPE_NORMAL;
    }

    public boolean mIsSuperMsg;
    public String mRandomKey;

    public DatingEvent mDatingEvent;
    public String mReplyTitle;


    /**
     * Continues the numbering of the four message types declared above.
     */
    public static final int MESSAGE_TYPE_OPTION = 5;
    public static final int MESSAGE_TYPE_PHOTO_REMINDER = 6;
}
