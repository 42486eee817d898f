/*
 * Keeps the sticker catalogue in memory as four collections: category keys in display order, each
 * category's sticker keys in order, and category and sticker objects by pkey. It also runs the
 * purchase flow for locked categories. setStickerInfo turns server JSON into StickerCategory
 * objects and rebuilds the collections sorted by seq, while the constructor first restores them
 * from the StickerData preferences. sharedHelper hands out one instance built with the first
 * activity given. purchaseCategory routes a locked category to the VIP plan screen, a point-spend
 * confirmation or the coin shop, and PointRequest callbacks then unlock the category and report
 * through the StickerHelperPurchaseResult set by the last purchaseCategory call.
 */
package com.melvetra.app.content.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.Quota.PopupOrRedirectHelper;
import com.melvetra.app.content.activity.payment.PaymentCoins.PaymentCoinsActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Sticker;
import com.melvetra.app.content.module.StickerCategory;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.PointRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情功能的資料處理 Class</p>
 *
 */
public class StickerHelper implements PointRequest.Delegate {
    //region 試驗功能
    public boolean isShowCategory = false;
    //endregion

    public static final int StickersInRow = 4;//表情列表中每行 ImageView 的個數

    /**
     * Category type codes; canUseCategory treats only Normal as usable, and VIP or Point picks the
     * purchase route.
     */
    public static final int kType_CategoryType_Normal = 1;
    public static final int kType_CategoryType_VIP = 2;
    public static final int kType_CategoryType_Point = 3;

    //region Sticker Category
    private ArrayList<String> mCategoryKeys;//選單 Category 各主題表情的排列順序
    /**
     * Maps a category pkey to its sticker pkeys sorted by sticker seq; categories without content
     * get no entry.
     */
    private HashMap<String,ArrayList> mStickersKeys;//各個 Category 底下的表情排列順序
    private HashMap<String,StickerCategory> mCategoryInfo;//選單 Category 的各主題表情資料
    private HashMap<String,Sticker> mStickerInfo;//表情的資料
    //endregion

    //Object
    Activity mActivity;

    public static StickerHelper sSharedStickerHelper;
    /**
     * Builds empty collections first so that load replaces only the ones found in preferences, and
     * wires the helper in as the PointRequest delegate for purchase results.
     */
    public StickerHelper(Activity activity) {
        mActivity = activity;

        mCategoryKeys = new ArrayList<>();
        mStickersKeys = new HashMap<>();
        mCategoryInfo = new HashMap<>();
        mStickerInfo = new HashMap<>();

        mPointRequest = new PointRequest(mActivity);
        mPointRequest.mDelegate = this;

        load();
    }
    /**
     * Returns the first-built instance; later activities passed here are ignored, though
     * purchaseCategory replaces mActivity.
     */
    public static StickerHelper sharedHelper(Activity activity){
        if(sSharedStickerHelper == null){
            sSharedStickerHelper = new StickerHelper(activity);
        }
        return sSharedStickerHelper;
    }

