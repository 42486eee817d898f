/*
 * Shows one dating event, received as a Parcelable extra, along with a join button. The button has
 * three paths. A blurred event shows the right-check alert. An event already joined opens a chat
 * with its member. Otherwise it sends a pre-join request; didBeforeJoinEvent runs a confirm step
 * whose join tap sends the actual join request. didJoinDatingEvent marks the event joined, flags
 * cached listings for reload, posts a refresh notification and may show a one-time alert.
 * isJoinedRecordTemp is set while a request is pending, which blocks further taps; the before-join
 * and error callbacks clear it.
 */
package com.melvetra.app.content.activity.dating.popup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.chat.ChatDetailActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.PopupOrRedirectHelper;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.content.helper.CheckViewDatingRightHelper;
import com.melvetra.app.content.helper.NotificationCenter;
import com.melvetra.app.content.module.DatingEvent;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.DatingEventRequest;

public class DatingInfoPopup extends AppCompatActivity implements DatingEventRequest.Delegate {

    private ImageView ivPhoto, ivDatingEventIcon, ivClose;
    private TextView tvDatingInfo, tvDatingContent;

    private AppCompatButton btnJoinEvent;

    /**
     * This event feeds every view, and its join flags change as requests complete.
     */
    private DatingEvent mDatingEvent;

