/*
 * Opens the screen that matches a numeric popup type and routes its result back through
 * ActivityResultHelper to the caller's callback. Type 13 opens the coin purchase screen, and types
 * 14 and 15 open the purchase-quota popup when valid popup data is supplied. The map overload
 * pulls both type codes out of the map and delegates. The return value is true when a screen was
 * launched or a quota popup is already showing, and false otherwise.
 */
package com.melvetra.app.content.activity.Quota;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.activity.payment.PaymentCoins.PaymentCoinsActivity;
import com.melvetra.app.content.helper.ActivityResultHelper;
import com.melvetra.app.content.helper.AnimationHelper;

import java.util.Map;

public class PopupOrRedirectHelper {

    /**
     * Request codes that tell the two launched screens apart when their results return.
     */
    public static final int RequestCode_BuyPoint = 100;
    public static final int RequestCode_PurchaseQuota = 101;

    public static boolean show(Activity act, Map<String, Object> dataMap, ActivityResultHelper.Callback callBack) {

        // Both keys are required. Their values are cast to Integer and unboxed, so a key mapped to
        // null throws NullPointerException.
        if(dataMap.containsKey("EXTRA_ShowPopupType") && dataMap.containsKey("EXTRA_RedirectActionType")) {
            return show(act
                    , (Integer) dataMap.get("EXTRA_RedirectActionType")
                    , (Integer) dataMap.get("EXTRA_ShowPopupType")
                    , dataMap
                    , callBack);
        }

        return false;
    }

    public static boolean show(Activity act, int mRedirectActionType, int mShowPopupType,
                               Map<String, Object> dataMap, ActivityResultHelper.Callback callBack) {

        if (act == null) {
            // A null or destroyed activity is replaced with the application's tracked current
            // activity. If that is also null, the method gives up.
            act = MyApplication.getApplication().mCurrentActivity;
        }

        if (act != null && act.isDestroyed()) {
            act = MyApplication.getApplication().mCurrentActivity;
        }

        if (act == null) {
            return false;
        }

        if (mShowPopupType == 13) { // 钻石/金币不足, 转至加值页面

            int POINT_SOURCE = 1;
            // POINT_SOURCE defaults to 1 when the map is null or lacks the key.
            if (dataMap != null && dataMap.containsKey("POINT_SOURCE")) {
                POINT_SOURCE = (int) dataMap.get("POINT_SOURCE");
            }

            Intent intent = new Intent(act, PaymentCoinsActivity.class);
            intent.putExtra("isPopup", true);
            intent.putExtra("POINT_SOURCE", POINT_SOURCE);

            // The result comes back to callBack under request code 100.
            ActivityResultHelper.init(act).startForResult(intent, RequestCode_BuyPoint, callBack);
            AnimationHelper.intentDialogAnimation(act);

            return true;

        } else if (mShowPopupType == 14 || mShowPopupType == 15) { // 显示购买额度popup

            Object extDataObject = null;
            if (dataMap != null && dataMap.containsKey("EXTRA_PurchaseQuotaPopupData")) {
                extDataObject = dataMap.get("EXTRA_PurchaseQuotaPopupData");
            }

            // An exact class check, so a subclass of PurchaseQuotaPopupData is rejected just like
            // a missing value.
            if (extDataObject != null && extDataObject.getClass() == PurchaseQuotaPopupData.class) {
                // The static isShowing flag stops a second popup from stacking. The call still
                // counts as handled and returns true.
                if (PurchaseQuotaPopup.isShowing) {
                    return true;
                }

                Intent intent = new Intent(act, PurchaseQuotaPopup.class);
                intent.putExtra("EXTRA_PurchaseQuotaPopupData", (PurchaseQuotaPopupData) extDataObject);
                ActivityResultHelper.init(act).startForResult(intent, RequestCode_PurchaseQuota, callBack);
                AnimationHelper.intentDialogAnimation(act);

                return true;
            } else {
                // Missing or wrong-typed data is logged and falls through to return false.
                Log.e("ChungTest", "PurchaseQuotaPopupData cannot be null");
            }
        }
        // Any other popup type launches nothing.
        return false;
    }

}
