/*
 * Models a blog entry with a user's name, age, photo and random key, like and reply counts, two
 * images with their dimensions and visibility flags, built from JSON or a Parcel. Display helpers
 * combine name and age, the like helpers keep the liked flag and count in step, and isSelfBlog
 * compares the entry's random key with the current member held in AppGlobal. The Parcel
 * constructor and writeToParcel must list fields in the same order and types, and
 * isOptionMenuShown is kept out of both the parcel and clone.
 */
package com.melvetra.app.content.module;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Blog implements Parcelable {
    public String mPkey;
    public int mLikeNum;
    public String mType;
    public String mBlogContent;
    public String mCreatedDate;
    public String mImage1;
    public String mImage2;
    public String mUserPKey;
    public String mUserLiked;//"0"或"1"
    public String mApprovalStatus;
    public boolean mIsHide;
    
    public String mName;
	public String mGender;
	public String mAge;
	public String mPhoto;
	public String mRandomKey;

	public String mReplyNum;
	
	public int mWidth;
	public int mHeight;
	public boolean mIsPrivate;
	
	public boolean isOptionMenuShown = false;
    
    public Blog(){
    }

	/**
	 * Booleans travel as ints, 1 meaning true; mIsHide is read after the profile strings because
	 * writeToParcel writes it there.
	 */
	public Blog(Parcel in) {
		mPkey = in.readString();
		mLikeNum = in.readInt();
		mType = in.readString();
		mBlogContent = in.readString();
		mCreatedDate = in.readString();
		mImage1 = in.readString();
		mImage2 = in.readString();
		mUserPKey = in.readString();
		mUserLiked = in.readString();
		mApprovalStatus = in.readString();
		
		mName = in.readString();
	    mGender = in.readString();
	    mAge = in.readString();
	    mPhoto = in.readString();
	    mRandomKey = in.readString();
	    mIsHide = in.readInt()==1;
	    mReplyNum = in.readString();
	    
	    mWidth = in.readInt();
	    mHeight = in.readInt();
	    mIsPrivate = in.readInt()==1;
	}
    
    public Blog(JSONObject jObject) throws JSONException{
        // A null object yields an empty Blog: strings null, counts 0 and flags false, so mReplyNum
        // is null rather than empty in that case.
        if(jObject == null) {
            return;
        }

        mPkey = jObject.optString("pkey", null);
        mType = jObject.optString("type", null);
        mBlogContent = jObject.optString("blogContent", "");
        mCreatedDate = jObject.optString("createdDate", null);
        mImage1 = jObject.optString("image1", null);
        mImage2 = jObject.optString("image2", null);
        mLikeNum = jObject.optInt("likeNum", 0);
        mUserLiked = jObject.optString("userLiked", null);

        mUserPKey = jObject.optString("userPkey", null);
        mApprovalStatus = jObject.optString("approvalStatus", null);
        mIsHide = jObject.optBoolean("isHide", false);
        
        // Width and height default to 1 so a missing size still gives a positive value; getmWidth
        // and getmHeight also clamp stored values.
        mWidth = jObject.optInt("width", 1);
        mHeight = jObject.optInt("height", 1);
        mIsPrivate = jObject.optBoolean("isPrivate", false);

        mName = jObject.optString("name", null);
	    mGender = jObject.optString("gender", null);
	    mAge = jObject.optString("age", null);
	    mPhoto = jObject.optString("photo", null);
	    mRandomKey = jObject.optString("randomKey", null);
	    
	    mReplyNum = jObject.optString("replyNum", "");
    }
    
    /**
     * An empty or null count reads as 0; otherwise the string is parsed, for example "12" gives
     * 12.
     */
    public int getBlogReplyNum(){
		if(mReplyNum == null || mReplyNum.length() == 0){
			return 0;
		}else{
			return Integer.parseInt(mReplyNum);
		}
	}
    
    public void addReplyNum(int addNum){
    	// An empty count stays empty rather than becoming addNum, and a non-numeric one is left
    	// unchanged by the catch; "3" with addNum -1 becomes "2".
    	if(mReplyNum == null || mReplyNum.length()<=0){
    		return;
    	}
		try{
			mReplyNum = String.valueOf(Integer.parseInt(mReplyNum) + addNum);
		}catch(Exception e){
			
		}
	}
    
    /**
     * Expects mName and mAge to be non-null; name "N" and age "25" give "N, 25", and an empty name
     * gives just the age.
     */
    public String getNameAndAge(){
		if(mName.length()<=0){
			return mAge;
		}else if(mAge.length()>0){
			return mName + ", " + mAge;
		}else{
			return mName;
		}
	}

    public boolean isLiked(){
        return mUserLiked != null && mUserLiked.equals("1");
    }

    public void setLiked(boolean isLiked){
        if(isLiked){
            mUserLiked = "1";
        }else{
            mUserLiked = "0";
        }
    }

    /**
     * Adjusts the count only when the liked state actually flips, so repeating a call changes
     * nothing: an unliked entry with 5 likes becomes liked with 6, and a second true call keeps 6.
     */
    public void setLikeAndChangeNum(boolean isLiked){
        if(!this.isLiked() && isLiked){
            setLiked(true);
            mLikeNum += 1;
        }else if(this.isLiked() && !isLiked){
            setLiked(false);
            mLikeNum -= 1;
        }
    }

	public String getFormattedNameAndAge(Context mContext, boolean needInterest) {
		String mAgeStr = "";
		// A numeric age of zero or below is left out while a non-numeric age is kept; with
		// needInterest the age is wrapped in the general_x_age string resource.
		if(GeneralHelper.isValidString(mAge) && (!GeneralHelper.isNumeric(mAge) || Integer.parseInt(mAge)>0)){
			if(needInterest){
				mAgeStr = getFormattedAge(mContext);
			}else{
				mAgeStr = mAge;
			}
		}
		
		if(GeneralHelper.isValidString(mName) && GeneralHelper.isValidString(mAgeStr)){
			return mName + ", " + mAgeStr;
		}else if(GeneralHelper.isValidString(mName)){
			return mName;
		}else{
			return mAgeStr;
		}
	}

	public String getFormattedAge(Context mContext) {
		if(GeneralHelper.isValidString(mAge)){
			return String.format(mContext.getResources().getString(R.string.general_x_age), mAge);
		}else{
			return "";
		}
	}

	public int getmWidth() {
		if(mWidth <= 0){
			return 1;
		}else{
			return mWidth;
		}
	}

	public int getmHeight() {
		if(mHeight <= 0){
			return 1;
		}else{
			return mHeight;
		}
	}
	
	public boolean isSelfBlog(){
		// Without a random key the entry is never treated as the current member's own.
		if(TextUtils.isEmpty(mRandomKey)){
			return false;
		}else{
			return mRandomKey.equals(AppGlobal.mMember().mRandomKey);
		}
	}

	/**
	 * Builds a new Blog field by field rather than through Object.clone, sharing the same String
	 * references.
	 */
	public Blog clone() {
		Blog blog = new Blog();
		blog.mPkey = this.mPkey;
		blog.mLikeNum = this.mLikeNum;
		blog.mType = this.mType;
		blog.mBlogContent = this.mBlogContent;
		blog.mCreatedDate = this.mCreatedDate;
		blog.mImage1 = this.mImage1;
		blog.mImage2 = this.mImage2;
		blog.mUserPKey = this.mUserPKey;
		blog.mUserLiked = this.mUserLiked;
		blog.mApprovalStatus = this.mApprovalStatus;
		blog.mName = this.mName;
		blog.mGender = this.mGender;
		blog.mAge = this.mAge;
		blog.mPhoto = this.mPhoto;
		blog.mRandomKey = this.mRandomKey;
		blog.mIsHide = this.mIsHide;
		blog.mReplyNum = this.mReplyNum;
		blog.mWidth = this.mWidth;
		blog.mHeight = this.mHeight;
		blog.mIsPrivate = this.mIsPrivate;
		return blog;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mPkey);
		dest.writeInt(mLikeNum);
		dest.writeString(mType);
		dest.writeString(mBlogContent);
		dest.writeString(mCreatedDate);
		dest.writeString(mImage1);
		dest.writeString(mImage2);
		dest.writeString(mUserPKey);
		dest.writeString(mUserLiked);
		dest.writeString(mApprovalStatus);
		
		dest.writeString(mName);
		dest.writeString(mGender);
		dest.writeString(mAge);
		dest.writeString(mPhoto);
		dest.writeString(mRandomKey);
		dest.writeInt(mIsHide?1:0);
		dest.writeString(mReplyNum);
		
		dest.writeInt(mWidth);
		dest.writeInt(mHeight);
		dest.writeInt(mIsPrivate?1:0);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() { 

		public Blog createFromParcel(Parcel in) {
			return new Blog(in);
		}

		public Blog[] newArray(int size) {
			return new Blog[size];
		}
	};
}
