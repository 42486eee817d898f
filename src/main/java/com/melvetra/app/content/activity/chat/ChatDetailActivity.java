/*
 * Runs the chat screen for one other member. It reads that member's details from the launching
 * Intent, fills the toolbar, and hosts a ChatDetailFragment that owns the message list and the
 * sending of messages. The activity handles the input row around the fragment: the sticker panel
 * with its categories and purchases, the super-message toggle sent through ChatRequest, and
 * keyboard-driven scrolling of the fragment's list. On leaving, finishReturnData packs the latest
 * message, or an Intent the fragment has already prepared, into the activity result so the caller
 * can update its member list.
 */
package com.melvetra.app.content.activity.chat;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.card.MaterialCardView;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.Quota.PopupOrRedirectHelper;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.ActivityResultHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.KeyboardUtil;
import com.melvetra.app.content.helper.StickerHelper;
import com.melvetra.app.content.module.Chat;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.PhoneCountryCode;
import com.melvetra.app.content.module.Sticker;
import com.melvetra.app.content.module.StickerCategory;
import com.melvetra.app.framework.InAppNotification.InAppNotificationHelper;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.ChatRequest;

import java.util.ArrayList;
import java.util.Map;

public class ChatDetailActivity extends AppCompatActivity implements ChatRequest.Delegate, StickerHelper.StickerHelperPurchaseResult {

    private String mRandomKey = "";
    /**
     * Stays "-1" when no memberKey extra is passed; the value "0" turns off the request and click
     * setup in onCreate.
     */
    private String mMemberKey = "-1";
    private String mMemberPhoto = "";
    private String mMemberName = "";
    private String mMemberAge = "-1";
    private String mMemberLocation = "";
    private String mMemberIndustry = "";
    private String mComeFrom = "";
    private String mTemplateMsg = "";

    public boolean mDisablePhotoUpload = false;
    private Member member;

    private RelativeLayout tipsLayout;
    private ImageView ivTipsIcon;
    private TextView tvTips, tvBottomTips;

    private MaterialCardView mMc_Tips;

    private FrameLayout fragmentContainer;

    private RelativeLayout rlInput;
    private EditText etChatInput;
    private ImageView ivChatBtn, ivCameraBtn, ivSticker;
    private ImageView ivSuperMessage;

    private RelativeLayout layoutSticker, layout_purchaseSticker;
    private TextView tvPurchaseSticker;

    private LinearLayout layout_PurchaseStickerButton;
    private LinearLayout layoutStickerCategoryLine;
    private RecyclerView scrollviewStickerCategory, scrollviewStickerContent;
    StickerCategoryAdapter stickerCategoryAdapter;
    StickerContentAdapter stickerContentAdapter;

    /**
     * Set from outside through setShowStickerIcon; the text watcher reads it to decide whether the
     * sticker icon may come back once the input is empty.
     */
    boolean isShowStickerIcon = false;
    /**
     * True while a use-super-message request is in flight. It blocks repeat taps and is cleared by
     * both the success and the error callback.
     */
    boolean isRequestUseSuperMsg = false;

    GridLayoutManager mGridLayoutManager;

    StickerCategory selectedStickerCategory;
    boolean isCanUseSuperMessage = false;
    private ImageView profilePicImage;
    private ChatDetailFragment chatDetailFragment;
    private ChatRequest chatRequest;

