/*
 * Holds one notice record parsed from a JSON object, checks whether it belongs to the current
 * member, and can copy itself. The JSON constructor reads every key with a fallback, so a missing
 * key leaves a string field null, mIsRead true and mIsBlur false. clone copies each parsed field
 * into a fresh instance built with the empty constructor.
 */
package com.melvetra.app.content.module;

import com.melvetra.app.content.global.AppGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class Notice
{
	public String mPkey;
	public boolean mIsRead;
	public String mDescription;
	public String mCreatedDate;
	public String mUserPKey;
	public String mNotice;
	public String mImage;
	public String mType;
	public boolean mIsBlur;
	public String mPhotoPkey;
	public String mBlogPkey;
	
	public String mName;
	public String mGender;
	public String mAge;
	public String mPhoto;
	public String mRandomKey;
	
	/**
	 * Neither constructor reads this flag and clone does not copy it, so a clone always starts
	 * with it false.
	 */
	public boolean mIsUnreadRecordSent = false;
	
	public Notice()
	{
	}
	
	public Notice(JSONObject obj) throws JSONException
	{
		// A null object leaves every field at its Java default: strings null, booleans false.
		if (obj == null)
			return;

		mPkey = obj.optString("pkey", null);
		// A notice with no "readflag" key counts as already read.
		mIsRead = obj.optBoolean("readflag", true);
		mDescription = obj.optString("description", null);
		mCreatedDate = obj.optString("createdDate", null);
		mUserPKey = obj.optString("userPkey", null);
		mNotice = obj.optString("notice", null);
		mImage = obj.optString("image", null);
		mType = obj.optString("type", null);
		mIsBlur = obj.optBoolean("blur", false);
		mPhotoPkey = obj.optString("photoPkey", null);
		mBlogPkey = obj.optString("blogPkey", null);
		
		mName = obj.optString("name", null);
		mGender = obj.optString("gender", null);
		mAge = obj.optString("age", null);
		mPhoto = obj.optString("photo", null);
		mRandomKey = obj.optString("randomKey", null);
	}
	
	public boolean isSelfNotice()
	{
		// mRandomKey must be non-null here, because equals is called on it and there is no empty
		// check like the one in Photo.isSelfPhoto. It is null when "randomKey" was absent from the
		// JSON.
		return mRandomKey.equals(AppGlobal.mMember().mRandomKey);
	}
	
	@Override
	public Notice clone()
	{
		Notice clone = new Notice();
		clone.mPkey = mPkey;
		clone.mIsRead = mIsRead;
		clone.mDescription = mDescription;
		clone.mCreatedDate = mCreatedDate;
		clone.mUserPKey = mUserPKey;
		clone.mNotice = mNotice;
		clone.mImage = mImage;
		clone.mType = mType;
		clone.mIsBlur = mIsBlur;
		clone.mPhotoPkey = mPhotoPkey;
		clone.mBlogPkey = mBlogPkey;
		clone.mName = mName;
		clone.mGender = mGender;
		clone.mAge = mAge;
		clone.mPhoto = mPhoto;
		clone.mRandomKey = mRandomKey;
		
		return clone;
	}
}