    //region Save & Load Data
    private void save() {
        SharedPreferences sp = mActivity.getSharedPreferences("StickerData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        //0.CategoryKeys
        Set<String> mks = new HashSet<String>(mCategoryKeys);
        // The set drops duplicate keys and keeps no order, so load rebuilds mCategoryKeys in set
        // iteration order rather than seq order.
        mks.addAll(mCategoryKeys);
        editor.putStringSet("mCategoryKeys",mks);

        //1.stickersKeys
        JSONObject mStickersKeysJSON = new JSONObject(mStickersKeys);
        editor.putString("mStickersKeys",mStickersKeysJSON.toString());

        //2.mCategoryInfo
        JSONObject mCategoryInfoJSON = new JSONObject(mCategoryInfo);
        editor.putString("mCategoryInfo", mCategoryInfoJSON.toString());

        //3.mStickerInfo
        JSONObject mStickerInfoJSON = new JSONObject(mStickerInfo);
        editor.putString("mStickerInfo",mStickerInfoJSON.toString());

        // commit writes synchronously before returning.
        editor.commit();
    }

    private void load() {
        SharedPreferences sp = mActivity.getSharedPreferences("StickerData", Context.MODE_PRIVATE);

        //0.mCategoryKeys
        if (sp.contains("mCategoryKeys")) {
            Set<String> mks = sp.getStringSet("mCategoryKeys", new HashSet<String>());
            mCategoryKeys = new ArrayList<>(mks);
        }

        //Note:可直接保存的，就是數值型態的 (int、long、float、string、boolean)。
        //1.stickersKeys
        if (sp.contains("mStickersKeys")) {
            // A stored value that cannot be parsed makes loadMapFromJSONString return null, which
            // then becomes the field's value.
            mStickersKeys = loadMapFromJSONString(sp.getString("mStickersKeys", new JSONObject().toString()));

        }

        //2.mCategoryInfo
        if (sp.contains("mCategoryInfo")) {
            mCategoryInfo = loadMapFromJSONString(sp.getString("mCategoryInfo", new JSONObject().toString()));
        }

        //3.mStickerInfo
        if (sp.contains("mStickerInfo")) {
            mStickerInfo = loadMapFromJSONString(sp.getString("mStickerInfo", new JSONObject().toString()));
        }
    }

    /**
     * Copies every top-level key of the JSON object into a raw HashMap, casting each value to
     * String. Any parse error or non-string value aborts the copy and yields null after printing
     * the stack trace.
     */
    private static HashMap loadMapFromJSONString(String jsonString) {
        HashMap map = new HashMap();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                map.put(key, (String) value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return map;
    }
    //endregion

    //region 表情庫資料編輯
    //清除所有資料
    public void clear() {
        //每次重新整理的時候強制清掉
        clearCategory();

        mStickersKeys.clear();
        mStickerInfo.clear();
    }
    //清除所有主題的表情資料
    public void clearCategory() {
        // Leaves mStickersKeys and mStickerInfo alone, so sticker entries from earlier calls stay
        // readable after a category-only refresh.
        mCategoryKeys.clear();
        mCategoryInfo.clear();
    }

    /**
     * 表情列表資料設定</p>
     *
     * @param jObj
     * @param isOnlyCategory true -> 只清除某主題下的 category 資料 / false -> 清除 sticker 的所有資料
     */
    public void setStickerInfo(JSONObject jObj, boolean isOnlyCategory) {
        // A null object, or one without a stickers array, leaves the stored data untouched because
        // nothing is cleared before this check.
        if (jObj == null) {
            return;
        }
        if (jObj.has("stickers")) {
            JSONArray jArr = jObj.optJSONArray("stickers");
            if (jArr != null) {
                setStickerInfo(jArr, isOnlyCategory);
            }
        }
    }
    public void setStickerInfo(JSONArray jArr, boolean isOnlyCategory) {
        if (jArr == null) {
            return;
        }
        // Entries that fail to parse as StickerCategory are skipped, and the remaining ones are
        // still stored.
        ArrayList<StickerCategory> categoryList = new ArrayList<>();
        for (int i = 0; i < jArr.length(); i++) {
            try {
                categoryList.add(new StickerCategory(jArr.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setStickerInfo(categoryList, isOnlyCategory);
    }

    /**
     * 記錄表情庫資料</p>
     *
     * @param categories    所要記錄的表情庫
     * @param isOnlyCategory true -> 只清除 category 資料 / false -> 清除所有表情資料
     */
    public void setStickerInfo(ArrayList<StickerCategory> categories, boolean isOnlyCategory) {

        // Null returns before anything is cleared; an empty list clears the data and leaves the
        // catalogue empty.
        if (categories == null) {
            return;
        }

        // With isOnlyCategory true, sticker maps from earlier calls survive and new stickers are
        // put over them by pkey.
        if (isOnlyCategory) {
            //只清除 category 的資料以供重新給值
            clearCategory();
        } else {
            //清除所有表情相關資料
            clear();
        }


        // 選單 Category 的 orderList 陣列
        ArrayList<Integer> categoryOrder = new ArrayList<>();
        //選單 Category 的 key 值陣列
        ArrayList<String> categoryKeys = new ArrayList<>();
        //選單 Category 的 [orderList: key值] 用來互轉
        HashMap<Integer, String> categoryKeyList = new HashMap<>();

        // 各子項底下的 Sticker 的 orderList 陣列
        ArrayList<Integer> stickersInCategoryOrder;
        //各子項底下的 Sticker 的 key 值陣列
        ArrayList<String> stickersInCategoryKeys;
        //各子項底下的 Sticker 的 [orderList: key值] 用來互轉
        HashMap<Integer, String> stickersInCategoryKeyList;


        //經由這個 for 用來將選單 Category 與表情作對應
        for (StickerCategory category : categories) {
            //option & content 新增到 ArrayList categoryKeys
            categoryOrder.add(category.seq);
            // Order is recovered by seq through this map. If two categories share a seq, both add
            // their seq but only the later pkey survives, so it appears twice in mCategoryKeys
            // while the earlier one is left out; both stay in mCategoryInfo.
            categoryKeyList.put(category.seq, category.pkey);
            mCategoryInfo.put(category.pkey, category);

            // Empty categories still get an order slot and an info entry but no sticker list, so
            // getStickerSeq returns null for them.
            if (category.content == null || category.content.size() == 0) {
                //內容是空的
                continue;
            }

            stickersInCategoryOrder = new ArrayList<>();
            stickersInCategoryKeys = new ArrayList<>();
            stickersInCategoryKeyList = new HashMap<>();

            for (Sticker sticker : category.content) {
                stickersInCategoryOrder.add(sticker.seq);
                // The same seq rule as for categories applies to the stickers within one category.
                stickersInCategoryKeyList.put(sticker.seq, sticker.pkey);
                mStickerInfo.put(sticker.pkey, sticker);
            }

            //開始將各子項底下內容資料的排列值給定
            Collections.sort(stickersInCategoryOrder);
            // Example: stickers with seq 3 key s3 and seq 1 key s1 give the sorted order [1, 3]
            // and the key list [s1, s3].
            for (Integer key : stickersInCategoryOrder) {
                //將個 Key 排列完整
                stickersInCategoryKeys.add(stickersInCategoryKeyList.get(key));
            }

            //放置最終資料到 mStickersKeys
            mStickersKeys.put(category.pkey, stickersInCategoryKeys);
        }

        //開始將選單 Category 的排列值給定
        Collections.sort(categoryOrder);
        // Sorting the seq numbers and mapping each back through categoryKeyList turns categories
        // arriving as seq 2 A and seq 1 B into [B, A].
        for (Integer key : categoryOrder) {
            //將 Category 排列完整
            categoryKeys.add(categoryKeyList.get(key));
        }

        //放入最終資料
        mCategoryKeys.addAll(categoryKeys);
    }
    //endregion

    //region --清除測試 Log--
    /**
     * 輸出所有表情資料以供除錯
     */
    public void log() {
        //mCategoryKeys
        for (String mss : mCategoryKeys) {
            // Logs at error level with DevTest tags, and the three map loops share one tag.
            Log.e("DevTest:mCategoryKeys", "key:" + mss);
        }

        //mStickersKeys
        for (Map.Entry<String, ArrayList> map : mStickersKeys.entrySet()) {
            Log.e("DevTest:mStickersKeys", "key:" + map.getKey() + ":" + map.getValue().toString());
        }

        //mCategoryInfo
        for (Map.Entry<String, StickerCategory> map : mCategoryInfo.entrySet()) {
            Log.e("DevTest:mStickersKeys", "key:" + map.getKey() + ":" + map.getValue().toString());
        }



        //mStickerInfo
        for (Map.Entry<String, Sticker> map : mStickerInfo.entrySet()) {
            Log.e("DevTest:mStickersKeys", "key:" + map.getKey() + ":" + map.getValue().toString());
        }
    }
    //endregion

    //region data query
    public HashMap getAllCategory() {
        //用來拿到整個表情選單(現行所知為 Category)
        return mCategoryInfo;
    }

    /**
     * Returns null for an unknown key rather than throwing.
     */
    public StickerCategory getCategoryWithKey(String key) {
        //用來抓取特定 key ( category pkey ) 選單的資料
        if (mCategoryInfo.containsKey(key)) {
            return mCategoryInfo.get(key);
        }
        return null;
    }

    public Sticker getStickerWithKey(String key) {
        //用來抓取特定 key ( sticker pkey ) 表情的資料
        if (mStickerInfo.containsKey(key)) {
            return mStickerInfo.get(key);
        }
        return null;
    }

    public ArrayList getCategorySeq() {
        //抓整個表情選單的排列順序
        return mCategoryKeys;
    }

    /**
     * Null here means the category is unknown or had no stickers in the last setStickerInfo call.
     */
    public ArrayList getStickerSeq(String key) {
        //用來抓取特定 key ( category pkey ) 底下的表情排列順序
        if (mStickersKeys.containsKey(key)) {
            return mStickersKeys.get(key);
        }
        return null;
    }

    /**
     * Changes the cached StickerCategory in place, so every holder of that object sees the new
     * type; the key must name a known category.
     */
    public void updateCategroyType(int type, String key) {
        //使用:購買後→類型改變成普通的表情庫→(type,key)
        getCategoryWithKey(key).type = type;
    }

    /**
     * Unknown keys count as unusable, and a known key is usable only when its type is Normal.
     */
    public boolean canUseCategory(String key) {
        //判斷指定表情庫是否能使用
        if(getCategoryWithKey(key) == null){
            return false;
        }
        return (getCategoryWithKey(key).type == kType_CategoryType_Normal);
    }

    /**
     * Stores the callback and activity on the shared instance before anything else, so later
     * PointRequest callbacks report to this caller and show alerts on this activity.
     */
    public void purchaseCategory(AppCompatActivity activity, final String key, StickerHelperPurchaseResult callback) {
        mCallback = callback;
        mActivity = activity;
        if (canUseCategory(key)) {
            Log.e("DevTest", "This Category Always Can Use.");
            return;
        }else{
            // Marked busy before routing; only the no-route branch and the point callbacks clear
            // it.
            mIsPurchasing = true;
            StickerCategory category = getCategoryWithKey(key);

            // Buy
            if (category.type == kType_CategoryType_VIP) {
                //去購買 VIP
                Intent i = new Intent(activity,PaymentPlanActivity.class);
                // Opens the VIP plan screen as a popup with source code 8 and returns without a
                // result callback.
                i.putExtra("isPopup", true);
                i.putExtra("comeFrom", 8);
                activity.startActivity(i);
                AnimationHelper.intentDialogAnimation(activity);
                return;
            } else if (category.type == kType_CategoryType_Point) {
                final StickerCategory stickerCategory = getCategoryWithKey(key);
                //計算點數後，決定購買點數的流程
                if (Integer.parseInt(AppGlobal.mMember().remainingPoint) >= Integer.parseInt(stickerCategory.point)) {
                    AppAlertView aav = new AppAlertView(activity);
                    aav.setTitle(activity.getResources().getString(R.string.Activity_Msg_Alert_Title));
                    aav.addMessage(R.string.sticker_purchase_confirm_msg);



                    if(stickerCategory != null){
                        aav.addButton(activity.getResources().getString(R.string.general_cancel), null);
                        aav.addButton(activity.getResources().getString(R.string.general_confirm), v -> {
                            // Confirming spends points through PointRequest with the Stickers item
                            // id and this category's pkey; the result arrives in
                            // didPointRequest_PointPurchaseFinished or didPointRequest_Error.
                            mPointRequest.pointPurchase(AppBuildInType.SharedBuildType().getPointItemIdByName("Stickers"), stickerCategory.pkey);
                        });
                    }else{
                        aav.addButton(activity.getResources().getString(R.string.general_confirm), v -> {
                            mCallback.didStickerHelperPurchaseResult(false, activity.getResources().getString(R.string.sticker_info_loading));
                            mIsPurchasing = false;
                        });
                    }

                    aav.show();
                } else {
                    //購買表情點數
                    Intent i = new Intent(activity,PaymentCoinsActivity.class);
                    i.putExtra("isPopup", true);
                    // Opens the coin shop with point source 5, the same value
                    // showPurchasePointPopup sends, using request code 100 and no result handler.
                    i.putExtra("POINT_SOURCE", 5);
                    ActivityResultHelper.init(activity).startForResult(i,100,null);
                    AnimationHelper.intentDialogAnimation(activity);
                }
                return;
            }else{
                // Types other than VIP and Point have no purchase route, so the caller is told at
                // once and the busy flag is cleared.
                mCallback.didStickerHelperPurchaseResult(false, mActivity.getResources().getString(R.string.sticker_purchase_method_notfound));
                mIsPurchasing = false;
                return;
            }
        }
    }
    StickerHelperPurchaseResult mCallback;
    public interface StickerHelperPurchaseResult {
        void didStickerHelperPurchaseResult(boolean success, String message);
    }

    //endregion

    //region Point
    PointRequest mPointRequest;
    private boolean mIsPurchasing = false;

    @Override
    public void didPointRequest_PointPurchaseFinished(String message, String recordKey) {


        // recordKey is used as a category pkey; an unknown key skips the unlock, but the callback
        // still reports success.
        StickerCategory category = getCategoryWithKey(recordKey);
        if(category != null){
            category.type = kType_CategoryType_Normal;
        }

        mCallback.didStickerHelperPurchaseResult(true, message);
        mIsPurchasing = false;
    }


    @Override
    public void didPointRequest_Error(PointRequest request, int statusCode, String errorMessage, int redirectAction, int PopUpTyp, ETConnection.ConnectionErrorType errorType, int ResponseCode) {
        // A non-empty server message is shown first and the redirect popup waits for its confirm
        // button; otherwise the popup opens at once.
        if(errorMessage != null && errorMessage.length() > 0 ){
            AppAlertView aav = new AppAlertView(mActivity);
            aav.setTitle(mActivity.getString(R.string.Activity_Msg_Alert_Title));
            aav.addMessage(errorMessage);
            aav.addButton(mActivity.getString(R.string.general_confirm), v -> {
                showPurchasePointPopup(redirectAction, PopUpTyp);
            });
            aav.show();
        }else{
            showPurchasePointPopup(redirectAction, PopUpTyp);
        }
    }

    /**
     * Hands redirectAction and PopUpTyp to PopupOrRedirectHelper with point source 5, then reports
     * failure with an empty message at once, without waiting for the popup.
     */
    public void showPurchasePointPopup(int redirectAction, int PopUpTyp) {
        Map<String, Object> pointSourceMap = new HashMap<>();
        pointSourceMap.put("POINT_SOURCE", 5);
        PopupOrRedirectHelper.show(mActivity, redirectAction, PopUpTyp, pointSourceMap, null);
        mCallback.didStickerHelperPurchaseResult(false, "");
        mIsPurchasing = false;
    }
    //endregion
}
