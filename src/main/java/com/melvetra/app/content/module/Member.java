/*
 * Builds a member from JSON with readJson, which sets only the fields whose keys are present, and
 * writes it back with toJSONObject using the same keys. That JSON is the format of the saved
 * profile, of the Parcel and of setProfileInfo's merging. setProfileInfo copies a chosen key set
 * from another member, using mSourceKeys and the JSON of an empty member to skip values the other
 * member never really had. SaveProfile, LoadProfile and ClearProfile manage the logged-in member
 * in a static field backed by the preference entry, and the query methods derive display text and
 * flags from the fields.
 */
package com.melvetra.app.content.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.Constant;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.MemberHelper;
import com.melvetra.app.framework.connection.authorization.TokenInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A member as the server describes it (member JSON of the listings, profiles and the login record),
 * plus a few local flags of the screens that show it. The logged-in member is kept in
 * SharedPreferences "MyApp" as JSON (SaveProfile) and reached through AppGlobal.mMember().
 *
 * Text fields missing from the JSON stay null, as in the other modules (chat lists drop members
 * without a name); in the edit form (isEdit) the profile texts default to "" instead.
 */
public class Member implements Parcelable {
    private static final String TAG = "Member";
    private static final String PREFS_NAME = "MyApp";
    private static final String PREFS_KEY_PROFILE = "MemberProfile";

    /**
     * Modes of setProfileInfo; any other value makes it return without changes.
     */
    public static final int ProfileInfo_LoginRecord = 1;
    public static final int ProfileInfo_ViewProfile = 2;
    public static final int ProfileInfo_EditProfile = 3;

    // Identity
    public String mPkey;
    public String mRandomKey;
    public String mName;
    public String mAge;
    public String mGender;
    public String mPhoto;
    public String mEmail;
    public String mPassword;
    public String mBirthday;
    public String mTempName;
    public String mNameApproved;
    public boolean mLockInEditProfile;
    /**
     * True unless the JSON says otherwise, so a member without accActive counts as active.
     */
    public boolean mAccActive = true;
    public String mVipExpireDate;
    public String mPhotoVipExpireDate;
    /**
     * Kept as text; readJson stores the trimmed value, or "0" when GeneralHelper.isValidString
     * rejects it.
     */
    public String remainingPoint = "0";
    public String mShareCode;
    /**
     * Stored in the JSON as the text from TokenInfo.toJSONString and rebuilt with the TokenInfo
     * string constructor; text that cannot be read gives null.
     */
    public TokenInfo mTokenInfo;

    // Profile details (display text) and, in the edit form, their option keys
    public String mLocation;
    public String mLocationKey;
    public String mIndustry;
    public String mIndustryKey;
    public String mHeight;
    public String mHeightKey;
    public String mReligion;
    public String mReligionKey;
    public String mEducationLevel;
    public String mEducationLevelKey;
    public String mBodyType;
    public String mBodyTypeKey;
    public String mBloodType;
    public String mBloodTypeKey;
    public String mSmoke;
    public String mSmokeKey;
    public String mRace;
    public String mRaceKey;
    public String mPersonality;
    public String mPersonalityKey;
    public String mInterest;
    public String mInterestKey;
    public String mRelationship;
    public String mRelationshipKey;
    public String mStar;
    public String mInfo;
    /**
     * Replaced as a whole whenever the JSON has "photos"; readJson never sets it to null, because
     * readPhotos returns an empty list for a missing array.
     */
    public ArrayList<String> photos = new ArrayList<>();

    // Relationship to the viewer and list state
    public Boolean mIsBlocked;
    public boolean mIsLiked;
    public boolean isShowDatingNow;
    public boolean isBlur;
    public boolean isRead;
    public boolean mIsUnreadRecord;
    /**
     * Not part of the JSON; only the Parcel carries it, together with the password and the two
     * local flags below.
     */
    public boolean mIsUnreadRecordSent = false;
    public String mDisplayInfo;
    public int redirectActionType;
    public String mBlogLikePkey;
    public String mPhotoLikePkey;
    public String mYesNoLongText;
    /**
     * Kept as the JSONArray instance read from the reply and written back unchanged by
     * toJSONObject.
     */
    public JSONArray mArDisplayContact;

    // Chat list
    public String latestMessage;
    public String mChatMessageType;
    public boolean isHideLatestMessage;
    public String msgDateTimeText;
    public String msgTimeText;
    public int unreadEmailNum;
    public boolean mIsSuperMsg;
    public String messageKey;
    public boolean hasReadSuperMsg;

    // Own settings
    public boolean mSubscribeEDM;
    public int mReceiveEmailNotifyInterval;
    public int mReceiveYNNotifyInterval;
    public int mReceiveBrowseNotifyInterval;
    public int mReceiveBlogLikeNotifyInterval;
    public int mReceivePhotoLikeNotifyInterval;
    public int mReceiveNotifyMsgInterval;
    public boolean mEnableNotificationVibrate;
    public boolean mEnableNotificationSound;

