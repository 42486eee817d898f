/*
 * Represents a photo entry parsed from JSON. The same class also serves as a list header row,
 * through isHeader and headerType, and can be passed between Android components as a Parcel. It
 * tracks like state changed by setLikeAndChangeNum, owner data used to tell whether the current
 * member owns the photo, and an optional showDateMemberNow flag whose presence is recorded
 * separately. writeToParcel and the Parcel constructor list the same fields in the same order.
 * isHeader, headerType and isOptionMenuShown are not parcelled, so they reset to their defaults
 * after a transfer.
 */
package com.melvetra.app.content.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melvetra.app.content.global.AppGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class Photo implements Parcelable
{
	public String mPkey;
	public String mUserPKey;
	public String mPhotoURL;
	public String mApprovalStatus;
	public boolean mMainPhoto;
	public boolean mCanCrop;
	public boolean mIsPrivate;
	public boolean mIsHide;
	public boolean mCanSetPrivate;
	public String mTitle;
	public String mDesc;
	public int mLikeNum;
	public boolean mUserLiked;
	public String mType;
	public String mCreatedDate;
	
	public boolean reloadFlag = false;
	
	//for header
	public boolean isHeader = false;
	public int headerType;

	public boolean isOptionMenuShown = false;
	
    public boolean showDateMemberNow = false;
    public boolean hasShowDateMemberNow = false;
    /**
     * Returns the stored value only when the JSON had the key, and otherwise returns the caller's
     * default. For example, with the key absent and an argument of true, the result is true.
     */
    public boolean getShowDateMemberNow(boolean showDateMemberNow){
        return hasShowDateMemberNow ? this.showDateMemberNow : showDateMemberNow;
    }
	
	public static final int HeaderType_Member = 1;      //會員照片
	public static final int HeaderType_Other = 2;       //其他表頭
	
	//用戶基本資料
	public String mName;
	public String mGender;
	public String mAge;
	public String mUserPhoto;
	public String mRandomKey;
	
	public String mCode;
	
	public Photo()
	{
		// Starts at -2, the same value the JSON constructor uses when "likeNum" is absent.
		mLikeNum = 0 - 2;
	}
	
	public Photo(String photoURL)
	{
		// Only the URL is set, so mLikeNum stays 0 here, unlike the no-argument constructor.
		mPhotoURL = photoURL;
	}
	
	public Photo(JSONObject obj) throws JSONException
	{
		if (obj == null)
			return;
		
		mPkey = obj.optString("pkey", null);
		mUserPKey = obj.optString("userPkey", null);
		mCreatedDate = obj.optString("createdDate", null);
		mPhotoURL = obj.optString("photo", null);
		mApprovalStatus = obj.optString("approvalStatus", null);
		mMainPhoto = obj.optBoolean("mainPhoto", false);
		mCanCrop = obj.optBoolean("canCrop", false);
		mIsPrivate = obj.optBoolean("isPrivate", false);
		mIsHide = obj.optBoolean("isHide", false);
		mCanSetPrivate = obj.optBoolean("canSetPrivate", false);
		mTitle = obj.optString("title", "");
		mDesc = obj.optString("description", "");
		mLikeNum = obj.optInt("likeNum", 0 - 2);
		// Only the integer 1 means liked. Any other number, or a missing key, means not liked.
		mUserLiked = (obj.optInt("userLiked", 0) == 1);
		
		mName = obj.optString("name", null);
		mGender = obj.optString("gender", null);
		mAge = obj.optString("age", null);
		mUserPhoto = obj.optString("userPhoto", null);
		mRandomKey = obj.optString("randomKey", null);
		// mCode is not read from JSON and always starts empty.
		mCode = "";

		showDateMemberNow = obj.optBoolean("showDateMemberNow", false);
		// has() records whether the key existed, so getShowDateMemberNow can tell an absent key
		// from an explicit false.
		hasShowDateMemberNow = obj.has("showDateMemberNow");
	}
	
	public Photo(boolean isHeader, String title, int headerType)
	{
		// A header row leaves the photo fields null and mLikeNum at 0.
		this.isHeader = isHeader;
		this.mTitle = title;
		this.headerType = headerType;
	}
	
	public void setLikeAndChangeNum(boolean isLike){
	    // The count changes only on a real change of state, so repeated calls cannot count twice.
	    // With 5 likes and already liked, isLike true changes nothing, while isLike false gives 4
	    // and not liked.
	    if (!mUserLiked && isLike) {
	        mUserLiked = true;
	        mLikeNum++;
        } else if (mUserLiked && !isLike) {
	        mUserLiked = false;
	        mLikeNum--;
        }
    }
	
	public boolean isSelfPhoto()
	{
		// A null or empty key never counts as the current member's photo.
		if (TextUtils.isEmpty(mRandomKey))
			return false;
		return mRandomKey.equals(AppGlobal.mMember().mRandomKey);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor must read these in exactly this order. Booleans are written as 1
		// or 0.
		dest.writeString(mPkey);
		dest.writeString(mUserPKey);
		dest.writeString(mPhotoURL);
		dest.writeString(mApprovalStatus);
		dest.writeInt( mMainPhoto ? 1 : 0);
		dest.writeInt( mCanCrop ? 1 : 0);
		dest.writeInt( mIsPrivate ? 1 : 0);
		dest.writeInt( mIsHide ? 1 : 0);
		dest.writeInt( mCanSetPrivate ? 1 : 0);
		dest.writeString(mTitle);
		dest.writeString(mDesc);
		dest.writeInt(mLikeNum);
		dest.writeInt( mUserLiked ? 1 : 0);
		dest.writeString(mType);
		dest.writeString(mCreatedDate);
		dest.writeInt( reloadFlag ? 1 : 0);
		dest.writeString(mName);
		dest.writeString(mGender);
		dest.writeString(mAge);
		dest.writeString(mUserPhoto);
		dest.writeString(mRandomKey);
		dest.writeString(mCode);
		dest.writeInt( showDateMemberNow ? 1 : 0);
		dest.writeInt( hasShowDateMemberNow ? 1 : 0);
	}
	
	public Photo(Parcel in) {
		mPkey = in.readString();
		mUserPKey = in.readString();
		mPhotoURL = in.readString();
		mApprovalStatus = in.readString();
		mMainPhoto = (in.readInt() == 1);
		mCanCrop = (in.readInt() == 1);
		mIsPrivate = (in.readInt() == 1);
		mIsHide = (in.readInt() == 1);
		mCanSetPrivate = (in.readInt() == 1);
		mTitle = in.readString();
		mDesc = in.readString();
		// The like count is restored as it was, including -2.
		mLikeNum = in.readInt();
		mUserLiked = (in.readInt() == 1);
		mType = in.readString();
		mCreatedDate = in.readString();
		reloadFlag = (in.readInt() == 1);
		mName = in.readString();
		mGender = in.readString();
		mAge = in.readString();
		mUserPhoto = in.readString();
		mRandomKey = in.readString();
		mCode = in.readString();
		showDateMemberNow = (in.readInt() == 1);
		hasShowDateMemberNow = (in.readInt() == 1);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return new Photo(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new Photo[size];
		}
	};
}