    private DatingEventRequest mDatingEventRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dating_info_popup);

        // The request reports back through the Delegate methods on this activity.
        mDatingEventRequest = new DatingEventRequest(this);
        mDatingEventRequest.mDelegate = this;

        ivPhoto = findViewById(R.id.ivPhoto);
        ivDatingEventIcon = findViewById(R.id.ivDatingEventIcon);
        btnJoinEvent = findViewById(R.id.btnJoinEvent);
        tvDatingInfo = findViewById(R.id.tvDatingInfo);
        tvDatingContent = findViewById(R.id.tvDatingContent);
        ivClose = findViewById(R.id.ivClose);

        // The rest of onCreate reads fields from mDatingEvent, so the launching intent is expected
        // to carry the "datingEvent" extra.
        if (getIntent() != null && getIntent().hasExtra("datingEvent")) {
            mDatingEvent = getIntent().getParcelableExtra("datingEvent");  // 取得 DatingEvent 物件
        }

        // 加載圖片
        Glide.with(this).load(mDatingEvent.photo).centerCrop().error(R.drawable.image_placeholder).into(ivPhoto);
        // Produces text such as "location/ time/ eventName".
        tvDatingInfo.setText(mDatingEvent.location + "/ " + mDatingEvent.time + "/ " + mDatingEvent.eventName);
        // TextUtils.isEmpty is true for both null and "", and either case hides the content view.
        if (!TextUtils.isEmpty(mDatingEvent.content)) {
            tvDatingContent.setText(mDatingEvent.content);
            tvDatingContent.setVisibility(View.VISIBLE);
        } else {
            tvDatingContent.setVisibility(View.GONE);
        }

        Glide.with(this).load(mDatingEvent.eventIcon).into(ivDatingEventIcon);
        updateJoinButton();

        // 關閉按鈕
        ivClose.setOnClickListener(v -> {
            // 關閉活動並返回上一頁
            finish();

            // 設置自定義動畫
            AnimationHelper.finishExitSlideDown(this);
        });

        btnJoinEvent.setOnClickListener(v -> {
            // A blurred event stops here with the helper's alert and sends no request.
            if (mDatingEvent.isBlur) {
                CheckViewDatingRightHelper helper = CheckViewDatingRightHelper.getSharedHelper(this);
                helper.showAlertMessage(false);
                return;
            }
            if (mDatingEvent.isJoinedRecord){
                // Passes the member's key, photo, name, age, location and the event's random key
                // on to the chat screen.
                Intent i = new Intent(this, ChatDetailActivity.class);
                i.putExtra("memberKey", mDatingEvent.userPkey);
                i.putExtra("memberPhoto", mDatingEvent.photo);
                i.putExtra("memberName", mDatingEvent.name);
                i.putExtra("memberAge", mDatingEvent.age);
                i.putExtra("memberLocation", mDatingEvent.location);
                i.putExtra("randomKey", mDatingEvent.mRandomKey);
                startActivityForResult(i,0);
            }else if (!mDatingEvent.isJoinedRecordTemp){
                // The flag is set before the request, so extra taps while it is pending fall
                // through both branches and do nothing.
                mDatingEvent.isJoinedRecordTemp = true;
                mDatingEventRequest.requestBeforeJoinEvent(mDatingEvent.datingPkey, mDatingEvent.userPkey);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this,"DatingInfoPopup");
    }

    private void updateJoinButton() {
        // isJoinedRecord selects both the background drawable and the label together.
        int backgroundResource = mDatingEvent.isJoinedRecord ? R.drawable.bg_gray_rounded : R.drawable.bg_dating_button_view_joined;
        int textResource = mDatingEvent.isJoinedRecord ? R.string.DatingEventList_CellJoined : R.string.dating_event_join;

        btnJoinEvent.setBackground(ContextCompat.getDrawable(this, backgroundResource));
        btnJoinEvent.setText(textResource);
    }

    @Override
    public void didBeforeJoinEvent(DatingEventRequest mRequest, String datingKey, boolean isExceedMaxDatingChance, DatingEvent.DatingBeforeJoinInfo beforeInfo) {
        // When the key matches, the shared beforeInfo is given this screen's event, and its
        // pending flag is cleared while the confirm step is shown.
        this.didDatingClickNo(mRequest, datingKey, isExceedMaxDatingChance);
        if (mDatingEvent.datingPkey.equalsIgnoreCase(datingKey)){
            beforeInfo.datingEvent = mDatingEvent;
            beforeInfo.datingEvent.isJoinedRecordTemp = false;
        }
        // The confirm step runs only when an event is attached. A join tap sets the pending flag
        // again and sends the join with the template key and message. Cancel leaves the flag
        // cleared, so the button works again.
        if (beforeInfo.datingEvent != null){
            beforeInfo.runJoinEvent(this, new DatingEvent.DatingBeforeJoinInfo.OnRunBeforeJoin() {
                @Override
                public void didClickJoinButton(DatingEvent.DatingBeforeJoinInfo beforeInfo) {
                    beforeInfo.datingEvent.isJoinedRecordTemp = true;
                    mDatingEventRequest.requestJoinDatingEvent(beforeInfo.datingEvent.datingPkey, beforeInfo.datingEvent.userPkey, beforeInfo.templateKey, beforeInfo.messageTemplate, beforeInfo.datingEvent.mRandomKey);
                }
                @Override
                public void didClickCancelButton(DatingEvent.DatingBeforeJoinInfo beforeInfo){
                }
            });
        }
    }

    @Override
    public void didJoinDatingEvent(DatingEventRequest mRequest, String datingKey, boolean isExceedMaxJoinDatingChance) {
        // The button changes only when the reply's key matches this event.
        if (mDatingEvent.datingPkey.equalsIgnoreCase(datingKey)){
            mDatingEvent.isJoinedRecord = true;
            updateJoinButton();
        }
        if (mDatingEvent != null){
            //修改此Event為已參加
            DataLoader.SharedLoader(this).updateIsJoin("YesNoListing_Default", mDatingEvent);
        }
        if (isExceedMaxJoinDatingChance){
            // When the join limit is exceeded, updateIsJoin is also called with a null event.
            DataLoader.SharedLoader(this).updateIsJoin("YesNoListing_Default",null);
        }
        // Marks the three cached listings to reload, then posts REFRESH_LISTING with this event's
        // key and triggers an immediate chat update.
        DataLoader.SharedLoader(this).getDataWithKey("ChatListing_AllMember").mReloadNow = true;
        DataLoader.SharedLoader(this).getDataWithKey("ChatListing_DatingMember").mReloadNow = true;
        DataLoader.SharedLoader(this).getDataWithKey("DatingEvent_JoinedListing").mReloadNow = true;
        NotificationCenter.singelton().postNotification(null, NotificationCenter.NotificationID.REFRESH_LISTING, mDatingEvent.datingPkey);
        MainContentActivity.UpdateChatDataImmediately();

        SharedPreferences settings = getSharedPreferences("melvetra", Context.MODE_PRIVATE);
        // The alert shows only once. After the first join the preference is stored as false;
        // apply() saves it asynchronously.
        if (settings.getBoolean("ShowDatingAlert", true)) {
            AppAlertView alert = new AppAlertView(this);
            alert.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
            alert.addMessage(getResources().getString(R.string.dating_joinevent_alert));
            alert.addButton(R.string.general_confirm,null);
            alert.show();

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("ShowDatingAlert", false);
            editor.apply();
        }
    }

    @Override
    public void didDatingEventError(DatingEventRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData popupOrRedirectData, int position) {
        // The join can be tried again; the server's reason (e.g. the join limit) is shown.
        mDatingEvent.isJoinedRecordTemp = false;
        // When PopupOrRedirectHelper handles the response, nothing more is shown. Otherwise a
        // non-empty message is turned into error text and shown in a confirm-only alert.
        if (!PopupOrRedirectHelper.show(this, popupOrRedirectData, null) && !TextUtils.isEmpty(message)) {
            AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, requestType, connectionResponseCode), null);
        }
    }

    @Override
    public Resources getResources() {
        // Forces fontScale to 1 so layouts ignore the system font size. For example, 1.3 becomes
        // 1.0, and the update is written only when the scale differs.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if(configuration.fontScale != 1) {
            configuration.fontScale = (float) 1.0;
            DisplayMetrics metrics = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, metrics);
        }
        return resources;
    }
}