    // Local screen state, never read from or sent to the server
    public boolean isSelected = false;
    /**
     * Set by the screens; when true, getMemberProfileFormattedNameAndAge shows the no-name text
     * for a blank name.
     */
    public boolean isProfileDataLoaded = false;

    /** Server VIP flag; null when the JSON had none (isVip() then reads vipExpireDate). */
    private Boolean mIsVip;
    /** Contact type -> status ("1" may ask, "2" asked, "3" ...), see getContactDataMap. */
    private LinkedHashMap<String, String> mContactData = new LinkedHashMap<>();
    /** JSON keys this member was built from; null for members built in code or from a Parcel. */
    private Set<String> mSourceKeys;

    /** The logged-in member shared through AppGlobal.mMember(). */
    private static Member sCurrentMember;
    /**
     * True once the held member is known to match storage, after SaveProfile or a read by
     * LoadProfile; while it is false, LoadProfile reads the preferences again.
     */
    private static boolean sCurrentMemberLoaded = false;

    /** What another member's public profile shows (setProfileInfo mode 2). */
    private static final String[] VIEW_KEYS = {"pkey", "randomKey", "name", "age", "gender", "photo",
            "location", "industry", "height", "religion", "educationLevel", "bodyType", "bloodType", "smoke",
            "race", "personality", "interest", "relationship", "star", "info", "photos", "vipExpireDate",
            "photoVipExpireDate", "isVip", "isBlocked", "isLiked", "isShowDatingNow", "nameApproved",
            "displayInfo", "yesNoLongText", "contactData", "arDisplayContact"};

    /** The own account fields of the login record (mode 1), besides the public ones. */
    private static final String[] ACCOUNT_KEYS = {"email", "birthday", "tempName", "nameApproved",
            "lockInEditProfile", "accActive", "remainingPoint", "vipExpireDate", "photoVipExpireDate", "isVip",
            "subscribeEDM", "enableNotificationVibrate", "enableNotificationSound",
            "receiveEmailNotifyInterval", "receiveYNNotifyInterval", "receiveBrowseNotifyInterval",
            "receiveBlogLikeNotifyInterval", "receivePhotoLikeNotifyInterval", "receiveNotifyMsgInterval"};

    /** The edit form (mode 3): profile texts with their option keys plus the account fields. */
    private static final String[] EDIT_KEYS = {"name", "gender", "age", "star", "info", "location", "locationKey",
            "industry", "industryKey", "height", "heightKey", "religion", "religionKey", "educationLevel",
            "educationLevelKey", "bodyType", "bodyTypeKey", "bloodType", "bloodTypeKey", "smoke", "smokeKey",
            "race", "raceKey", "personality", "personalityKey", "interest", "interestKey", "relationship",
            "relationshipKey"};

    /**
     * JSON of a fresh Member, built once and used by setProfileInfo to recognise default values.
     */
    private static JSONObject sDefaultJson;

    public Member() {
    }

    public Member(JSONObject obj) {
        this(obj, false);
    }

