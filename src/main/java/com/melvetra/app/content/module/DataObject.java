/*
 * Holds the state of one paged listing: the main item list, paging and request flags, reload
 * timing, text and flags for tips and empty states, and extra lists stored by key. Clones are
 * shallow, so a copy shares its lists and map with the original.
 */
package com.melvetra.app.content.module;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataObject implements Cloneable{
    public DataObject(){
        mListingData = new ArrayList();

        mFirstShowTime = "";
        mIsRequesting = false;
        mIsLastPage = false;
        mTotal = "0";
        mCurrentPage = 0;
        // -1 marks "never loaded"; isExpireWithInterval treats any value of 0 or less as not
        // expired.
        mReloadTime = -1;
        mIsUsing = false;
        mAction = 0;
        mIsLoaded = false;
        mTotalNoticeNum = 0;
        mFirstLoadDate = -1;
        mBrowseRecordResultCode = "0";
        mMessage = "";

        mListingType = "";
        mTips = "";
        mTipsIcon = "";
        mIsEmptyList = false;
        mEmptyMessage = "";
        mIsShowEmptyButton = false;
        mKeyList = "";
        mRestrictedView = false;
    }

    public ArrayList mListingData;
    public String mFirstShowTime;
    public boolean mIsRequesting;
    public boolean mIsLastPage;
    public int mCurrentPage;
    public long mReloadTime;
    public String mMessage;
    public String mTotal;

    /**
     * mReloadTime is in epoch milliseconds. Example: reloaded 60,000 ms ago with second = 30 gives
     * -60000/1000 = -60, and -60 < -30, so it returns true. Integer division truncates, so 30,900
     * ms gives -30, which is not expired.
     */
    public boolean isExpireWithInterval(long second) {
        if (mReloadTime > 0 && !mDisableReload) {
            long expiredTime = (mReloadTime - System.currentTimeMillis())/1000;
            if (expiredTime < (second * -1)) {
                return true;
            }
        }

        return false;
    }

    public boolean mIsUsing;
    public int mAction;
    public boolean mIsLoaded;
    public String mKeyList;
    public FreeVip freeVip;
    public int mTotalNoticeNum;
    public long mFirstLoadDate;
    public String mBrowseRecordResultCode;
    public BrowseRecordPopup.BrowseRecordRestrictedViewData restrictedViewData;
    public int mRetryCount;

    public String mListingType;
    public String mTips;
    public String mTipsIcon;

    public boolean mIsEmptyList;
    public String mEmptyMessage;
    public boolean mIsShowEmptyButton;

    public boolean mRestrictedView;

    public boolean mDisableReload;

    public boolean mReloadOnResume;
    public boolean mShowSearchButton;
    public boolean mReloadNow;
    public boolean mIsScrollToTop;

    public Map<String, ArrayList<Object>> mOtherData;
    /**
     * Created lazily. LinkedHashMap keeps the keys in insertion order.
     */
    public Map<String, ArrayList<Object>> getOrCreateOtherListing(){
        if (mOtherData == null){
            mOtherData = new LinkedHashMap<>();
        }

        return mOtherData;
    }

    /**
     * Stores an empty list for a missing key and returns the stored list, so items the caller adds
     * to it persist.
     */
    public ArrayList getOtherListingData(String key){
        Map<String, ArrayList<Object>> otherListing = getOrCreateOtherListing();
        if (!otherListing.containsKey(key)){
            otherListing.put(key, new ArrayList<Object>());
        }

        return otherListing.get(key);
    }

    /**
     * Replaces any existing list for the key.
     */
    public void setOtherListingData(String key, ArrayList data){
        Map<String, ArrayList<Object>> otherListing = getOrCreateOtherListing();
        otherListing.put(key, data);
    }

    public void clearOtherListingData(String key){
        Map<String, ArrayList<Object>> otherListing = getOrCreateOtherListing();
        if (otherListing.containsKey(key)){
            otherListing.remove(key);
        }
    }

    /**
     * Object.clone copies field references only. Because the class implements Cloneable,
     * super.clone does not throw here.
     */
    public Object clone() {
        Object newObject = null;
        try {
            newObject = super.clone();
        }
        catch (CloneNotSupportedException e) {
        }

        return newObject;
    }
}