    /**
     * Copies the extras into fields, with null-valued extras ignored so the defaults above
     * survive. It then binds views, wires the sticker, input and super-message handlers, and
     * finally attaches the fragment. Several handlers use the fragment, but they only run after a
     * user action, by which point the fragment exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Intent 取得 Member Data
        Intent intent = getIntent();
        if(intent.hasExtra("randomKey")) this.mRandomKey = intent.getStringExtra("randomKey");

        if(intent.hasExtra("memberKey")) this.mMemberKey = intent.getStringExtra("memberKey");
        if(intent.hasExtra("memberPhoto") && intent.getStringExtra("memberPhoto") != null) this.mMemberPhoto = intent.getStringExtra("memberPhoto");
        if(intent.hasExtra("memberName") && intent.getStringExtra("memberName") != null) this.mMemberName = intent.getStringExtra("memberName");
        if(intent.hasExtra("memberAge") && intent.getStringExtra("memberAge") != null) this.mMemberAge = intent.getStringExtra("memberAge");
        if(intent.hasExtra("memberLocation") && intent.getStringExtra("memberLocation") != null) this.mMemberLocation = intent.getStringExtra("memberLocation");
        if(intent.hasExtra("memberIndustry") && intent.getStringExtra("memberIndustry") != null) this.mMemberIndustry = intent.getStringExtra("memberIndustry");
        if(intent.hasExtra("comefrom") && intent.getStringExtra("comefrom") != null) this.mComeFrom = intent.getStringExtra("comefrom");
        if(intent.hasExtra("templateMsg") && intent.getStringExtra("templateMsg") != null) this.mTemplateMsg = intent.getStringExtra("templateMsg");

        // Set Content
        setContentView(R.layout.activity_chat_detail);

        // Keyboard Listener
        tryToAddKeyboardUtil();

        // Views
        tipsLayout = findViewById(R.id.tips_layout);
        this.mMc_Tips = findViewById(R.id.mMc_Tips);
        this.tvBottomTips = findViewById(R.id.tvBottomTips);
        this.ivTipsIcon = findViewById(R.id.ivHeart);
        this.tvTips = findViewById(R.id.tvTips);
        this.ivSuperMessage = findViewById(R.id.ivSuperMessage);

        this.fragmentContainer = findViewById(R.id.fragment_container);
        this.rlInput = findViewById(R.id.rlInput);
        this.etChatInput = findViewById(R.id.etChatInput);
        this.ivChatBtn = findViewById(R.id.ivChatBtn);
        this.ivCameraBtn = findViewById(R.id.ivCameraBtn);

        this.tvPurchaseSticker = findViewById(R.id.tvPurchaseSticker);
        this.layout_purchaseSticker = findViewById(R.id.layout_PurchaseSticker);
        this.layout_PurchaseStickerButton = findViewById(R.id.layout_PurchaseStickerButton);


        // Sticker
        this.ivSticker = findViewById(R.id.ivSticker);
        // Tapping the sticker icon first drops input focus and hides the soft keyboard, so the
        // panel does not open under the keyboard.
        this.ivSticker.setOnClickListener(v -> {
            if(this.etChatInput.isFocused()){
                this.etChatInput.clearFocus();
                AppGlobal.HiddenSoftKeyboard(this);
            }

            // The panel may toggle unless an added fragment still reports mUploadPhotoRightStatus
            // as -1. In that case only the alert with R.string.sticker_info_loading is shown.
            if(this.chatDetailFragment == null || !this.chatDetailFragment.isAdded() || this.chatDetailFragment.mUploadPhotoRightStatus != -1){
                this.layoutStickerCategoryLine.setVisibility(StickerHelper.sharedHelper(this).isShowCategory ? View.VISIBLE : View.GONE);
                this.scrollviewStickerCategory.setVisibility(StickerHelper.sharedHelper(this).isShowCategory ? View.VISIBLE : View.GONE);

                // An open panel (icon selected) always closes. Opening needs initStickerView to
                // succeed. Visibility is computed from the old selected state before it is
                // flipped: selected means close (GONE), unselected means open (VISIBLE).
                if(this.ivSticker.isSelected() || this.initStickerView()){
                    this.layoutSticker.setVisibility(this.ivSticker.isSelected() ? View.GONE : View.VISIBLE);
                    this.ivSticker.setSelected(!this.ivSticker.isSelected());
                }
            } else{
                AppAlertView alert = new AppAlertView(this);
                alert.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
                alert.addMessage(R.string.sticker_info_loading);
                alert.addButton(getResources().getString(R.string.general_confirm), null);
                alert.showV2(this);
            }
        });
        // The icon is hidden from the start when StickerHelper has no categories at all.
        this.ivSticker.setVisibility(StickerHelper.sharedHelper(this).getAllCategory().size() == 0? View.GONE : View.VISIBLE);

        // These views are looked up after the click listener above is set, which works only
        // because the listener cannot fire before onCreate returns.
        this.layoutSticker = findViewById(R.id.layout_sticker);
        this.layoutStickerCategoryLine = findViewById(R.id.layout_sticker_category_line);
        this.scrollviewStickerCategory = findViewById(R.id.scrollview_sticker_category);
        this.scrollviewStickerContent = findViewById(R.id.scrollview_sticker_value);

        // Member
        this.member = new Member();
        // Builds a partial Member from the extras alone. It feeds the toolbar and is handed to
        // MemberProfileActivity when the title or photo is tapped.
        this.member.mPkey = this.mMemberKey;
        this.member.mPhoto = this.mMemberPhoto;
        this.member.mName = this.mMemberName;
        this.member.mAge = this.mMemberAge;

        // Init Views
        setMemberInfo(this.member);

        // Others
        if(this.mDisablePhotoUpload){
            this.ivCameraBtn.setVisibility(View.GONE);
            this.ivChatBtn.setVisibility(View.VISIBLE);
            this.ivChatBtn.setAlpha(1.0f);
        }

        // Any edit closes an open sticker panel. The sticker icon shows only while the input is
        // empty and isShowStickerIcon is true, and it is hidden as soon as text exists.
        this.etChatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                hiddenStickerView();
                if(String.valueOf(etChatInput.getText()).isEmpty()) {
                    if(isShowStickerIcon){
                        ivSticker.setVisibility(View.VISIBLE);
                    }
                } else{
                    ivSticker.setVisibility(View.GONE);
                }
            }
        });

        // With memberKey "0" none of the following happens: no template text, no ChatRequest, and
        // no click handlers on the title, photo or super-message button.
        if(!mMemberKey.equals("0")){
            if(!TextUtils.isEmpty(mTemplateMsg)) {
                etChatInput.setText(mTemplateMsg);
                // Setting the template text also fires the watcher above, which hides the sticker
                // icon. The focus request and keyboard are deferred by 100 ms instead of being
                // done at once.
                etChatInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        etChatInput.requestFocus();
                        GeneralHelper.showKeyboard(ChatDetailActivity.this);
                    }
                }, 100);
            }

            // Request
            this.chatRequest = new ChatRequest(this);
            // The activity receives the ChatRequest callbacks didChatReqeust_UseSuperMsg and
            // didChatRequest_Error.
            this.chatRequest.mDelegate = this;

            if(mMemberLocation != null && !mMemberLocation.isEmpty()) mMemberLocation.equals("null");

            if(mMemberIndustry != null && !mMemberIndustry.isEmpty()) mMemberIndustry.equals("null");

            this.findViewById(R.id.my_toolbar_title).setOnClickListener(view -> {
                MemberProfileActivity.setTempMemberData(member);
                Intent intent1 = new Intent(getApplicationContext(), MemberProfileActivity.class);
                intent1.putExtra("randomKey", mRandomKey);
                intent1.putExtra("userKey", mMemberKey);
                intent1.putExtra("comeFrom", "ChatDetailActivity");
                startActivity(intent1);
            });

            // profilePicImage is non-null here only because setMemberInfo assigned it earlier in
            // onCreate.
            this.profilePicImage.setOnClickListener(view -> {
                MemberProfileActivity.setTempMemberData(member);
                Intent intent1 = new Intent(getApplicationContext(), MemberProfileActivity.class);
                intent1.putExtra("randomKey", mRandomKey);
                intent1.putExtra("userKey", mMemberKey);
                intent1.putExtra("comeFrom", "ChatDetailActivity");
                startActivity(intent1);
            });

            this.ivSuperMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while a request is still pending.
                    if(isRequestUseSuperMsg) return;

                    // Turning the feature off is local only: the fragment flag is cleared and the
                    // deactivate alert is shown. Turning it on goes to the server first and
                    // completes in didChatReqeust_UseSuperMsg.
                    if(chatDetailFragment.mIsUseSuperMsg){
                        useSuperMsg(false, true);
                    } else{
                        isRequestUseSuperMsg = true;
                        chatRequest.useSuperMsg();
                    }
                }
            });
        }

        // Fragment
        this.chatDetailFragment = new ChatDetailFragment();
        this.chatDetailFragment.mComeFrom = this.mComeFrom;
        // The commit is asynchronous, so the fragment is not yet added when onCreate returns.
        // tryToAddKeyboardUtil is built to cope with that.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, this.chatDetailFragment).commit();
    }

    /**
     * Reuses the sticker button's click handler to close the panel, so the selection state and
     * visibility stay in step. It does nothing when the panel is already closed.
     */
    public void hiddenStickerView(){
        if(this.ivSticker.isSelected()) this.ivSticker.callOnClick();
    }