    /**
     * isEdit marks the edit form of the own profile (memberProfileEdit, Member/GetEdit), whose
     * profile texts default to "" and which carries the *Key option keys. A null object gives an
     * empty member.
     */
    public Member(JSONObject obj, boolean isEdit) {
        // These defaults are set before readJson, so they remain only for the keys the object
        // lacks.
        if (isEdit) {
            mName = "";
            mGender = "";
            mBirthday = "";
            mEmail = "";
            mTempName = "";
            mNameApproved = "";
            mStar = "";
            mInfo = "";
            mLocation = "";
            mLocationKey = "";
            mIndustry = "";
            mIndustryKey = "";
            mHeight = "";
            mHeightKey = "";
            mReligion = "";
            mReligionKey = "";
            mEducationLevel = "";
            mEducationLevelKey = "";
            mBodyType = "";
            mBodyTypeKey = "";
            mBloodType = "";
            mBloodTypeKey = "";
            mSmoke = "";
            mSmokeKey = "";
            mRace = "";
            mRaceKey = "";
            mPersonality = "";
            mPersonalityKey = "";
            mInterest = "";
            mInterestKey = "";
            mRelationship = "";
            mRelationshipKey = "";
        }
        if (obj == null) {
            return;
        }
        // Every key of the object is recorded, including keys readJson ignores and aliases such as
        // userPkey; setProfileInfo compares this set with toJSONObject's key names.
        mSourceKeys = new HashSet<>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            mSourceKeys.add(keys.next());
        }
        readJson(obj);
    }

    // region JSON

    /**
     * Sets every field whose key the object has; fields of absent keys keep their value.
     */
    private void readJson(JSONObject j) {
        // Each alias is read only when its main key is absent: pkey before userPkey, industry
        // before occupation, star before horoscope, info before profile. An absent key leaves its
        // field as it was, which setProfileInfo relies on when it reads a partial copy into an
        // existing member.
        if (j.has("pkey")) mPkey = str(j, "pkey");
        else if (j.has("userPkey")) mPkey = str(j, "userPkey");
        if (j.has("randomKey")) mRandomKey = str(j, "randomKey");
        if (j.has("name")) mName = str(j, "name");
        if (j.has("age")) mAge = str(j, "age");
        if (j.has("gender")) mGender = str(j, "gender");
        if (j.has("photo")) mPhoto = str(j, "photo");
        if (j.has("email")) mEmail = str(j, "email");
        if (j.has("birthday")) mBirthday = str(j, "birthday");
        if (j.has("tempName")) mTempName = str(j, "tempName");
        if (j.has("nameApproved")) mNameApproved = str(j, "nameApproved");
        if (j.has("lockInEditProfile")) mLockInEditProfile = bool(j, "lockInEditProfile", mLockInEditProfile);
        if (j.has("accActive")) mAccActive = bool(j, "accActive", mAccActive);
        if (j.has("vipExpireDate")) mVipExpireDate = str(j, "vipExpireDate");
        if (j.has("photoVipExpireDate")) mPhotoVipExpireDate = str(j, "photoVipExpireDate");
        // A JSON null makes the flag null, so that isVip() falls back to the expiry date; any
        // other value goes through bool.
        if (j.has("isVip")) mIsVip = j.isNull("isVip") ? null : bool(j, "isVip", false);
        if (j.has("remainingPoint")) {
            String point = str(j, "remainingPoint");
            remainingPoint = GeneralHelper.isValidString(point) ? point.trim() : "0";
        }
        if (j.has("shareCode")) mShareCode = str(j, "shareCode");
        if (j.has("tokenInfo")) {
            String token = str(j, "tokenInfo");
            try {
                // The token arrives as a string; an empty one, or one TokenInfo cannot parse,
                // leaves no token.
                mTokenInfo = TextUtils.isEmpty(token) ? null : new TokenInfo(token);
            } catch (JSONException e) {
                mTokenInfo = null;
            }
        }

        if (j.has("location")) mLocation = str(j, "location");
        if (j.has("locationKey")) mLocationKey = str(j, "locationKey");
        if (j.has("industry")) mIndustry = str(j, "industry");
        else if (j.has("occupation")) mIndustry = str(j, "occupation");
        if (j.has("industryKey")) mIndustryKey = str(j, "industryKey");
        else if (j.has("occupationKey")) mIndustryKey = str(j, "occupationKey");
        if (j.has("height")) mHeight = str(j, "height");
        if (j.has("heightKey")) mHeightKey = str(j, "heightKey");
        if (j.has("religion")) mReligion = str(j, "religion");
        if (j.has("religionKey")) mReligionKey = str(j, "religionKey");
        if (j.has("educationLevel")) mEducationLevel = str(j, "educationLevel");
        if (j.has("educationLevelKey")) mEducationLevelKey = str(j, "educationLevelKey");
        if (j.has("bodyType")) mBodyType = str(j, "bodyType");
        if (j.has("bodyTypeKey")) mBodyTypeKey = str(j, "bodyTypeKey");
        if (j.has("bloodType")) mBloodType = str(j, "bloodType");
        if (j.has("bloodTypeKey")) mBloodTypeKey = str(j, "bloodTypeKey");
        if (j.has("smoke")) mSmoke = str(j, "smoke");
        if (j.has("smokeKey")) mSmokeKey = str(j, "smokeKey");
        if (j.has("race")) mRace = str(j, "race");
        if (j.has("raceKey")) mRaceKey = str(j, "raceKey");
        if (j.has("personality")) mPersonality = str(j, "personality");
        if (j.has("personalityKey")) mPersonalityKey = str(j, "personalityKey");
        if (j.has("interest")) mInterest = str(j, "interest");
        if (j.has("interestKey")) mInterestKey = str(j, "interestKey");
        if (j.has("relationship")) mRelationship = str(j, "relationship");
        if (j.has("relationshipKey")) mRelationshipKey = str(j, "relationshipKey");
        if (j.has("star")) mStar = str(j, "star");
        else if (j.has("horoscope")) mStar = str(j, "horoscope");
        if (j.has("info")) mInfo = str(j, "info");
        else if (j.has("profile")) mInfo = str(j, "profile");
        if (j.has("photos")) photos = readPhotos(j.optJSONArray("photos"));

        // isBlocked is the only relationship flag that can be unknown (null), either through a
        // JSON null or because it was never sent.
        if (j.has("isBlocked")) mIsBlocked = j.isNull("isBlocked") ? null : bool(j, "isBlocked", false);
        if (j.has("isLiked")) mIsLiked = bool(j, "isLiked", mIsLiked);
        if (j.has("isShowDatingNow")) isShowDatingNow = bool(j, "isShowDatingNow", isShowDatingNow);
        if (j.has("isBlur")) isBlur = bool(j, "isBlur", isBlur);
        if (j.has("isRead")) isRead = bool(j, "isRead", isRead);
        if (j.has("isUnreadRecord")) mIsUnreadRecord = bool(j, "isUnreadRecord", mIsUnreadRecord);
        if (j.has("displayInfo")) mDisplayInfo = str(j, "displayInfo");
        // optInt falls back to the current value when the JSON value is not a number.
        if (j.has("redirectActionType")) redirectActionType = j.optInt("redirectActionType", redirectActionType);
        if (j.has("blogLikePkey")) mBlogLikePkey = str(j, "blogLikePkey");
        if (j.has("photoLikePkey")) mPhotoLikePkey = str(j, "photoLikePkey");
        if (j.has("yesNoLongText")) mYesNoLongText = str(j, "yesNoLongText");
        if (j.has("arDisplayContact")) mArDisplayContact = j.optJSONArray("arDisplayContact");

        if (j.has("latestMessage")) latestMessage = str(j, "latestMessage");
        if (j.has("chatMessageType")) mChatMessageType = str(j, "chatMessageType");
        if (j.has("isHideLatestMessage")) isHideLatestMessage = bool(j, "isHideLatestMessage", isHideLatestMessage);
        if (j.has("msgDateTimeText")) msgDateTimeText = str(j, "msgDateTimeText");
        if (j.has("msgTimeText")) msgTimeText = str(j, "msgTimeText");
        if (j.has("unreadEmailNum")) unreadEmailNum = j.optInt("unreadEmailNum", unreadEmailNum);
        if (j.has("isSuperMsg")) mIsSuperMsg = bool(j, "isSuperMsg", mIsSuperMsg);
        if (j.has("messageKey")) messageKey = str(j, "messageKey");
        if (j.has("hasReadSuperMsg")) hasReadSuperMsg = bool(j, "hasReadSuperMsg", hasReadSuperMsg);

        if (j.has("subscribeEDM")) mSubscribeEDM = bool(j, "subscribeEDM", mSubscribeEDM);
        if (j.has("receiveEmailNotifyInterval")) mReceiveEmailNotifyInterval = j.optInt("receiveEmailNotifyInterval", mReceiveEmailNotifyInterval);
        if (j.has("receiveYNNotifyInterval")) mReceiveYNNotifyInterval = j.optInt("receiveYNNotifyInterval", mReceiveYNNotifyInterval);
        if (j.has("receiveBrowseNotifyInterval")) mReceiveBrowseNotifyInterval = j.optInt("receiveBrowseNotifyInterval", mReceiveBrowseNotifyInterval);
        if (j.has("receiveBlogLikeNotifyInterval")) mReceiveBlogLikeNotifyInterval = j.optInt("receiveBlogLikeNotifyInterval", mReceiveBlogLikeNotifyInterval);
        if (j.has("receivePhotoLikeNotifyInterval")) mReceivePhotoLikeNotifyInterval = j.optInt("receivePhotoLikeNotifyInterval", mReceivePhotoLikeNotifyInterval);
        if (j.has("receiveNotifyMsgInterval")) mReceiveNotifyMsgInterval = j.optInt("receiveNotifyMsgInterval", mReceiveNotifyMsgInterval);
        if (j.has("enableNotificationVibrate")) mEnableNotificationVibrate = bool(j, "enableNotificationVibrate", mEnableNotificationVibrate);
        if (j.has("enableNotificationSound")) mEnableNotificationSound = bool(j, "enableNotificationSound", mEnableNotificationSound);

        // contactData is either nested ({"contactData": {"Line": "1"}}) or, for the profile's
        // contactInfo.contactData, the object itself.
        JSONObject contact = j.optJSONObject("contactData");
        // A profile's contact object is recognised when any of its keys matches a
        // Constant.contactArr type, ignoring case; the whole object is then read as type -> status
        // pairs.
        if (contact == null && hasContactType(j)) {
            contact = j;
        }
        // The map is replaced only when contact data is found; otherwise the old entries stay.
        // Example: {"line": 2} is stored as Line -> "2", because the type takes its
        // Constant.contactArr spelling and the number becomes text. Nested objects, arrays and
        // nulls are skipped.
        if (contact != null) {
            mContactData = new LinkedHashMap<>();
            Iterator<String> types = contact.keys();
            while (types.hasNext()) {
                String type = types.next();
                Object status = contact.opt(type);
                if (status instanceof JSONObject || status instanceof JSONArray) {
                    continue;
                }
                if (status != null && status != JSONObject.NULL) {
                    mContactData.put(canonicalContactType(type), String.valueOf(status));
                }
            }
        }
    }

    /**
     * Every server field plus the local share code and token, with the keys readJson reads. Text
     * fields that are null are left out.
     */
    private JSONObject toJSONObject() {
        // Booleans and numbers are always written; text and objects only when non-null. The
        // password and the local flags mIsUnreadRecordSent, isSelected and isProfileDataLoaded are
        // left out, so the saved profile never holds them and the Parcel adds them separately.
        JSONObject j = new JSONObject();
        try {
            putStr(j, "pkey", mPkey);
            putStr(j, "randomKey", mRandomKey);
            putStr(j, "name", mName);
            putStr(j, "age", mAge);
            putStr(j, "gender", mGender);
            putStr(j, "photo", mPhoto);
            putStr(j, "email", mEmail);
            putStr(j, "birthday", mBirthday);
            putStr(j, "tempName", mTempName);
            putStr(j, "nameApproved", mNameApproved);
            j.put("lockInEditProfile", mLockInEditProfile);
            j.put("accActive", mAccActive);
            putStr(j, "vipExpireDate", mVipExpireDate);
            putStr(j, "photoVipExpireDate", mPhotoVipExpireDate);
            if (mIsVip != null) j.put("isVip", mIsVip.booleanValue());
            putStr(j, "remainingPoint", remainingPoint);
            putStr(j, "shareCode", mShareCode);
            if (mTokenInfo != null) j.put("tokenInfo", mTokenInfo.toJSONString());

            putStr(j, "location", mLocation);
            putStr(j, "locationKey", mLocationKey);
            putStr(j, "industry", mIndustry);
            putStr(j, "industryKey", mIndustryKey);
            putStr(j, "height", mHeight);
            putStr(j, "heightKey", mHeightKey);
            putStr(j, "religion", mReligion);
            putStr(j, "religionKey", mReligionKey);
            putStr(j, "educationLevel", mEducationLevel);
            putStr(j, "educationLevelKey", mEducationLevelKey);
            putStr(j, "bodyType", mBodyType);
            putStr(j, "bodyTypeKey", mBodyTypeKey);
            putStr(j, "bloodType", mBloodType);
            putStr(j, "bloodTypeKey", mBloodTypeKey);
            putStr(j, "smoke", mSmoke);
            putStr(j, "smokeKey", mSmokeKey);
            putStr(j, "race", mRace);
            putStr(j, "raceKey", mRaceKey);
            putStr(j, "personality", mPersonality);
            putStr(j, "personalityKey", mPersonalityKey);
            putStr(j, "interest", mInterest);
            putStr(j, "interestKey", mInterestKey);
            putStr(j, "relationship", mRelationship);
            putStr(j, "relationshipKey", mRelationshipKey);
            putStr(j, "star", mStar);
            putStr(j, "info", mInfo);
            if (photos != null) j.put("photos", new JSONArray(photos));

            if (mIsBlocked != null) j.put("isBlocked", mIsBlocked.booleanValue());
            j.put("isLiked", mIsLiked);
            j.put("isShowDatingNow", isShowDatingNow);
            j.put("isBlur", isBlur);
            j.put("isRead", isRead);
            j.put("isUnreadRecord", mIsUnreadRecord);
            putStr(j, "displayInfo", mDisplayInfo);
            j.put("redirectActionType", redirectActionType);
            putStr(j, "blogLikePkey", mBlogLikePkey);
            putStr(j, "photoLikePkey", mPhotoLikePkey);
            putStr(j, "yesNoLongText", mYesNoLongText);
            if (mArDisplayContact != null) j.put("arDisplayContact", mArDisplayContact);

            putStr(j, "latestMessage", latestMessage);
            putStr(j, "chatMessageType", mChatMessageType);
            j.put("isHideLatestMessage", isHideLatestMessage);
            putStr(j, "msgDateTimeText", msgDateTimeText);
            putStr(j, "msgTimeText", msgTimeText);
            j.put("unreadEmailNum", unreadEmailNum);
            j.put("isSuperMsg", mIsSuperMsg);
            putStr(j, "messageKey", messageKey);
            j.put("hasReadSuperMsg", hasReadSuperMsg);

            j.put("subscribeEDM", mSubscribeEDM);
            j.put("receiveEmailNotifyInterval", mReceiveEmailNotifyInterval);
            j.put("receiveYNNotifyInterval", mReceiveYNNotifyInterval);
            j.put("receiveBrowseNotifyInterval", mReceiveBrowseNotifyInterval);
            j.put("receiveBlogLikeNotifyInterval", mReceiveBlogLikeNotifyInterval);
            j.put("receivePhotoLikeNotifyInterval", mReceivePhotoLikeNotifyInterval);
            j.put("receiveNotifyMsgInterval", mReceiveNotifyMsgInterval);
            j.put("enableNotificationVibrate", mEnableNotificationVibrate);
            j.put("enableNotificationSound", mEnableNotificationSound);

            // An empty map is left out, so reading this JSON back keeps whatever contact data the
            // reader already had.
            if (!mContactData.isEmpty()) j.put("contactData", new JSONObject(mContactData));
        } catch (JSONException e) {
            // A failing put leaves a partial object, and the keys written before it are still
            // returned.
            Log.e(TAG, "toJSONObject: " + e);
        }
        return j;
    }

    /** null for a missing key or JSON null, otherwise the value as text. */
    private static String str(JSONObject j, String key) {
        if (!j.has(key) || j.isNull(key)) {
            return null;
        }
        // Values that are not strings come back as text; the number 25, for example, gives "25".
        return j.optString(key, null);
    }

    /** Booleans may come as true/false, "True"/"False" or 1/0. */
    private static boolean bool(JSONObject j, String key, boolean fallback) {
        // Examples: true, "True", 1 and " 1 " give true; false, 0, "0" and "" give false; the
        // number 2 gives true. Text such as "yes", or an object, gives the fallback, which most
        // callers pass as the field's current value.
        Object value = j.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
            if (s.equalsIgnoreCase("false") || s.equals("0") || s.isEmpty()) return false;
        }
        return fallback;
    }

    private static void putStr(JSONObject j, String key, String value) throws JSONException {
        if (value != null) {
            j.put(key, value);
        }
    }

    /** Photo URLs from an array of strings or of photo objects ({"photo": url}). */
    private static ArrayList<String> readPhotos(JSONArray arr) {
        // A missing value, or one that is not an array, gives an empty list rather than null.
        ArrayList<String> list = new ArrayList<>();
        if (arr == null) {
            return list;
        }
        for (int i = 0; i < arr.length(); i++) {
            Object item = arr.opt(i);
            String url = null;
            // An object without "photo" yields "". Any candidate is kept only when
            // GeneralHelper.isValidString accepts it, and the order of the array is preserved.
            if (item instanceof JSONObject) {
                url = ((JSONObject) item).optString("photo", "");
            } else if (item != null && item != JSONObject.NULL) {
                url = String.valueOf(item);
            }
            if (GeneralHelper.isValidString(url)) {
                list.add(url);
            }
        }
        return list;
    }

    private static boolean hasContactType(JSONObject j) {
        Iterator<String> keys = j.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            for (String type : Constant.contactArr) {
                if (type.equalsIgnoreCase(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The Constant.contactArr spelling of a type ("line" -> "Line"); unknown types as given. */
    private static String canonicalContactType(String type) {
        for (String known : Constant.contactArr) {
            if (known.equalsIgnoreCase(type)) {
                return known;
            }
        }
        return type;
    }

    // endregion

    // region Profile copy and storage

    /**
     * Copies into this member the fields another member carries for the given mode:
     * 1 (ProfileInfo_LoginRecord): the login record, i.e. the public profile plus the own account
     * fields (e-mail, birthday, settings, points, VIP dates); 2 (ProfileInfo_ViewProfile): the
     * public profile of Member/GetProfile; 3 (ProfileInfo_EditProfile): the edit form's texts and
     * option keys. A text is copied when the other member has it (non-null); a flag or number when
     * the other member's JSON had its key or it differs from the default.
     */
    public void setProfileInfo(Member other, int mode) {
        // Works by a JSON round trip: the other member's toJSONObject is filtered to the mode's
        // keys and read into this member with readJson, so only fields whose key is in the
        // filtered copy change.
        if (other == null || other == this) {
            return;
        }
        Set<String> keys = new HashSet<>();
        switch (mode) {
            case ProfileInfo_LoginRecord:
                Collections.addAll(keys, VIEW_KEYS);
                Collections.addAll(keys, ACCOUNT_KEYS);
                // The login record takes all three key sets, so it also brings along the edit
                // form's option keys.
                Collections.addAll(keys, EDIT_KEYS);
                break;
            case ProfileInfo_ViewProfile:
                Collections.addAll(keys, VIEW_KEYS);
                break;
            case ProfileInfo_EditProfile:
                Collections.addAll(keys, EDIT_KEYS);
                Collections.addAll(keys, ACCOUNT_KEYS);
                break;
            default:
                return;
        }
        // Null texts are missing from this JSON, so they are never copied over a value this member
        // has.
        JSONObject source = other.toJSONObject();
        JSONObject defaults = defaultJson();
        JSONObject copy = new JSONObject();
        try {
            for (String key : keys) {
                if (!source.has(key)) {
                    continue;
                }
                Object value = source.get(key);
                // A key the other member's JSON did not have is only copied when the field was
                // given a real value afterwards (e.g. isShowDatingNow set by the profile screen).
                boolean unset = value.equals(defaults.opt(key))
                        || (value instanceof String && ((String) value).isEmpty());
                // Example: other was built from {"name":"Amy"}, so its isLiked is false, equal to
                // the default, and "isLiked" is not a source key; this member keeps its own
                // isLiked. Had a screen set other.isLiked to true, the value would differ from the
                // default and be copied. When mSourceKeys is null (built in code, from a Parcel or
                // by LoadProfile), every present key is copied.
                if (other.mSourceKeys != null && !other.mSourceKeys.contains(key) && unset) {
                    continue;
                }
                copy.put(key, value);
            }
        } catch (JSONException e) {
            Log.e(TAG, "setProfileInfo: " + e);
        }
        boolean hadContactData = copy.has("contactData");
        readJson(copy);
        // If the copy ended up without contactData although the mode includes it, the other
        // member's map is copied directly; an empty map there leaves this member's entries
        // untouched.
        if (!hadContactData && keys.contains("contactData") && !other.mContactData.isEmpty()) {
            mContactData = new LinkedHashMap<>(other.mContactData);
        }
    }

    /**
     * Built lazily under the class lock. It reflects the field initializers, such as accActive
     * true and remainingPoint "0", which therefore count as unset values.
     */
    private static synchronized JSONObject defaultJson() {
        if (sDefaultJson == null) {
            sDefaultJson = new Member().toJSONObject();
        }
        return sDefaultJson;
    }

    /**
     * Saves the member as JSON in SharedPreferences "MyApp" (the password is never saved). The saved
     * member becomes the one AppGlobal.mMember() returns when none is held yet or the held one is
     * another account; otherwise the held instance stays (callers merge into it with
     * setProfileInfo and save it again).
     */
    public static void SaveProfile(Context context, Member member) {
        if (member == null) {
            return;
        }
        if (context == null) {
            context = MyApplication.getApplication();
        }
        synchronized (Member.class) {
            // The given member becomes the held one when nothing is held, when it already is the
            // held one, or when it belongs to another account. Example: saving a freshly parsed
            // member with the same pkey stores its JSON but keeps the held instance, which stays
            // as it was until it is merged with setProfileInfo.
            if (sCurrentMember == null || sCurrentMember == member || !sameAccount(sCurrentMember, member)) {
                sCurrentMember = member;
                sCurrentMemberLoaded = true;
            }
        }
        // Without any context the member is kept only in memory.
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes in the background; the in-memory member has already been updated above.
        prefs.edit().putString(PREFS_KEY_PROFILE, member.toJSONObject().toString()).apply();
    }

    /**
     * The logged-in member: the one held in memory, else the saved one, else an empty member.
     * Never null.
     */
    public static synchronized Member LoadProfile(Context context) {
        if (context == null) {
            context = MyApplication.getApplication();
        }
        // A held member is returned without touching storage once it is marked loaded, or when
        // there is no context to read from.
        if (sCurrentMember != null && (sCurrentMemberLoaded || context == null)) {
            return sCurrentMember;
        }
        Member saved = null;
        if (context != null) {
            // Marked before reading, so a missing or unreadable entry is not read again until
            // ClearProfile resets the flag.
            sCurrentMemberLoaded = true;
            String data = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY_PROFILE, "");
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Uses the non-edit constructor, so fields missing from the stored JSON stay
                    // null.
                    saved = new Member(new JSONObject(data));
                    // The saved copy is not a server reply: every field in it counts as present.
                    saved.mSourceKeys = null;
                } catch (JSONException e) {
                    Log.e(TAG, "saved profile unreadable: " + e);
                }
            }
        }
        // A readable stored member replaces the held one. Otherwise the held one stays, or an
        // empty member is created; that empty member is not saved.
        if (saved != null) {
            sCurrentMember = saved;
        } else if (sCurrentMember == null) {
            sCurrentMember = new Member();
        }
        return sCurrentMember;
    }

    /**
     * Forgets the logged-in member, in memory and in preferences (logout).
     */
    public static synchronized void ClearProfile(Context context) {
        if (context == null) {
            context = MyApplication.getApplication();
        }
        // After this, the next LoadProfile finds neither a held member nor a stored entry and
        // returns a new empty member.
        sCurrentMember = null;
        sCurrentMemberLoaded = false;
        if (context != null) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(PREFS_KEY_PROFILE).apply();
        }
    }

    private static boolean sameAccount(Member a, Member b) {
        // An empty pkey on the held member never matches, so SaveProfile always replaces such a
        // member.
        return !TextUtils.isEmpty(a.mPkey) && a.mPkey.equals(b.mPkey);
    }

    // endregion

    // region Queries

    public boolean isMale() {
        return isGender("male", R.string.general_male);
    }

    public boolean isFemale() {
        return isGender("female", R.string.general_female);
    }

    /**
     * The gender may be the option key ("female"), the built-in Gender display text or the app's
     * own localized word; all are compared case-insensitively.
     */
    private boolean isGender(String key, int localizedRes) {
        // Checks in order: the option key, then the Gender display text AppBuildInType gives for
        // that key, then the app string. A null or blank gender is neither male nor female.
        if (mGender == null) {
            return false;
        }
        String gender = mGender.trim();
        if (gender.isEmpty()) {
            return false;
        }
        if (gender.equalsIgnoreCase(key)) {
            return true;
        }
        String display = AppBuildInType.SharedBuildType().getValueByTypeAndKey("Gender", key, null);
        if (display != null && gender.equalsIgnoreCase(display.trim())) {
            return true;
        }
        Context context = MyApplication.getApplication();
        // Without an application context only the first two checks apply.
        return context != null && gender.equalsIgnoreCase(context.getString(localizedRes).trim());
    }

    /**
     * The server's isVip flag; without it, MemberHelper.isVIP's reading of the VIP expiry date.
     */
    public boolean isVip() {
        if (mIsVip != null) {
            return mIsVip;
        }
        // An explicit false from the server wins over an expiry date that is still in the future.
        return MemberHelper.isVIP(mVipExpireDate);
    }

    /**
     * The main photo in its larger "_s2" variant, e.g. ".../12_s1.jpg" gives ".../12_s2.jpg".
     * Never null: no photo gives "".
     */
    public String getPhotoS2() {
        if (mPhoto == null) {
            return "";
        }
        // Every "_s1" in the URL is replaced, not only the one before the extension.
        return mPhoto.replace("_s1", "_s2");
    }

    public String getFormattedNameAndAge(Context context) {
        return getFormattedNameAndAge(context, false);
    }

    /**
     * "Name, 25" or, with withAgeText, "Name, 25 years old". A numeric age of 0 or less is left
     * out; a missing name gives the age alone.
     */
    public String getFormattedNameAndAge(Context context, boolean withAgeText) {
        // Example: name "Amy" and age "25" give "Amy, 25"; a blank name gives "25"; age "0" gives
        // "Amy".
        return joinNameAndAge(GeneralHelper.isValidString(mName) ? mName : "", formattedAge(context, withAgeText));
    }

    /**
     * Like getFormattedNameAndAge, but a profile that has loaded without a name shows the
     * "no name" text.
     */
    public String getMemberProfileFormattedNameAndAge(Context context, boolean withAgeText) {
        String name = mName;
        if (!GeneralHelper.isValidString(name)) {
            // Without a context, or before the profile has loaded, a blank name stays empty.
            name = isProfileDataLoaded && context != null ? context.getString(R.string.member_profile_name_blank) : "";
        }
        return joinNameAndAge(name, formattedAge(context, withAgeText));
    }

    private String formattedAge(Context context, boolean withAgeText) {
        if (!GeneralHelper.isValidString(mAge)) {
            return "";
        }
        String age = mAge.trim();
        // Only a value GeneralHelper.isNumeric accepts is compared; an age text that is not
        // numeric is shown as it is.
        if (GeneralHelper.isNumeric(age) && Double.parseDouble(age) <= 0) {
            return "";
        }
        if (withAgeText && context != null) {
            // The trimmed age fills the general_x_age format string.
            return String.format(context.getString(R.string.general_x_age), age);
        }
        return age;
    }

    private static String joinNameAndAge(String name, String age) {
        if (!name.isEmpty() && !age.isEmpty()) {
            return name + ", " + age;
        }
        return name.isEmpty() ? age : name;
    }

    /**
     * Contact type (as in Constant.contactArr) -> request status: "1" may ask, "2" already asked,
     * "3" or other values show the indicator. Types without an entry count as "1". The map is the
     * member's own, so changes through updateContactStatusWWithType show in it.
     */
    public Map<String, String> getContactDataMap() {
        // readJson and setProfileInfo may swap in a new map instance, so a reference taken earlier
        // stops reflecting later changes.
        return mContactData;
    }

    public void updateContactStatusWWithType(String type, String status) {
        if (type == null) {
            return;
        }
        // A null status removes the entry, so the type falls back to counting as "1". The type is
        // stored under its Constant.contactArr spelling, so "line" and "Line" share one entry.
        if (status == null) {
            mContactData.remove(canonicalContactType(type));
        } else {
            mContactData.put(canonicalContactType(type), status);
        }
    }

    // endregion

    // region Parcelable

    protected Member(Parcel in) {
        // Reads in the order writeToParcel wrote: the JSON, the password, then the three flag
        // bytes. mSourceKeys stays null, so setProfileInfo treats every field of a parcelled
        // member as present.
        String json = in.readString();
        if (json != null) {
            try {
                // JSON that cannot be read leaves the fields at their defaults, but the remaining
                // values are still read, which keeps the parcel position in step.
                readJson(new JSONObject(json));
            } catch (JSONException e) {
                Log.e(TAG, "parcel unreadable: " + e);
            }
        }
        mPassword = in.readString();
        mIsUnreadRecordSent = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        isProfileDataLoaded = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // toJSONObject leaves out the password and the local flags, so they follow as separate
        // values.
        dest.writeString(toJSONObject().toString());
        dest.writeString(mPassword);
        dest.writeByte((byte) (mIsUnreadRecordSent ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isProfileDataLoaded ? 1 : 0));
    }

    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    // endregion
}