    public void tryToAddKeyboardUtil(){
        // On its first call from onCreate the fragment has not been created, so this retries every
        // 1000 ms until the fragment is added and its recyclerView can be attached.
        if(this.chatDetailFragment == null || !this.chatDetailFragment.isAdded()){
            new Handler().postDelayed(this::tryToAddKeyboardUtil, 1000);
            return;
        }

        KeyboardUtil keyboardUtil = new KeyboardUtil();
        keyboardUtil.add(this.chatDetailFragment.recyclerView, new KeyboardUtil.CallBack() {
            @Override
            public void init() { }

            @Override
            public void onHeightChange(int height) {
                // A positive height (keyboard opening) scrolls the list up by that amount so the
                // latest messages stay visible above the keyboard.
                if (height > 0) {
                    chatDetailFragment.recyclerView.scrollBy(0, height);
                } else {
                    // A closing keyboard gives a negative height. The list scrolls back only when
                    // it is not already at its bottom. Example: view 800 plus offset 1000 is less
                    // than range 2000, so it scrolls by the negative height.
                    if ((chatDetailFragment.recyclerView.getHeight() + chatDetailFragment.recyclerView.computeVerticalScrollOffset()) < chatDetailFragment.recyclerView.computeVerticalScrollRange()) {
                        chatDetailFragment.recyclerView.scrollBy(0, height);
                    }
                }
            }
        });
    }

    /**
     * Registers this member's key with InAppNotificationHelper while the screen is visible.
     * onPause removes it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this,"ChatDetailActivity");
        // Moves focus to the chatMsgMain view when the layout has one.
        InAppNotificationHelper.setIgnorePkey(this.mMemberKey);
        if(this.findViewById(R.id.chatMsgMain) != null) this.findViewById(R.id.chatMsgMain).requestFocus();
    }

    @Override
    public void onPause(){
        super.onPause();
        InAppNotificationHelper.removeIgnorePkey(this.mMemberKey);
    }

    /**
     * The toolbar's up arrow goes through finishReturnData, like the back button, so the caller
     * always gets the result Intent.
     */
    @Override
    public boolean onOptionsItemSelected( final MenuItem item ) {
        switch ( item.getItemId() ) {
            case android.R.id.home:
                this.finishReturnData();
                return true;

            default:
                return super.onOptionsItemSelected( item );
        }
    }

    /**
     * Makes the bottom tips card visible with the given text. Nothing here hides it again.
     */
    public void setBottomTips(String message) {
        mMc_Tips.setVisibility(View.VISIBLE);
        tvBottomTips.setText(message);
    }

    /**
     * Forwards every result to the fragment so that its own started activities, such as photo
     * pickers, get their data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(this.chatDetailFragment != null) this.chatDetailFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the title from the member's formatted name and age and loads the photo as a circle. The
     * photo skips both the memory and disk caches, so it is fetched again each time, and the empty
     * profile image is used while loading or on error. It also installs the toolbar as the action
     * bar with the up arrow and no default title.
     */
    public void setMemberInfo(Member member) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) findViewById(R.id.my_toolbar_title);
        tv.setText(member.getFormattedNameAndAge(this,true));
        tv.setSelected(true);
        this.profilePicImage = (ImageView) findViewById(R.id.profilePicImage);
        Glide.with(this)
                .load(member.mPhoto)
                .circleCrop()
                .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                .error(GeneralHelper.getEmptyCircleProfileResInv())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(this.profilePicImage);

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
    }

    /**
     * Reads the fragment unguarded, so it must be called only after the fragment exists.
     */
    public void finishReturnData() {
        Chat latestChatInfo = this.chatDetailFragment.GetLatestMsgDetails();

        // 接著檢查原本  Activity 有沒有已經設定過要回傳的 Intent
        Intent returnIntent = new Intent();
        // The fragment's returnIntent, if set, is used as the base. When it already carries an
        // "action" extra, it is returned unchanged.
        if(this.chatDetailFragment.returnIntent != null) returnIntent = this.chatDetailFragment.returnIntent;

        // Set Result
        if(!returnIntent.hasExtra("action")){
            if(latestChatInfo != null){
                returnIntent.putExtra("memberKey", this.mMemberKey);
                returnIntent.putExtra("action", "UpdateMemberListLatestMsg");
                returnIntent.putExtra("latestType", latestChatInfo.mType);
                returnIntent.putExtra("latestMessageHide", latestChatInfo.mIsHide);

                // Image messages return a fixed text string instead of their content. For any
                // type, a hidden message returns no latestMessage extra at all.
                if(latestChatInfo.mType.equalsIgnoreCase("image")){
                    if(!latestChatInfo.mIsHide){
                        // 回傳訊息
                        returnIntent.putExtra("latestMessage", getString(R.string.chat_return_member_photo_msg));
                    }
                } else{
                    if(!latestChatInfo.mIsHide){
                        // 回傳訊息
                        returnIntent.putExtra("latestMessage", latestChatInfo.mMessage);
                    }
                }
                returnIntent.putExtra("msgDateTimeText", latestChatInfo.mDate);
                returnIntent.putExtra("msgTimeText", latestChatInfo.msgTimeText);

                // 檢查封鎖狀況
                returnIntent.putExtra("isBlocked", this.chatDetailFragment.isBlocked());
            } else{
                // 檢查封鎖狀況
                returnIntent.putExtra("isBlocked", this.chatDetailFragment.isBlocked());
            }
        }

        // The result is always RESULT_OK, even when no message or action was added.
        this.setResult(RESULT_OK, returnIntent);

        this.finish();
    }

    //Setter & Getter

    public RelativeLayout getTipsLayout() {
        return tipsLayout;
    }

    public ImageView getIvTipsIcon() {
        return ivTipsIcon;
    }

    public TextView getTvTips() {
        return tvTips;
    }

    public EditText getEtChatInput() {
        return etChatInput;
    }

    public ImageView getIvChatBtn() {
        return ivChatBtn;
    }

    public ImageView getIvCameraBtn() {
        return ivCameraBtn;
    }

    public RelativeLayout getChatInputContainer() {
        return rlInput;
    }

    public boolean isShowStickerIcon() {
        return isShowStickerIcon;
    }

    /**
     * Stores the flag used by the text watcher and applies it to the icon immediately.
     */
    public void setShowStickerIcon(boolean showStickerIcon) {
        this.isShowStickerIcon = showStickerIcon;
        if(showStickerIcon){
            this.ivSticker.setVisibility(View.VISIBLE);
        } else{
            this.ivSticker.setVisibility(View.GONE);
        }
    }

    public void setShowSuperMsg(boolean isShowSuperMsg){
    }

    public ImageView getProfilePicImage() {
        return this.profilePicImage;
    }

    /**
     * Back is routed through finishReturnData so the result Intent is set before finishing.
     */
    @Override
    public void onBackPressed() {
        finishReturnData();
    }

    /**
     * Success callback for the use-super-message request: it hides the progress overlay, releases
     * the in-flight guard and switches the feature on with its alert.
     */
    @Override
    public void didChatReqeust_UseSuperMsg(ChatRequest chatRequest, String msg){
        // Progress
        findViewById(R.id.progress_layout).setVisibility(View.GONE);
        this.isRequestUseSuperMsg = false;
        this.useSuperMsg(true, true);
    }

    /**
     * Picks the fragment's activate or deactivate text from isUse. The alert appears only when
     * that text is non-empty and showAlert is true. The fragment flag is updated in every case.
     */
    public void useSuperMsg(boolean isUse, boolean showAlert){
        ChatDetailFragment fragment = chatDetailFragment;
        String msg = isUse ? fragment.mSuperMsgAlert_activate : fragment.mSuperMsgAlert_deactivate;
        if(msg != null && !msg.isEmpty() && showAlert){
            // alert View
            AppAlertView alertView = new AppAlertView(this);
            alertView.setTitle(this.getResources().getString(R.string.Activity_Msg_Alert_Title));
            alertView.addMessage(msg);
            alertView.addButton(this.getResources().getString(R.string.general_confirm), null);
            alertView.showV2(this);
        }

        this.chatDetailFragment.setUseSuperMsg(isUse);
    }

    /**
     * Hides the progress overlay and releases the super-message guard before anything else,
     * because each later branch may return early.
     */
    @Override
    public void didChatRequest_Error(ChatRequest request, ETConnection connection, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, ArrayList<PhoneCountryCode> phoneCountryCodeArrayList, String userCountry, String desc, String smsProvider, Map<String, Object> otherData, String iconURL, boolean showHaveCodeBtn) {

        // Progress
        findViewById(R.id.progress_layout).setVisibility(View.GONE);

        // 10: use super message request
        if(requestType == 10) this.isRequestUseSuperMsg = false;

        // A forced re-login takes over and no other popup or alert is shown.
        if (GeneralHelper.isForceReLogin(this, errorType, connectionResponseCode)) {
            return;
        }

        // When the redirect popup leads to a quota purchase that returns RESULT_OK, super message
        // is switched on without another server request.
        ActivityResultHelper.Callback callback = new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if(requestCode == PopupOrRedirectHelper.RequestCode_PurchaseQuota && resultCode == RESULT_OK){
                    useSuperMsg(true, true);
                }
            }
        };

        // A handled popup or redirect replaces the generic error alert.
        if (PopupOrRedirectHelper.show(this, redirectActionType,  showPopUpType, otherData, callback)) {
            return;
        }

        AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, requestType, connectionResponseCode), null);
    }

    // Keep the font scale fixed at 1.0
    @Override
    public Resources getResources() {
        // Any system font scale other than 1.0 is written back to 1.0 on every call, so text sizes
        // ignore the user's font-size setting.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return resources;
    }

    /**
     * Builds the category strip only once, while stickerCategoryAdapter is null. Later calls just
     * return true. It returns false, leaving the panel closed, when no category sequence exists or
     * every category has no stickers or no matching StickerCategory.
     */
    public boolean initStickerView(){
        if(this.stickerCategoryAdapter == null){
            ArrayList<StickerCategory> allStickers = new ArrayList<>();
            ArrayList<String> categorySeq = StickerHelper.sharedHelper(this).getCategorySeq();
            if(categorySeq == null || categorySeq.size() == 0) return false;

            for(String key: categorySeq){
                ArrayList<String> stickers = StickerHelper.sharedHelper(this).getStickerSeq(key);
                // Categories without stickers are left out of the strip.
                if(stickers == null || stickers.size() <= 0) continue;

                StickerCategory category = StickerHelper.sharedHelper(this).getCategoryWithKey(key);
                if(category != null) allStickers.add(category);
            }

            if(allStickers.size() == 0) return false;

            // go
            this.stickerCategoryAdapter = new StickerCategoryAdapter(allStickers);
            this.stickerCategoryAdapter.setOnItemClickListener((v, category) -> selectCategory(category));
            this.scrollviewStickerCategory.setAdapter(this.stickerCategoryAdapter);

            // select first category
            if(this.selectedStickerCategory == null) this.selectCategory(allStickers.get(0));
        }

        // Because the first usable category is auto-selected only when none is selected yet, a
        // category chosen earlier keeps its selection.
        return true;
    }

    /**
     * Moves the isSelected mark from the previous category to this one and redraws the strip. Then
     * it rebuilds the purchase bar and the sticker grid for the new category.
     */
    public void selectCategory(StickerCategory category){
        if(this.selectedStickerCategory != null){
            this.selectedStickerCategory.isSelected = false;
        }

        this.selectedStickerCategory = category;
        category.isSelected = true;
        this.stickerCategoryAdapter.notifyDataSetChanged();

        if(this.selectedStickerCategory != null){
            // Type 3 categories show the purchase bar with their point price. Other types hide it.
            this.layout_purchaseSticker.setVisibility(this.selectedStickerCategory.type == 3 ? View.VISIBLE : View.GONE);
            if(this.selectedStickerCategory.type == 3){
                this.tvPurchaseSticker.setText(getResources().getString(R.string.sticker_purchase_point, this.selectedStickerCategory.point));
                // A tap buys the category only when StickerHelper says it cannot be used yet. The
                // result arrives in didStickerHelperPurchaseResult.
                this.layout_PurchaseStickerButton.setOnClickListener(view -> {
                    if(!StickerHelper.sharedHelper(this).canUseCategory(this.selectedStickerCategory.pkey)){
                        StickerHelper.sharedHelper(this).purchaseCategory(this, this.selectedStickerCategory.pkey, this);
                    }
                });
            }

            // update content
            ArrayList<Sticker> allStickers = new ArrayList<>();
            ArrayList<String> stickers = StickerHelper.sharedHelper(this).getStickerSeq(this.selectedStickerCategory.pkey);
            // A category with no sticker keys returns here and leaves the previous grid adapter in
            // place.
            if(stickers == null || stickers.size() == 0) return;

            for(String stickerKey: stickers){
                allStickers.add(StickerHelper.sharedHelper(this).getStickerWithKey(stickerKey));
            }

            this.stickerContentAdapter = new StickerContentAdapter(allStickers);
            this.stickerContentAdapter.setOnItemClickListener((v, sticker) -> {
                // Tapping a sticker in a category that cannot be used yet starts the purchase
                // instead of sending. Otherwise the sticker image is sent as a "sticker" message
                // and the panel is closed through the icon's toggle.
                if(!StickerHelper.sharedHelper(this).canUseCategory(this.selectedStickerCategory.pkey)){
                    StickerHelper.sharedHelper(this).purchaseCategory(this, this.selectedStickerCategory.pkey, this);
                } else{
                    this.chatDetailFragment.sendMessage(sticker.image, "sticker");

                    // Hidden Sticker View
                    this.ivSticker.callOnClick();
                }
            });
            // Lays the stickers out four to a row.
            mGridLayoutManager = new GridLayoutManager(this, 4);
            this.scrollviewStickerContent.setLayoutManager(mGridLayoutManager);
            this.scrollviewStickerContent.setAdapter(this.stickerContentAdapter);
        }
    }

    /**
     * Hides the progress overlay and shows any returned message.
     */
    @Override
    public void didStickerHelperPurchaseResult(boolean isSuccess, String msg) {
        // Progress
        findViewById(R.id.progress_layout).setVisibility(View.GONE);

        // alertview
        if(msg != null && msg.length() > 0){
            AppAlertView alert = new AppAlertView(this);
            alert.setTitle(this.getResources().getString(R.string.Activity_Msg_Alert_Title));
            alert.addMessage(msg);
            alert.addButton(this.getResources().getString(R.string.general_confirm), null);
            alert.show();
        }

        // refresh
        if(isSuccess){
            // Re-selecting the same category rebuilds its purchase bar and grid, so they reflect
            // the category after the successful purchase.
            this.selectCategory(this.selectedStickerCategory);
        }
    }
}
