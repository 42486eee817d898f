/*
 * Shows one chat conversation: it loads messages through ChatRequest, merges server pages with
 * unsent messages kept in local storage, sends text and photos by showing a local row first, and
 * runs the block, report and remove-conversation flows. onCreate reads the host activity's intent
 * extras, loads the cached unsent chats and builds a self-rescheduling reload timer. onCreateView
 * wires the views, several of which are borrowed from ChatDetailActivity, and issues the first
 * load. The ChatRequest, ReportHelper, photo and dating callbacks then mutate the shared mDataset,
 * which ChatDetailAdapter renders; mDatasetAddedKey and mBeRemoveLocalKey keep that list free of
 * duplicates and of local rows the server has confirmed. Photo upload depends on the upload-right
 * state set by checkChatRight and its callback, and a status of -1 means that check is still
 * pending.
 */
package com.melvetra.app.content.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.photoVerification.PhotoVerificationActivity;
import com.melvetra.app.content.activity.sms.SmsBasicActivity;
import com.melvetra.app.content.dialog.ErrorMessageDialog;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.content.helper.ActivityResultHelper;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.ChatDetailStorageHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.NotificationCenter;
import com.melvetra.app.content.helper.PopupOrRedirectHelper;
import com.melvetra.app.content.helper.Pref;
import com.melvetra.app.content.helper.ReportHelper;
import com.melvetra.app.content.helper.StickerHelper;
import com.melvetra.app.content.module.Chat;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.PhoneCountryCode;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.content.module.StickerCategory;
import com.melvetra.app.framework.ImagePicker.ImagePicker;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETUrlConnection;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.app.framework.connection.authorization.TokenInfo;
import com.melvetra.app.framework.fcm.MyFcmListenerService;
import com.melvetra.app.framework.imageBrowser.ImageBrowserActivity;
import com.melvetra.app.framework.other.DeepLink;
import com.melvetra.app.framework.recyclerView.RecyclerItemClickListener;
import com.melvetra.app.framework.recyclerView.RecyclerOnTouchListener;
import com.melvetra.app.request.AccountRequest;
import com.melvetra.app.request.ChatRequest;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.DatingEventRequest;
import com.melvetra.app.request.PhoneVerificationRequest;
import com.melvetra.app.request.PhotoRequest;
import com.melvetra.app.request.ReportUserRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

public class ChatDetailFragment extends BaseFragment implements ChatRequest.Delegate, ReportHelper.ReportHelperDelegate, AccountRequest.Delegate, ImagePicker.ImagePickerListener, PhoneVerificationRequest.Delegate, DatingEventRequest.Delegate, PhotoRequest.Delegate, NotificationCenter.Notifiable {

    private View view;
    /**
     * Passed to ImagePicker.canSelectFileCount wherever the picker is lazily created, so the
     * picker is configured the same way from either path.
     */
    private int SELECT_FILE_LIMIT = 1;
    private int REQUEST_CODE_PhoneInput = 100;
    public RecyclerView recyclerView;
    private ChatDetailAdapter mChatDetailAdapter;
    private ChatRequest mChatRequest;
    private DatingEventRequest mDatingEventRequest;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows rendered by ChatDetailAdapter, which holds this same list, so every change must be
     * followed by a notify call. A null entry at index 0 is the loading row for an older page, and
     * rows that carry a non-empty mLocalKey are local copies not yet confirmed by the server.
     */
    private ArrayList<Chat> mDataset = new ArrayList<>();
    /**
     * Primary keys already merged into mDataset; both load callbacks drop incoming items whose
     * mPkey is listed here, so overlapping incremental responses add nothing twice. It is cleared
     * only by loadConversationReset.
     */
    private ArrayList<String> mDatasetAddedKey = new ArrayList<>();
    /**
     * Filled by didChatRequest_AddMsgFinished; each finished detail load removes every dataset row
     * and stored copy whose mLocalKey is in this list, because the server copy of that message
     * arrives in the same response.
     */
    private ArrayList<String> mBeRemoveLocalKey; // remove after send finished.
    private LinearLayout progress_layout;
    private RelativeLayout tipsLayout;
    private ImageView ivHeart;
    private TextView tvTips;
    private EditText etChatInput;
    private ImageView ivChatBtn;
    private ImageView ivCameraBtn;
    private RelativeLayout chatInputContainer;
    public Intent returnIntent;
    /**
     * "0" is treated as the system or admin conversation: the report options and the input bar are
     * hidden for it, and getIntent sets mIsSystemMsg from it.
     */
    private String mUserKey = "-1";
    /**
     * Conversation key sent with every ChatRequest call for loading, paging, sending and checking
     * rights.
     */
    private String mRandomKey = "0";
    private String mMemberPhoto = "";
    private String mMemberName = "";
    private boolean mIsSystemMsg;
    private String tips;
    private boolean showHeartSymbol = false;
    private boolean mCanUseBlock;
    /**
     * While true, the timer and push-triggered reloads are skipped, and a load attempted during an
     * in-flight request is queued in mRequestQueue instead of dropped; a finished detail load sets
     * it back to false.
     */
    private boolean isAddingSystemMsg = false;
    private boolean mLoadingPreviousMsg;
    /**
     * Gate allowing only one detail request at a time; it is cleared when the detail load finishes
     * and at the end of the error handler.
     */
    private boolean isLoadingMsg = false;
    private Handler loadMsgHandler;
    private Runnable runnable;
    /**
     * Each entry stands for one postponed reload; the detail callback removes one entry and
     * reloads after the current response is merged.
     */
    private ArrayList<Integer> mRequestQueue = new ArrayList<>();
    private String newEmail = "";
    private LinearLayoutManager layoutManager;
    private boolean fromYesNo = false;
    private String replyOption1;
    private String replyOption2;
    private String replyOption3;
    private boolean mIsLoadedFirstMsg = false;
    /**
     * Index of the last button tapped in the report confirmation alert; the dismiss handler checks
     * it against 1, the confirm button, to decide whether to run the cancel action.
     */
    private int reportUserAlertClickedIndex = 0;
    private Context mContext;
    public String mComeFrom = "";
    /**
     * Set once the server reports the last page or an older-page request returns nothing, which
     * stops further scroll-triggered paging.
     */
    private boolean mLoadPreviousMsgLastPage;
    public boolean mIsUseSuperMsg;
    public String mSuperMsgAlert_deactivate;
    public String mSuperMsgAlert_activate;
    public String mReportUserReason;
    private PopupWindow pw;
    private boolean mUserScrolled = false;
    private boolean showPayment;
    private boolean isOptionShow = false;
    private TextView tvRemoveMsg;
    private TextView tvNotSuitable;
    private TextView tvReportUser;
    private LinearLayout rlOptions;
    public boolean mDisablePhotoUpload = false;
    public boolean isShowVIPAlert = false;
    public boolean showOncePopup = false; // only show once
    public boolean mHiddenActictyAfterReport = false;
    /**
     * GMT offset recorded when the fragment is created; onResume compares it with the current
     * offset and, on a change, stores the new value and rebuilds the whole list with
     * loadConversationReset.
     */
    private String mCurrentOffset = AppGlobal.getGMTOffset();
    /**
     * Fade duration in milliseconds for the tips banner in setTopAlert.
     */
    private static final int ANIMATION_DURATION = 200;
    private boolean isOpenAlert;
    private boolean mIsShowFailAlert;
    private boolean isBlocked = false;
    /**
     * Redirect chosen by the last upload-right check when status is 0: 1 opens the payment prompt,
     * 3 opens SMS verification, and any other value shows mUploadPhotoRightRedirectMessage in an
     * alert.
     */
    private int mUploadPhotoRightRedirectAction;
    /**
     * Filled from the targetUrl argument of didChatRequest_CheckUploadRight; used as the alert
     * text and as the customMessage extra of the payment prompt.
     */
    public String mUploadPhotoRightRedirectMessage;
    private ArrayList<PhoneCountryCode> mUploadPhotoRightCountryCodeArrayList;
    private String mUploadPhotoRightUserCountry;
    private String mUploadPhotoRightDesc;
    private String mUploadPhotoRightSmsIcon;
    private String mUploadPhotoRightSmsProvider;
    private boolean mUploadPhotoRightSmsShowHaveCodeBtn;
    private boolean mUploadMultiplePhoto;
    private AccountRequest mAccountRequest;
    private PhotoRequest mPhotoRequest;
    public int mUploadPhotoRightRedirectDefaultPlan;
    /**
     * -1 while an upload-right check is pending (set by checkChatRight), 1 lets selectImage open
     * the picker, 0 sends the user to the redirect; its default of 0 means a photo attempt before
     * any check takes the redirect path.
     */
    public int mUploadPhotoRightStatus;

    /**
     * Read by sendMessage when it builds the outgoing Chat; sendMessage then asks
     * ChatDetailActivity to switch the super message option off again.
     */
    public void setUseSuperMsg(boolean mIsUseSuperMsg) {
        this.mIsUseSuperMsg = mIsUseSuperMsg;
    }

    /**
     * One listener for both the send and camera buttons; after either branch the soft keyboard is
     * hidden, so getView() must be non-null when a click arrives.
     */
    class IVOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            String message = String.valueOf(etChatInput.getText());//text message.
            // sendMessage trims the text and returns early for blank input or while the VIP alert
            // applies, so a tap on send may add nothing.
            if (view == ivChatBtn) {
                etChatInput.clearFocus();//remove focus from edit text
                sendMessage(message, "text");

            } else if (view == ivCameraBtn) {
                // The options panel is collapsed first, and the upload flow starts only while
                // mDisablePhotoUpload is false.
                showOptions(false);
                if (!mDisablePhotoUpload) {
                    startUploadPhoto();
                }
            }

            InputMethodManager imm = (InputMethodManager) getAppCompatActivty().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * A selected token is required before picking a photo; without one, the user sees a sync error
     * toast and is logged out, and only while the fragment is attached.
     */
    private void startUploadPhoto() {
        if (TokenHelper.getSelected_TokenInfo(mContext) != null) {
            selectImage();
        } else {
            if (isAdded()) {
                Toast.makeText(getAppCompatActivty(), R.string.syncToServerError, Toast.LENGTH_LONG).show();
                AccountHelper.SharedHelper(getAppCompatActivty()).doLogout(getAppCompatActivty());
            }
        }
    }

    /**
     * Requests the incremental page after the newest sent message's date directly, without
     * checking or setting the isLoadingMsg gate that loadConversation uses.
     */
    public void doFinishedUploadPhoto() {
        mChatRequest.getChatDetailConversation(mRandomKey, "true", getLatestDateTime(), String.valueOf(fromYesNo));
    }

    /**
     * Registered in onResume and removed in onPause, so push messages reload the chat only while
     * the fragment is visible; only bundles that contain the isChatNotification key trigger a
     * reload.
     */
    class GCMListener implements MyFcmListenerService.PlayServiceGCMReceiverListener {

        public void didPlayServiceReceiverReceiveMessage(Bundle data) {
            if (data.containsKey("isChatNotification")) {
                if (!isAddingSystemMsg) {
                    loadConversation();
                }
            }
        }
    }

    private GCMListener gcmListener;

    /**
     * The keys are assigned straight to the new fragment and only userKey goes into the arguments;
     * onCreate's getIntent then overwrites either key when the host activity's intent carries
     * memberKey or randomKey.
     */
    public static ChatDetailFragment newInstance(String userKey, String randomKey) {
        ChatDetailFragment fragment = new ChatDetailFragment();
        fragment.mUserKey = userKey;
        fragment.mRandomKey = randomKey;
        Bundle args = new Bundle();
        args.putString("userKey", userKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getIntent must run before the cache lookup below, because the stored unsent chats are
        // keyed by the mUserKey it may set.
        setHasOptionsMenu(true);
        getIntent();
        isOpenAlert = false;
        loadMsgHandler = new Handler();
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.REFRESH_CHAT_LISTING, this);
        if (mUserKey != null) {
            // Unsent messages stored for this user in an earlier session; the first detail loads
            // re-insert each one after the server message named by its mAfterKey.
            mCachedChats = ChatDetailStorageHelper.getChatsDetail(getContext(), mUserKey);
        } else {
            mCachedChats = new ArrayList<>();
        }

        // periodically reload the conversation
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!isAddingSystemMsg) {
                    loadConversation();
                }
                loadMsgHandler.postDelayed(this, AppBuildInType.SharedBuildType().getIntegerValue("chatPage", 15) * 1000);
            }
        };
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initVar sets mContext, which findViewById needs for its
        // ChatDetailActivity check, and initChatList uses the input and progress views that
        // findViewById assigns.
        view = inflater.inflate(R.layout.fragment_chat_detail, container, false);

        initVar();
        findViewById();
        initChatList(view);
        // The input bar stays hidden until the first detail load decides whether this conversation
        // may be answered.
        chatInputContainer.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same listener instance is reused so that removeListener in onPause can unregister
        // exactly what addListener registered.
        if (gcmListener == null) {
            gcmListener = new GCMListener();
        }
        MyFcmListenerService.addListener(gcmListener);

        // A time zone change invalidates the loaded list, so the list is cleared and loaded again
        // from scratch.
        if (!AppGlobal.getGMTOffset().equalsIgnoreCase(mCurrentOffset)) {
            mCurrentOffset = AppGlobal.getGMTOffset();
            loadConversationReset();
        }
        // The first periodic reload runs one full interval after resuming; onPause removes the
        // callback, so resuming again does not stack timers.
        loadMsgHandler.postDelayed(runnable, AppBuildInType.SharedBuildType().getIntegerValue("chatPage", 15) * 1000);

        // Re-arms showVipPromptView, whose latch blocks further payment prompts until the fragment
        // resumes.
        showPayment = false;
    }

    @Override
    public void onPause() {

        super.onPause();

        MyFcmListenerService.removeListener(gcmListener);
        loadMsgHandler.removeCallbacks(runnable); // auto refresh chat


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Delegates are cleared so that requests finishing after destruction do not call back into
        // this fragment.
        NotificationCenter.singelton().removeObserver(this);
        if (mChatRequest != null)
            mChatRequest.mDelegate = null;

        ReportHelper.getSharedHelper(getContext()).removeDelegate(this);

        if (mAccountRequest != null) {
            mAccountRequest.mDelegate = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chat_detail, menu);
        // Visibility follows mCanUseBlock from the last detail load, which calls
        // invalidateOptionsMenu to rebuild this menu.
        menu.findItem(R.id.action_block).setVisible(mCanUseBlock);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_options) {
            // The options item toggles the panel; the block item asks for confirmation before
            // blocking or unblocking.
            showOptions(!isOptionShow);
        } else if (item.getItemId() == R.id.action_block) {
            blockUser();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns at once when the panel is already in the requested state. Only the alpha is animated
     * and visibility is never changed, so deleteUser, notSuitable and reportUser check
     * isOptionShow to ignore taps on the transparent panel.
     */
    public void showOptions(boolean show) {
        if (show == isOptionShow) return;

        isOptionShow = show;
        if (isOptionShow) {
            // Both directions fade over 333 ms.
            rlOptions.animate()
                    .alpha(1.0f)
                    .setDuration(333)
                    .start();
        } else {
            rlOptions.animate()
                    .alpha(0.0f)
                    .setDuration(333)
                    .start();
        }
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // While the upload-right check is pending (status -1), the same result is re-delivered
        // every 100 ms until didChatRequest_CheckUploadRight stores a real status.
        if (mUploadPhotoRightStatus == -1) {
            // upload right still being checked, retry later
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    onActivityResult(requestCode, resultCode, intent);
                }
            }, 100);
        } else if (intent == null || !intent.hasExtra("typeName") || !intent.getStringExtra("typeName").equals("reportuserreason")) {
            if (mUploadPhotoRightStatus == 0) {
                // With upload denied, action 3 opens SMS verification and action 1 does nothing
                // here; any other action shows the redirect message, and confirming it runs the
                // right check again.
                if (mUploadPhotoRightRedirectAction == 3) {
                    intentToSMS(mUploadPhotoRightCountryCodeArrayList, mUploadPhotoRightUserCountry, mUploadPhotoRightDesc, mUploadPhotoRightSmsProvider, mUploadPhotoRightSmsIcon, mUploadPhotoRightSmsShowHaveCodeBtn);
                } else if (mUploadPhotoRightRedirectAction != 1) {
                    AppAlertView alert = new AppAlertView(getAppCompatActivty());
                    alert.setTitle(getContext().getResources().getString(R.string.Activity_Msg_Alert_Title));
                    alert.addMessage(mUploadPhotoRightRedirectMessage);
                    alert.addButton(R.string.general_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkChatRight();
                        }
                    });
                    alert.setCancelable(false);
                    alert.show();
                }
            } else {
                // The picker is created here as well because the picker result can arrive when
                // selectImage has not created one in this fragment instance.
                if (mPicker == null) {
                    mPicker = new ImagePicker();
                    mPicker.canSelectFileCount = SELECT_FILE_LIMIT;
                    mPicker.mListener = this;
                }

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    MyApplication.getApplication().setIgnoreReopen(false);
                }, 100);

                // Camera results are decoded by ImagePicker itself, while other picker request
                // codes go through the easyphotopicker callback; both end in uploadPhoto, and a
                // cancel adds nothing.
                if (requestCode == ImagePicker.RequestCode_Camera) {
                    ArrayList<File> files = mPicker.onActivityResult(getAppCompatActivty(), requestCode, resultCode, intent);
                    uploadPhoto(files);

                } else if (ImagePicker.isPickerResult(requestCode)) {
                    mPicker.getPicker(requestCode, getActivity()).handleActivityResult(requestCode, resultCode, intent, (Activity) mContext, new DefaultCallback() {
                        @Override
                        public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                            ArrayList<File> files = mPicker.getPhotoFiles(imageFiles);
                            uploadPhoto(files);
                        }

                        @Override
                        public void onImagePickerError(Throwable error, MediaSource source) {
                            // Picker errors are shown as a short toast and no row is added.
                            Toast.makeText(mContext, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCanceled(MediaSource source) {
                        }
                    });
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Reads the host activity's intent; each value is replaced only when its extra is present, so
     * the defaults and the values from newInstance survive otherwise. A memberKey of "0", in any
     * case, marks a system conversation.
     */
    private void getIntent() {
        Intent intent = getAppCompatActivty().getIntent();

        if (intent.hasExtra("memberKey")) {
            mUserKey = intent.getStringExtra("memberKey");
            mIsSystemMsg = mUserKey.equalsIgnoreCase("0");
        }
        if (intent.hasExtra("randomKey")) {
            mRandomKey = intent.getStringExtra("randomKey");
        }
        if (intent.hasExtra("memberPhoto")) {
            mMemberPhoto = intent.getStringExtra("memberPhoto");
        }
        if (intent.hasExtra("memberName")) {
            mMemberName = intent.getStringExtra("memberName");
        }
        if (intent.hasExtra("fromYesNo")) {
            fromYesNo = intent.getBooleanExtra("fromYesNo", false);
        }
        if (intent.hasExtra("isBlocked")) {
            isBlocked = intent.getBooleanExtra("isBlocked", false);
        }
    }

    private void initVar() {
        // Each request object reports back to this fragment, and the shared ReportHelper gets this
        // fragment as a delegate until onDestroy removes it.
        mContext = getAppCompatActivty();
        mChatRequest = new ChatRequest(getContext());
        mChatRequest.mDelegate = this;
        ReportHelper.getSharedHelper(getContext()).addDelegate(this);
        mAccountRequest = new AccountRequest(getContext());
        mAccountRequest.mDelegate = this;
        mDatingEventRequest = new DatingEventRequest(getContext());
        mDatingEventRequest.mDelegate = this;
        mPhotoRequest = new PhotoRequest(getContext());
        mPhotoRequest.mDelegate = this;
    }

    private void findViewById() {
        progress_layout = view.findViewById(R.id.progress_layout);

        recyclerView = view.findViewById(R.id.fragment_recycler_view);
        // Both an item tap and a raw touch on the list hide the sticker panel and, when the input
        // has focus, the keyboard.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view, position) -> {
            onRecyclerViewClicked();
        }));
        recyclerView.setOnTouchListener(new RecyclerOnTouchListener(getContext(), (view) -> {
            onRecyclerViewClicked(); // touch event
        }));

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sl);


        // The tips banner, the input field and the send and camera buttons belong to the host
        // activity and are assigned only when that host is ChatDetailActivity.
        if (mContext instanceof ChatDetailActivity) {
            ChatDetailActivity activity = ((ChatDetailActivity) mContext);
            tipsLayout = activity.getTipsLayout();
            ivHeart = activity.getIvTipsIcon();
            tvTips = activity.getTvTips();

            etChatInput = activity.getEtChatInput();
            ivChatBtn = activity.getIvChatBtn();
            ivCameraBtn = activity.getIvCameraBtn();
            chatInputContainer = activity.getChatInputContainer();

            // Applies the isBlocked extra to the top banner right after the banner views are
            // available.
            setBlockIcon(isBlocked);
        }

        rlOptions = view.findViewById(R.id.llOption);
        tvRemoveMsg = view.findViewById(R.id.tvRemoveMsg);
        tvNotSuitable = view.findViewById(R.id.tvNotSuitable);
        tvReportUser = view.findViewById(R.id.tvReportMsg);

        tvRemoveMsg.setOnClickListener(v -> deleteUser());
        tvNotSuitable.setOnClickListener(v -> notSuitable());
        tvReportUser.setOnClickListener(v -> reportUser());


        // mUserKey is compared with "0" here, not case-insensitively as in getIntent.
        if (mUserKey.equals("0")) {
            tvNotSuitable.setVisibility(View.GONE); // dont show not suitable for Admin
            tvReportUser.setVisibility(View.GONE); // dont show report user for Admin
        }
    }

    /**
     * Starts SmsBasicActivity for phone verification without waiting for a result; the extras
     * carry the country list, the provider, the icon and the have-code button flag from the
     * server's redirect data.
     */
    private void intentToSMS(ArrayList<PhoneCountryCode> countryCodes, String userCountry, String desc, String smsProvider, String iconUrl, boolean showHaveCodeBtn) {
        Intent intent = new Intent(getContext(), SmsBasicActivity.class);
        intent.putParcelableArrayListExtra("countryCodeArrayList", countryCodes);
        intent.putExtra("userCountry", userCountry);
        intent.putExtra("desc", desc);
        intent.putExtra("iconURLL", iconUrl);
        intent.putExtra("function", "VerifyPhone");
        intent.putExtra("provider", smsProvider);
        intent.putExtra("showHaveCodeBtn", showHaveCodeBtn);
        getContext().startActivity(intent);
    }

    /**
     * Uses reflection to find the PopupMenu field named mPopup and calls setForceShowIcon(true) on
     * the object it holds, so menu entries draw their icons; any failure is printed and leaves the
     * menu unchanged.
     */
    public static void setForceShowIcon(PopupMenu popupMenu) {
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void blockUser() {
        // Unblocking goes through ReportHelper.removeReportUser and ends in
        // ReportHelperRemoveFinish; blocking reports with reason "0", which ReportHelperAddFinish
        // answers by offering a report instead of closing the chat.
        if (isBlocked) {
            new AppAlertView(getAppCompatActivty())
                    .setTitle(R.string.chat_unblock_user_title)
                    .addMessage(R.string.chat_unblock_user_msg)
                    .addButton(R.string.general_cancel, null)
                    .addButton(R.string.general_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ReportHelper.getSharedHelper(getContext()).removeReportUser(mUserKey);
                        }
                    })
                    .show();
        } else {
            new AppAlertView(getAppCompatActivty())
                    .setTitle(R.string.chat_block_user_title)
                    .addMessage(R.string.chat_block_user_msg)
                    .addButton(R.string.general_cancel, null)
                    .addButton(R.string.general_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reportUser("0", false);
                        }
                    })
                    .show();
        }
    }

    /**
     * Confirming asks the server to remove the whole conversation;
     * didChatRequest_RemoveConversationFinished then sets the RemoveConversation result and offers
     * a report.
     */
    private void deleteUser() {
        if (!isOptionShow) return;

        showOptions(false);
        new AppAlertView(getAppCompatActivty())
                .setTitle(R.string.chat_remove_all_msg_title)
                .addMessage(R.string.chat_remove_all_msg_msg)
                .addButton(R.string.general_cancel, null)
                .addButton(R.string.general_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mChatRequest.removeConversation(mUserKey);
                    }
                })
                .show();
    }

    /**
     * Reports with reason "999" and isState true; because the reason is not "0",
     * ReportHelperAddFinish returns a RemoveConversation result and closes the chat.
     */
    private void notSuitable() {
        if (!isOptionShow) return;

        showOptions(false);
        new AppAlertView(getAppCompatActivty())
                .setTitle(R.string.chat_alert_not_suitable_title)
                .addMessage(R.string.chat_alert_not_suitable_msg)
                .addButton(R.string.general_cancel, null)
                .addButton(R.string.general_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reportUser("999", true);
                    }
                })
                .show();
    }

    /**
     * Opens the reason picker with isState false, so cancelling the picker leaves the chat open.
     */
    private void reportUser() {
        if (!isOptionShow) return;

        showOptions(false);
        intentToReport(false);
    }

    /**
     * When the fragment is not attached, another attempt is posted 250 ms later. A blocked user
     * takes priority and shows the block icon and text; otherwise non-empty tips are shown with
     * the heart icon when showHeartSymbol is set, and with neither the banner fades out.
     */
    private void setTopAlert() {
        if (!isAdded()) {
            new Handler().postDelayed(() -> {
                setTopAlert();
            }, 250);
        }

        if (isBlocked) {
            AnimationHelper.animateFadeIn(tipsLayout, ANIMATION_DURATION);
            ivHeart.setVisibility(View.VISIBLE);
            ivHeart.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.ic_block));
            tvTips.setText(mContext.getResources().getString(R.string.chat_top_alert_user_blocked));
            return;
        } else if (GeneralHelper.isValidString(tips)) {
            ivHeart.setVisibility(showHeartSymbol ? View.VISIBLE : View.GONE);
            tvTips.setText(tips);

            AnimationHelper.animateFadeIn(tipsLayout, ANIMATION_DURATION);
            return;
        } else {
            AnimationHelper.animateFadeOut(tipsLayout, ANIMATION_DURATION);
        }
    }

    /**
     * Scans from the newest row backward and returns the first row without a local key, that is
     * the newest message the server has confirmed; it returns null for an empty list or when every
     * row is local.
     */
    public Chat GetLatestMsgDetails() {

        if (mDataset != null && mDataset.size() > 0) {
            for (int i = mDataset.size() - 1; i >= 0; i--) {
                Chat temp = mDataset.get(i);
                if (temp.mLocalKey == null || temp.mLocalKey.length() <= 0) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Clears the rows, the duplicate keys and the paging flags and detaches the adapter, so the
     * next detail response builds a new adapter; with mDataset empty, loadConversation makes the
     * full, non-incremental request.
     */
    private void loadConversationReset() {
        mDataset.clear();
        mDatasetAddedKey.clear();
        mLoadPreviousMsgLastPage = false;
        mLoadingPreviousMsg = false;
        recyclerView.setAdapter(null);
        mChatDetailAdapter = null;
        ((LinearLayout) view.findViewById(R.id.progress_layout)).setVisibility(View.GONE);
        loadConversation();
    }

    private void loadConversation() {
        loadConversation(false);
    }

    /**
     * With rows present, only messages newer than the latest sent row's date are requested ("true"
     * plus that date); an empty list asks for the full first page ("false" with no date). A call
     * made while a request is in flight is queued only during a system-message add and is dropped
     * otherwise.
     */
    private void loadConversation(boolean fromYesNo) {
        if (!isLoadingMsg) {
            isLoadingMsg = true;
            if (mDataset != null && mDataset.size() > 0) {
                mChatRequest.getChatDetailConversation(mRandomKey, "true", getLatestDateTime(), String.valueOf(fromYesNo));
            } else {
                mChatRequest.getChatDetailConversation(mRandomKey, "false", "", String.valueOf(fromYesNo));
            }
        } else {
            if (isAddingSystemMsg) {
                mRequestQueue.add(1);
            }
        }
    }

    private void initChatList(View view) {


        IVOnClickListener ivOnClickListener = new IVOnClickListener();
        if (ivChatBtn != null) {
            ivChatBtn.setOnClickListener(ivOnClickListener);
        }
        if (ivCameraBtn != null) {
            ivCameraBtn.setOnClickListener(ivOnClickListener);
        }

        // Touching the input collapses the options and hides the sticker panel; for a free user
        // who must see the VIP alert, ACTION_DOWN opens the payment prompt and is consumed, so the
        // keyboard does not open.
        etChatInput.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent e) {
                showOptions(false);

                if (isAdded() && getAppCompatActivty() != null) {
                    ((ChatDetailActivity) getAppCompatActivty()).hiddenStickerView();
                }
                if (e.getAction() == MotionEvent.ACTION_DOWN && isShowVIPAlert) { // alert for free user
                    showVipPromptView(false);
                    return true;
                }

                return false;
            }
        });

        progress_layout.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getAppCompatActivty());
        // The list starts from the top; each load and send scrolls to the last row explicitly
        // instead.
        layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int visibleItemCount;
            int totalItemCount;
            int firstVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change marks the list as user-scrolled, which stops image-load
                // callbacks from jumping to the bottom until a photo upload finishes.
                mUserScrolled = true;
                showOptions(false);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Paging back starts when the first visible row is within the top six positions
                // and at least five rows are loaded; for example, first visible 3 with 20 rows
                // calls tryPreviousMsg.
                if (firstVisibleItem <= 5) {
                    if (mDataset.size() >= 5) {
                        tryPreviousMsg();
                    }
                }

            }

            // Allows one older-page request at a time and none after the last page. It asks for
            // messages before the earliest sent row's date, and when no dated sent row exists
            // nothing is requested. The null placed at index 0 is the loading row that
            // dismissLoadPreviousProgressBar removes.
            public void tryPreviousMsg() {
                if (!mLoadingPreviousMsg && !mLoadPreviousMsgLastPage) {

                    if (GetFirstDateTime().length() > 0) {
                        mChatRequest.getChatPreviousConversation(mRandomKey, GetFirstDateTime());
                        mDataset.add(0, null); // loading item
                        mChatDetailAdapter.notifyDataSetChanged();
                        mLoadingPreviousMsg = true;
                    }
                }
            }
        });

        // The first load passes the fromYesNo flag read from the intent; later loads pass false.
        loadConversation(fromYesNo);

        // Pull-to-refresh is off; older messages load by scrolling up instead.
        swipeRefreshLayout.setEnabled(false);


    }

    private void dismissLoadPreviousProgressBar() {
        // check if load bar is exist.
        if (mDataset != null && mChatDetailAdapter != null) {
            // Runs only when index 0 holds the loading row, then removes each null entry up to,
            // but not including, the last index; i-- re-checks the slot that shifted down. For
            // [null, A, B], index 0 is removed and the loop goes on over [A, B].
            if (mDataset.size() > 0 && mDataset.get(0) == null) {
                for (int i = 0; i < mDataset.size() - 1; i++) { // -1 is for skip latest one
                    if (mDataset.get(i) == null) {
                        mDataset.remove(i);
                        mChatDetailAdapter.notifyItemRangeRemoved(i, 1);
                        i--;
                    }
                }
            }
        }
    }


    /**
     * Walks from the newest row down to index 1 and returns the date of the first row that is not
     * an unsent local message; with no such row it returns "", which selects no incremental date.
     */
    private String getLatestDateTime() {
        for (int i = mDataset.size() - 1; i > 0; i--) {
            Chat temp = mDataset.get(i);
            if (!temp.mIsNonSentMessage) {
                return temp.mDate;
            }
        }
        return "";
    }

    /**
     * Skips null loading rows and unsent messages and returns the earliest sent row's date, or ""
     * when there is none, in which case tryPreviousMsg sends nothing.
     */
    private String GetFirstDateTime() {
        for (int i = 0; i < mDataset.size(); i++) {
            Chat temp = mDataset.get(i);
            if (temp != null && !temp.mIsNonSentMessage) {
                return temp.mDate;
            }
        }
        return "";
    }


    /**
     * Setting -1 makes onActivityResult wait; didChatRequest_CheckUploadRight replaces it, and an
     * error of request type 11 schedules this check again after one second.
     */
    public void checkChatRight() {
        mUploadPhotoRightStatus = -1;
        mChatRequest.checkRight(mRandomKey);
    }

    private ArrayList<Chat> mCachedChats;
    private int mUploadFailureCount;
    private int mUploadSuccessCount;
    private ArrayList<String> mUploadFailureReason;
    private File mUploadingFile;
    private ArrayList<File> mPickerFiles;
    private ImagePicker mPicker;


    /**
     * Blank text (after trimming) is ignored, and while the VIP alert applies the payment prompt
     * opens instead. The pkey of the newest sent row is handed to the new Chat, and the cache
     * merge in the detail callback later places stored rows after the message their mAfterKey
     * names.
     */
    public void sendMessage(String message, String type) {

        if (isShowVIPAlert) {
            showVipPromptView(false);
            return;
        }

        if (TextUtils.isEmpty(message.trim())) return;

        String systemPKey = null;
        if (mDataset.size() > 0) {
            for (int i = mDataset.size() - 1; i >= 0; i--) {
                if (!mDataset.get(i).mIsNonSentMessage) {
                    systemPKey = mDataset.get(i).mPkey;
                    break;
                }
            }
        }
        Chat item = new Chat(message.trim(), systemPKey, type);
        item.mSending = true;
        item.mIsSuperMsg = mIsUseSuperMsg;
        // The local row shows while sending and is kept until the server copy arrives.
        mDataset.add(item);
        // Storing the row keeps it across sessions; it leaves storage when a detail load finds its
        // local key in mBeRemoveLocalKey, when a send error drops it, or when the user deletes it.
        ChatDetailStorageHelper.addChatDetail(getContext(), mUserKey, item);
        mChatDetailAdapter.notifyItemInserted(mDataset.size() - 1);
        // The local key travels with the request so that the finish and error callbacks can find
        // this row again.
        mChatRequest.addMsg(mRandomKey, message.trim(), "", item.mLocalKey, item.mType, item.mIsSuperMsg);

        // scroll chat view to message sending page.
        if (mDataset != null && mDataset.size() > 0) {
            // Jumps to the new row so the sending state is visible.
            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPosition(mDataset.size() - 1);
        }


        // The exact class check excludes subclasses; after each send the super message option in
        // ChatDetailActivity is switched off.
        if (isAdded() && getAppCompatActivty().getClass() == ChatDetailActivity.class) {
            ((ChatDetailActivity) getAppCompatActivty()).useSuperMsg(false, false);
        }

    }

    /**
     * With status 0, action 1 opens the payment prompt for photos, action 3 opens SMS verification
     * and any other action shows the redirect message; status 1 opens the picker, and while the
     * check is pending (-1) nothing happens.
     */
    private void selectImage() {

        if (mPicker == null) {
            mPicker = new ImagePicker();
            mPicker.canSelectFileCount = SELECT_FILE_LIMIT;
            mPicker.mListener = this;
        }

        if (isAdded()) {
            if (mUploadPhotoRightStatus == 0) {
                if (mUploadPhotoRightRedirectAction == 1) { // payment
                    showVipPromptView(true);
                } else if (mUploadPhotoRightRedirectAction == 3) { // intent to SMS
                    intentToSMS(mUploadPhotoRightCountryCodeArrayList, mUploadPhotoRightUserCountry, mUploadPhotoRightDesc, mUploadPhotoRightSmsProvider, mUploadPhotoRightSmsIcon, mUploadPhotoRightSmsShowHaveCodeBtn);
                } else {
                    AppAlertView alert = new AppAlertView(getAppCompatActivty());
                    alert.setTitle(getContext().getResources().getString(R.string.Activity_Msg_Alert_Title));
                    alert.addMessage(mUploadPhotoRightRedirectMessage);
                    alert.addButton(R.string.general_confirm, null);
                    alert.setCancelable(false);
                    alert.show();
                }

            } else if (mUploadPhotoRightStatus == 1) {
                // The picker result comes back through onActivityResult, which hands the files to
                // uploadPhoto.
                mPicker.showAlertPicker(getAppCompatActivty(), 0, getResources().getString(R.string.chat_send_photo));
            }
        }
    }

    /**
     * Each file becomes an image row holding its local path, added to mDataset and to storage.
     * Only when its bytes can be read is the row marked sending and uploaded; otherwise it stays
     * as an unsent row. The upload is two steps: AddPhoto returns a file key in
     * didChatRequest_AddPhotoFinished, which then sends the image message.
     */
    private void uploadPhoto(ArrayList<File> files) {
        if (files != null && files.size() > 0) {
            // Same anchor lookup as in sendMessage: the pkey of the newest row that is not an
            // unsent local message, or null when there is none.
            String systemPKey = null;
            if (mDataset.size() > 0) {
                for (int i = mDataset.size() - 1; i >= 0; i--) {
                    if (!mDataset.get(i).mIsNonSentMessage) {
                        systemPKey = mDataset.get(i).mPkey;
                        break;
                    }
                }
            }

            for (File file : files) {
                Chat item = new Chat("", systemPKey, "image");
                item.mTempImageUrl = file.getAbsolutePath();
                mDataset.add(item);
                ChatDetailStorageHelper.addChatDetail(getContext(), mUserKey, item);

                Object file_byte = item.getFileData(getContext(), file);
                // the rotation is sent along with the photo
                int orientation = ImagePicker.getRotationFromFile(getContext(), Uri.fromFile(file));
                if (file_byte != null) {
                    item.mSending = true;
                    mChatRequest.AddPhoto(file_byte, item.mLocalKey, orientation);
                }

                mChatDetailAdapter.notifyItemInserted(mDataset.size() - 1);
                if (mDataset != null && mDataset.size() > 0) {
                    LinearLayoutManager layoutManager =
                            (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPosition(mDataset.size() - 1);
                }

            }
        }
    }

    /**
     * showPayment is a latch that stops repeated prompts until onResume clears it. For photo
     * uploads the prompt also carries the redirect message and the default plan from the last
     * upload-right check.
     */
    public void showVipPromptView(boolean isUploadPhoto) {
        if (!showPayment) {
            showPayment = true;
            Intent intent = new Intent(getContext(), PaymentPlanActivity.class);
            intent.putExtra("isPopup", true);
            intent.putExtra("username", mMemberName);
            intent.putExtra("userPhoto", mMemberPhoto);
            intent.putExtra("comeFrom", isUploadPhoto ? 5 : 4);//5:chat uploadPhoto,4:chat
            if (isUploadPhoto) {
                intent.putExtra("isUploadPhoto", isUploadPhoto);
                intent.putExtra("customMessage", mUploadPhotoRightRedirectMessage);
                intent.putExtra("customDefaultPlan", mUploadPhotoRightRedirectDefaultPlan);
            }
            mContext.startActivity(intent);
            AnimationHelper.intentDialogAnimation(getAppCompatActivty());
        }
    }


    /**
     * Replies are ignored while an older page is loading, because that page is inserted at index 0
     * and would shift the position the request carries; didDatingReply later removes the row at
     * that position.
     */
    private void replyDating(int type, int position) {

        if (!mLoadingPreviousMsg) { // if loading previous skip reply
            if (position >= 0) {
                Chat item = mDataset.get(position);
                item.mSending = true;
                mDatingEventRequest.requestDatingReply(type, item.mPkey, position);
                mChatDetailAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void didAccountRequest_ResendEmailConfirmationFinished(String message, TokenInfo tokenInfo) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        if (tokenInfo != null && !tokenInfo.mAccessToken.isEmpty()) {
            AppGlobal.mMember().mEmail = newEmail;
            AppGlobal.mMember().mTokenInfo = tokenInfo;
            TokenHelper.Selected_TokenInfo = tokenInfo;

            TokenHelper.SaveSelectedToken(getContext());
            Member.SaveProfile(getContext(), AppGlobal.mMember());
            newEmail = "";
        }
    }

    /**
     * Errors that force a new login show no alert here.
     */
    @Override
    public void didAccountRequest_Error(AccountRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        if (!GeneralHelper.isForceReLogin(getContext(), errorType, connectionResponseCode)) {
            AppGlobal.showAlertConfirmOnly(getContext(), AppGlobal.showErrorMeesageWithType(getContext(), message, errorType, this, request, requestType, connectionResponseCode), null);
        }
    }

    /**
     * Reason "0" (block) marks the user blocked and then offers a report; any other reason returns
     * a RemoveConversation result and closes the chat; a null reason marks the user blocked and
     * closes. A non-empty server message is shown first, and its confirm button runs the same
     * steps.
     */
    @Override
    public void ReportHelperAddFinish(String message, String reason, String ReportUserKey) {
        View.OnClickListener clickListener = (v) -> {
            if (reason != null) {
                setBlockIcon(true);
                if (reason.equalsIgnoreCase("0")) {
                    showReportUserComfirmAlert(mHiddenActictyAfterReport);
                } else {
                    returnIntent = new Intent();
                    returnIntent.putExtra("memberKey", mUserKey);
                    returnIntent.putExtra("action", "RemoveConversation");
                    getAppCompatActivty().setResult(Activity.RESULT_OK, returnIntent);
                    if (isAdded() && getAppCompatActivty() != null) {
                        ((ChatDetailActivity) getAppCompatActivty()).finishReturnData();
                    }
                }
            } else {
                setBlockIcon(true);
                if (isAdded() && getAppCompatActivty() != null) {
                    ((ChatDetailActivity) getAppCompatActivty()).finishReturnData();
                }
            }
        };
        if (message != null && !message.isEmpty()) {
            AppAlertView alert = new AppAlertView(mContext);
            alert.setTitle(mContext.getResources().getString(R.string.Activity_Msg_Alert_Title));
            alert.addMessage(message);
            alert.addButton(R.string.general_confirm, clickListener);
            alert.show();
        } else {
            clickListener.onClick(null);
        }
    }

    /**
     * Unblocking clears the blocked banner and shows the server message when one is given.
     */
    @Override
    public void ReportHelperRemoveFinish(String message, String ReportUserKey) {
        setBlockIcon(false);
        if (message != null && !message.isEmpty()) {
            AppAlertView alert = new AppAlertView(mContext);
            alert.setTitle(mContext.getResources().getString(R.string.Activity_Msg_Alert_Title));
            alert.addMessage(message);
            alert.addButton(R.string.general_confirm, null);
            alert.show();
        }
    }

    /**
     * When the report was started with isState true, the chat closes after the error alert, or at
     * once when the error forces a new login.
     */
    @Override
    public void ReportHelperError(ReportUserRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        View.OnClickListener callback = (v) -> {
            if (mHiddenActictyAfterReport && isAdded() && getAppCompatActivty() != null) {
                ((ChatDetailActivity) getAppCompatActivty()).finishReturnData();
            }
        };
        if (!GeneralHelper.isForceReLogin(getContext(), errorType, connectionResponseCode)) {
            AppAlertView alert = new AppAlertView(mContext);
            alert.setTitle(mContext.getResources().getString(R.string.Activity_Msg_Alert_Title));
            alert.addMessage(AppGlobal.showErrorMeesageWithType(getContext(), message, errorType, this, request, requestType, connectionResponseCode));
            alert.addButton(R.string.general_confirm, callback);
            alert.show();
        } else {
            callback.onClick(null);
        }
    }


    @Override
    public void didChatRequest_GetMemberListFinished(ChatRequest request, ArrayList<Member> members, ArrayList<Member> randomMembers, String firstShowTime, boolean isLastPage, String message, boolean isEmptyMemberList, String tipsIcon, String tipsContent) {

    }

    /**
     * Second step of a photo upload: the row with the matching local key sends the returned file
     * key as an image message, and scrolling is re-armed so the new image pulls the list to the
     * bottom.
     */
    @Override
    public void didChatRequest_AddPhotoFinished(String fileKey, String localKey) {
        if (!isRemoving() && getAppCompatActivty() != null && !isDetached() && isAdded() && getView() != null) {
            for (int i = 0; i < mDataset.size(); i++) {
                Chat temp = mDataset.get(i);
                if (temp != null && temp.mLocalKey != null && temp.mLocalKey.equalsIgnoreCase(localKey)) {
                    mChatRequest.addMsg(mRandomKey, fileKey.trim(), "", temp.mLocalKey, "image");
                    mUserScrolled = false;
                    break;
                }
            }
        }
    }

    /**
     * The local key is recorded so the next detail load swaps this row for the server copy. The
     * chat list's data is marked for reload unless this chat was opened from that list. If a load
     * is already in flight, loadConversation drops this call and the swap waits for the following
     * load.
     */
    @Override
    public void didChatRequest_AddMsgFinished(boolean isShowVipAlert, boolean cannotSentExcessMax, String localKey, String type) {
        if (mBeRemoveLocalKey == null)
            mBeRemoveLocalKey = new ArrayList<>();

        if (!mComeFrom.equalsIgnoreCase("ChatListing")) {
            DataLoader loader = DataLoader.SharedLoader(getAppCompatActivty());
            loader.getDataWithKey("ChatListing_AllMember").mReloadNow = true;
        }

        mBeRemoveLocalKey.add(localKey);

        // remove loading view
        if (mDataset != null && mDataset.size() > 0) {
            // The existing comment calls a trailing row whose getMessageType() is 5 a loading
            // view, and it is taken out before reloading.
            if (mDataset.get(mDataset.size() - 1).getMessageType() == 5) {
                mDataset.remove(mDataset.size() - 1);
            }
        }

        loadConversation();

        // A VIP alert hides the keyboard and opens the payment prompt with comeFrom 4, keeping the
        // typed text; without it, a text send clears the input.
        if (isShowVipAlert) {
            InputMethodManager imm = (InputMethodManager) getAppCompatActivty().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

            Intent intent = new Intent(getContext(), PaymentPlanActivity.class);
            intent.putExtra("isPopup", true);
            intent.putExtra("username", mMemberName);
            intent.putExtra("userPhoto", mMemberPhoto);
            intent.putExtra("comeFrom", 4);//5:chat uploadPhoto,4:chat
            getContext().startActivity(intent);

            AnimationHelper.intentDialogAnimation(getAppCompatActivty());
        } else {
            if (type.equalsIgnoreCase("text")) {
                etChatInput.setText("");
            }
        }
    }

    /**
     * For everyone but the "0" conversation: the buttons are added as cancel then confirm, so the
     * delegate records index 1 for confirm, which opens the reason picker; cancel or any other
     * dismissal runs dismissListener, which closes the chat when isState is true.
     */
    public void showReportUserComfirmAlert(boolean isState) {
        View.OnClickListener dismissListener = (v) -> {
            if (isState) {
                if (isAdded() && getAppCompatActivty() != null) {
                    ((ChatDetailActivity) getAppCompatActivty()).finishReturnData();
                }
            }
        };
        if (!mUserKey.equals("0")) { // if not admin
            AppAlertView alert = new AppAlertView(mContext);
            alert.setTitle(mContext.getResources().getString(R.string.Activity_Msg_Alert_Title));
            alert.addMessage(R.string.chat_report_confirm);
            alert.addButton(R.string.general_cancel, dismissListener);
            alert.addButton(R.string.general_confirm, (v) -> {
                intentToReport(isState);
            });
            alert.mDelegate = new AppAlertView.myalertviewDelegate() {
                @Override
                public Boolean didmyalertviewOnButtonClick(AppAlertView alertView, int index) {
                    reportUserAlertClickedIndex = index;
                    return true;
                }
            };
            alert.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (reportUserAlertClickedIndex != 1) {
                        dismissListener.onClick(null);
                    }
                }
            });
            alert.show();
        } else {
            dismissListener.onClick(null);
        }
    }

    /**
     * Opens the reason list; an OK result reports with the chosen typeKey ("" when absent), and
     * any other result closes the chat when isState is true. The fragment's own onActivityResult
     * skips this result by its typeName.
     */
    public void intentToReport(boolean isState) {

        ReportUserRequest reportUserRequest = new ReportUserRequest(getAppCompatActivty());

        if (isAdded() && getAppCompatActivty() != null) {
            Intent intent = new Intent(getAppCompatActivty(), TypeSelectionActivity.class);
            intent.putExtra("typeName", "reportUserReason".toLowerCase());
            intent.putExtra("typeTitle", getResources().getString(R.string.member_profile_block_reason));

            ActivityResultHelper.init(getAppCompatActivty()).startForResult(intent, 0, new ActivityResultHelper.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        String typeKey = "";
                        if (data.hasExtra("typeKey")) {
                            typeKey = data.getStringExtra("typeKey");
                        }

                        reportUser(typeKey, isState);

                    } else {
                        if (isState) {
                            if (isAdded() && getAppCompatActivty() != null) {
                                ((ChatDetailActivity) getAppCompatActivty()).finishReturnData();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Stores the flag and reason read by the ReportHelper callbacks; when the chat will close
     * afterwards, the activity's progress layout is shown until that callback arrives.
     */
    public void reportUser(String typeKey, boolean isState) {
        mHiddenActictyAfterReport = isState;
        mReportUserReason = typeKey;
        ReportHelper.getSharedHelper(getContext()).addReport(mUserKey, typeKey);
        if (isState) {
            getAppCompatActivty().findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void didChatRequest_CheckUploadRight(ChatRequest request, int status, int action, String targetUrl, int default_plan_number
            , ArrayList<PhoneCountryCode> countryCodeArrayList, String userCountry, String desc, String smsProvider, String iconURL, boolean showHaveCodeBtn) {
        // A real status replaces the pending -1, which lets a waiting onActivityResult retry go
        // ahead; the remaining values feed selectImage and the redirect paths.
        mUploadPhotoRightStatus = status;
        mUploadPhotoRightRedirectAction = action;
        mUploadPhotoRightRedirectMessage = targetUrl;
        mUploadPhotoRightRedirectDefaultPlan = default_plan_number;
        mUploadPhotoRightCountryCodeArrayList = countryCodeArrayList;
        mUploadPhotoRightUserCountry = userCountry;
        mUploadPhotoRightDesc = desc;
        mUploadPhotoRightSmsProvider = smsProvider;
        mUploadPhotoRightSmsIcon = iconURL;
        mUploadPhotoRightSmsShowHaveCodeBtn = showHaveCodeBtn;
    }

    @Override
    public void didChatRequest_CheckStickerRight(ChatRequest reqesut, String message, ArrayList<StickerCategory> categories, boolean isShowCategory) {
        // Sticker data is replaced only when at least one category arrives.
        if (categories.size() > 0) {
            StickerHelper.sharedHelper(getAppCompatActivty()).setStickerInfo(categories,true);
            StickerHelper.sharedHelper(getAppCompatActivty()).isShowCategory = isShowCategory;
        }
    }

    @Override
    public void didChatRequest_Error(ChatRequest request, ETConnection connection, int requestType, String message,
                                     int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int connectionResponseCode,
                                     ArrayList<PhoneCountryCode> countryCodeArrayList, String userCountry, String desc, String smsProvider,
                                     Map<String, Object> otherData, String iconURL, boolean showHaveCodeBtn) {
        // Callbacks after the fragment has left its activity are ignored entirely.
        if (!isRemoving() && getAppCompatActivty() != null && !isDetached() && isAdded() && getView() != null) { // avoid user press quickly and close the activity.
            // Request type 11 retries checkChatRight after one second if the fragment is still
            // attached, and returns before the shared handling below.
            if (requestType == 11) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isRemoving() || getAppCompatActivty() == null || isDetached() || !isAdded() || getView() == null) {
                            return;
                        } else {
                            checkChatRight();
                        }
                    }
                }, 1000);
                return;
            } else if (requestType == 3) {
                ETUrlConnection urlConnection = (ETUrlConnection) connection;
                // Type 3 errors are matched by the request's own type and localKey parameters: a
                // failed image row is dropped from the list and storage, a failed text row is
                // dropped when it is an unsent message, and otherwise only its sending flag is
                // cleared so the resend option shows.
                String type = urlConnection.keyPairValues.get("type").value.toString();
                if (type.equalsIgnoreCase("image")) {
                    String localKey = urlConnection.keyPairValues.get("localKey").value.toString();
                    if (localKey != null) {
                        for (int i = 0; i < mDataset.size(); i++) {
                            Chat temp = mDataset.get(i);
                            // Matching uses contains, so a row matches when its local key is a
                            // substring of the request's localKey.
                            if (temp != null && temp.mLocalKey != null && localKey.contains(temp.mLocalKey)) {
                                Chat removedItem = mDataset.remove(i);
                                mChatDetailAdapter.notifyItemRangeRemoved(i, 1);
                                mChatDetailAdapter.notifyItemChanged(i, mDataset.size());
                                ChatDetailStorageHelper.removeChatDetail(getContext(), mUserKey, removedItem);
                                break;
                            }
                        }
                        mChatDetailAdapter.notifyDataSetChanged();
                    }
                } else {
                    String localKey = urlConnection.keyPairValues.get("localKey").value.toString();

                    if (localKey != null) {
                        for (int i = 0; i < mDataset.size(); i++) {
                            Chat temp = mDataset.get(i);
                            if (temp != null && temp.mLocalKey != null && localKey.contains(temp.mLocalKey)) {
                                if (temp.mIsNonSentMessage) {
                                    Chat removedItem = mDataset.remove(i);
                                    mChatDetailAdapter.notifyItemRangeRemoved(i, 1);
                                    mChatDetailAdapter.notifyItemChanged(i, mDataset.size());
                                    ChatDetailStorageHelper.removeChatDetail(getContext(), mUserKey, removedItem);
                                } else {
                                    temp.mSending = false;
                                }
                                break;
                            }
                        }
                        mChatDetailAdapter.notifyDataSetChanged();
                    }
                }

                if (redirectActionType == 1) { // payment
                    Intent intent = new Intent(getContext(), PaymentPlanActivity.class);
                    intent.putExtra("isPopup", true);
                    mContext.startActivity(intent);

                    AnimationHelper.intentDialogAnimation(getAppCompatActivty());
                } else if (redirectActionType == 3) { // message verification SMS
                    intentToSMS(countryCodeArrayList, userCountry, desc, smsProvider, iconURL, showHaveCodeBtn);
                } else if (redirectActionType == 4) { // photo verification
                    // isOpenAlert lets only one photo verification alert show at a time; the
                    // dismiss listener allows the next one.
                    if (message.length() > 0 && !isOpenAlert) {
                        isOpenAlert = true;
                        AppAlertView myalertview = new AppAlertView(mContext);
                        myalertview.setTitle(mContext.getResources().getString(R.string.Activity_Msg_Alert_Title));
                        myalertview.addMessage(message);
                        myalertview.addButton(R.string.general_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(view.getContext(), PhotoVerificationActivity.class);
                                view.getContext().startActivity(intent);
                            }
                        });
                        myalertview.addButton(R.string.general_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                myalertview.dismiss();
                            }
                        });
                        myalertview.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                isOpenAlert = false;
                            }
                        });

                        myalertview.show();
                    }
                } else {
                    if (message.length() > 0) {
                        AppAlertView alert = new AppAlertView(mContext);
                        alert.setTitle(mContext.getResources().getString(R.string.Activity_Msg_Alert_Title));
                        alert.addMessage(message);
                        alert.addButton(R.string.general_confirm, null);
                        alert.show();
                    }


                }
            } else if (requestType == 8) {
                ETUrlConnection urlConnection = (ETUrlConnection) connection;
                // Type 8 errors clear the sending flag of the matching row so it can be resent,
                // and a payment redirect opens the prompt with comeFrom 5.
                String localKey = urlConnection.keyPairValues.get("localKey").value.toString();
                if (localKey != null) {
                    for (int i = 0; i < mDataset.size(); i++) {
                        Chat temp = mDataset.get(i);
                        if (temp != null && temp.mLocalKey != null && localKey.contains(temp.mLocalKey)) {
                            temp.mSending = false;
                            mChatDetailAdapter.notifyItemChanged(i);
                            break;
                        }
                    }

                    mChatDetailAdapter.notifyDataSetChanged();
                }

                if (redirectActionType == 1) { // payment

                    Intent intent = new Intent(getContext(), PaymentPlanActivity.class);
                    intent.putExtra("isPopup", true);
                    intent.putExtra("username", mMemberName);
                    intent.putExtra("userPhoto", mMemberPhoto);
                    intent.putExtra("comeFrom", 5);//5:chat uploadPhoto,4:chat
                    mContext.startActivity(intent);

                    AnimationHelper.intentDialogAnimation(getAppCompatActivty());
                }
            }

            // A failed older-page request removes the loading row and lets scrolling try again.
            if (requestType == 6) {
                dismissLoadPreviousProgressBar();
                mLoadingPreviousMsg = false;
            }

            // Type 2 errors show a connection failure alert whose confirm button closes the host
            // when it is ChatDetailActivity.
            if (requestType == 2) {
                AppAlertView alert = new AppAlertView(mContext);
                alert.setTitle(mContext.getResources().getString(R.string.Activity_Msg_Alert_Title));
                alert.addMessage(getContext().getResources().getString(R.string.Connection_Fail_Message));
                alert.addButton(R.string.general_confirm, (v) -> {
                    if (getAppCompatActivty() != null && getAppCompatActivty() instanceof ChatDetailActivity) {
                        getAppCompatActivty().finish();
                    }
                });
                alert.show();
            }

            // Reopens the load gate for every error type that reaches this point.
            if (isLoadingMsg) {
                isLoadingMsg = false;
            }
        }
    }

    @Override
    public void didChatRequest_GetPreviousConversationFinished(ArrayList<Chat> items, boolean isLastPage, Map<String, Object> otherData) {

        // A chat opened from a notification asks the member list to reload when it next resumes.
        if (mComeFrom.equalsIgnoreCase("notification")) {
            DataLoader.SharedLoader(getActivity()).reloadChatMemberListingOnResume(); // 如果從Notification進來聊天室要做update
        }

        dismissLoadPreviousProgressBar();
        SparseArray<Chat> topAndBottomChat = new SparseArray<>();
        //setting data - for avoid duplicate datas & set option responses
        for (int i = 0; i < items.size(); i++) {
            // Items already shown are removed, and i is stepped back so the next item is not
            // skipped. A reply-option row is prepared for each item that needs a reply, was not
            // sent by the user (mSender != 1) and is not hidden, keyed by its index after those
            // removals.
            Chat item = items.get(i);
            if (mDatasetAddedKey.contains(item.mPkey)) {
                items.remove(i);
                i--;
                continue;
            }

            if (item.mIsNeedReply && item.mSender != 1 && !item.mIsHide) {
                Chat temp = new Chat();
                temp.setOptionChat(item);
                topAndBottomChat.put(i, temp);
            }
            mDatasetAddedKey.add(item.mPkey);
        }

        //adding option array
        int multiIdx = 1;
        // Each option row goes right after its source item; multiIdx adds the rows inserted so
        // far. For [A, B, C] with A and C needing replies, A' goes to 0+1 and C' to 2+2, giving
        // [A, A', B, C, C'].
        for (int i = 0; i < topAndBottomChat.size(); i++) {
            int position = topAndBottomChat.keyAt(i);
            Chat temp = topAndBottomChat.valueAt(i);
            items.add(position + multiIdx, temp);
            mDatasetAddedKey.add(temp.mPkey);
            multiIdx++;
        }

        // An empty page also counts as the last page, which stops further requests.
        mLoadPreviousMsgLastPage = items.size() == 0 ? true : isLastPage;
        mLoadingPreviousMsg = false;
        mDataset.addAll(0, items);
        // The new rows are inserted in front of the existing ones.
        mChatDetailAdapter.notifyItemRangeInserted(0, items.size());
    }

    @Override
    public void didChatRequest_GetDetailConversationFinished(final ArrayList<Chat> items, boolean isLastPage, String tips, boolean canUseBlock, boolean showHeartSymbol,
                                                             final boolean isShowVipAlert, String replyOption1, String replyOption2, String replyOption3, boolean showSuperMsg,
                                                             boolean showStickerIcon, Map<String, Object> otherData, Member member, String bottomMsg) {
        if (member != null) {
            if (member.mPhoto != null) {
                // The member photo URL gets "_s2" in place of "_s1" before it is given to the
                // adapter.
                mMemberPhoto = member.mPhoto.replace("_s1", "_s2");
            }
            if (member.mName != null) {
                mMemberName = member.mName;
            }
            if (member.mIsBlocked != null) {
                // The server's blocked state overrides the intent extra and updates the banner.
                isBlocked = member.mIsBlocked; // for menu icon
            }

            setBlockIcon(isBlocked);

            AppCompatActivity activity = getAppCompatActivty();
            if (activity instanceof ChatDetailActivity) { // instance setMemberInfo to ChatDetailActivity
                ((ChatDetailActivity) activity).setMemberInfo(member);
            }
        }

        // A non-empty bottom message is passed to ChatDetailActivity; a null bottomMsg is not
        // checked here.
        if (bottomMsg.length() > 0) {
            // set bottomTip
            AppCompatActivity activity = getAppCompatActivty();
            if (activity instanceof ChatDetailActivity) {
                ((ChatDetailActivity) activity).setBottomTips(bottomMsg);
            }
        }

        isShowVIPAlert = isShowVipAlert;
        mLoadPreviousMsgLastPage = isLastPage;
        if (mComeFrom.equalsIgnoreCase("notification")) {
            DataLoader.SharedLoader(getActivity()).reloadChatMemberListingOnResume(); // 如果從Notification進來聊天室要做update
        }
        final SparseArray<Chat> topAndBottomChat = new SparseArray<>();

        this.replyOption1 = replyOption1;
        this.replyOption2 = replyOption2;
        this.replyOption3 = replyOption3;

        if (getAppCompatActivty() != null && getAppCompatActivty().getClass() == ChatDetailActivity.class) {
            ((ChatDetailActivity) getAppCompatActivty()).setShowSuperMsg(showSuperMsg);
        }

        mIsLoadedFirstMsg = true;

        // remove the sent message from Pending List.
        if (mBeRemoveLocalKey == null)
            mBeRemoveLocalKey = new ArrayList<>();

        // Local rows whose sends have finished are taken out of the list and storage before the
        // server copies are merged; i-- re-checks the slot that shifted down.
        for (int i = 0; i < mDataset.size(); i++) {
            Chat temp = mDataset.get(i);
            if (temp != null && temp.mLocalKey != null && mBeRemoveLocalKey.contains(temp.mLocalKey)) {
                Chat removedItem = mDataset.remove(i);
                ChatDetailStorageHelper.removeChatDetail(getContext(), mUserKey, removedItem);
                i--;
            }
        }

        //setting data - for avoid duplicate datas & set option responses
        for (int i = 0; i < items.size(); i++) {
            // Same duplicate filter and reply-option collection as for older pages, applied to the
            // new messages.
            Chat item = items.get(i);
            if (mDatasetAddedKey.contains(item.mPkey)) {
                items.remove(i);
                i--;
                continue;
            }

            if (item.mIsNeedReply && item.mSender != 1 && !item.mIsHide) {
                Chat temp = new Chat();
                temp.setOptionChat(item);
                topAndBottomChat.put(i, temp);
            }
            mDatasetAddedKey.add(item.mPkey);
        }

        //adding option array
        int multiIdx = 1;
        // Inserts the option rows after their sources with the same multiIdx offset as for older
        // pages.
        for (int i = 0; i < topAndBottomChat.size(); i++) {
            int position = topAndBottomChat.keyAt(i);
            Chat temp = topAndBottomChat.valueAt(i);
            items.add(position + multiIdx, temp);
            mDatasetAddedKey.add(temp.mPkey);
            multiIdx++;
        }

        // insert cached local messages after the message given by their afterKey.
        if (mCachedChats.size() > 0) {
            // Each stored unsent row whose mAfterKey contains a server item's pkey is inserted
            // right after that item; i++ keeps several matches in order and stops the loop from
            // treating them as anchors. An image row is kept only when its local file still
            // exists, otherwise it leaves storage. Each match leaves mCachedChats, so it merges
            // once; rows whose anchor is not in this response wait for a later one.
            for (int i = 0; i < items.size(); i++) {
                Chat item = items.get(i);
                for (int y = 0; y < mCachedChats.size(); y++) {
                    Chat temp = mCachedChats.get(y);
                    if (temp.mAfterKey.contains(item.mPkey)) {
                        // When the cached entry is an image, it is kept only if the file at its
                        // mTempImageUrl exists. Otherwise it is deleted from storage.
                        if (temp.mType.equalsIgnoreCase("image")) {
                            File file = temp.mTempImageUrl != null ? new File(temp.mTempImageUrl) : null;
                            if (file != null && file.exists()) {
                                i++;
                                items.add(i, temp);
                            } else { // if file not exist on local, delete the datas.
                                ChatDetailStorageHelper.removeChatDetail(getContext(), mUserKey, temp);
                            }
                        } else {
                            i++;
                            items.add(i, temp);
                        }
                        mCachedChats.remove(y);
                        y--;
                    }
                }
            }
        }


        // New rows, including merged cached rows, are appended at the end.
        mDataset.addAll(items);

        this.mCanUseBlock = canUseBlock;
        // Super message alert texts are updated only when the server sends them.
        if (otherData != null && otherData.containsKey("activateSuperMsgAlert")) {
            mSuperMsgAlert_activate = String.valueOf(otherData.get("activateSuperMsgAlert"));
        }
        if (otherData != null && otherData.containsKey("deactivateSuperMsgAlert")) {
            mSuperMsgAlert_deactivate = String.valueOf(otherData.get("deactivateSuperMsgAlert"));
        }
        // Rebuilds the options menu so the block item follows the new mCanUseBlock.
        getAppCompatActivty().invalidateOptionsMenu(); // for resume refresh
        this.tips = tips;
        this.showHeartSymbol = showHeartSymbol;
        this.isShowVIPAlert = isShowVipAlert;

        setTopAlert();

        if (mContext instanceof ChatDetailActivity) {
            ((ChatDetailActivity) mContext).setShowStickerIcon(showStickerIcon);
        }

        // The "0" conversation keeps the input bar hidden; any other conversation shows it after
        // the first load.
        if (mUserKey.equals("0")) {
            chatInputContainer.setVisibility(View.GONE);
        } else {
            chatInputContainer.setVisibility(View.VISIBLE);
        }

        // scroll chat view to last message page.
        if (mDataset != null && mDataset.size() > 0 && items != null && items.size() > 0) {
            // Scrolls to the bottom only when this response added rows, so a reload with nothing
            // new leaves the reading position alone.
            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPosition(mDataset.size() - 1);
        }

        // The adapter is built on the first successful load and after a reset, and it takes the
        // reply options and member info known at that moment; later loads only notify it.
        if (mChatDetailAdapter == null) {
            mChatDetailAdapter = new ChatDetailAdapter(getContext(), mDataset, replyOption1, replyOption2, replyOption3);
            mChatDetailAdapter.mActivity = getAppCompatActivty();
            mChatDetailAdapter.mIsSystemMsg = mIsSystemMsg;
            mChatDetailAdapter.mUserPhoto = mMemberPhoto;
            mChatDetailAdapter.mUserName = mMemberName;
            mChatDetailAdapter.mUserKey = mUserKey;
            mChatDetailAdapter.setOnReplyOptionClickListener(new ChatDetailAdapter.OnReplyOptionClickListener() {
                @Override
                public void onReplyOptionClick(View view, int type, int id) {
                    replyDating(type, id);
                }
            });
            mChatDetailAdapter.setOnImageLoadListener(new ChatDetailAdapter.OnImageLoadListener() {
                @Override
                public void onImageMessageLoaded(View view, int id) {
                    // Once the user has scrolled, loaded images no longer pull the list down;
                    // otherwise the jump to the last row waits 150 ms.
                    if (mUserScrolled) return;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.scrollToPosition(mDataset.size() - 1);
                        }
                    }, 150);
                }
            });
            mChatDetailAdapter.setOnItemClickListener(new ChatDetailAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }

                @Override
                public void onResendClick(View view, final int position) {
                    // Offers resend, delete and cancel for a failed row. An image row's title is
                    // its upload error or a default text, and the resend entry is left out when
                    // that error is the file-not-found message; resend goes through the same
                    // AddPhoto or addMsg call as the first attempt.
                    if (!isRemoving() && getAppCompatActivty() != null && !isDetached() && isAdded() && getView() != null) { // avoid user press quickly and close the activity.

                        if (mDataset != null && mDataset.size() != 0 && mDataset.get(position) != null) {
                            final Chat current = mDataset.get(position);
                            String msg = getContext().getResources().getString(R.string.Activity_Msg_Alert_Title);

                            if (current.mType.equalsIgnoreCase("image")) {
                                if (current.mTempImageUrlError != null && current.mTempImageUrlError.length() > 0)
                                    msg = current.mTempImageUrlError;
                                else
                                    msg = getContext().getResources().getString(R.string.chat_photo_not_uploaded);
                            }

                            AppAlertView alert = new AppAlertView(getContext());
                            alert.setTitle(msg);
                            if (current.mType.equalsIgnoreCase("image")) {
                                if (!msg.equalsIgnoreCase(getContext().getResources().getString(R.string.photo_upload_failure_reason_file_not_found))) { // file exist
                                    alert.addButton(R.string.chat_option_resend_msg, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Object file_byte = current.getFileData(getContext(), new File(current.mTempImageUrl));
                                            int rotation = ImagePicker.getRotationFromFile(getContext(), Uri.parse(current.mTempImageUrl));
                                            if (file_byte != null) {
                                                current.mSending = true;
                                                mChatRequest.AddPhoto(file_byte, current.mLocalKey, rotation);
                                                mChatDetailAdapter.notifyItemChanged(position);
                                            }
                                        }
                                    });
                                }

                            } else {
                                alert.addButton(R.string.chat_option_resend_msg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        current.mSending = true;
                                        mChatRequest.addMsg(mRandomKey, current.mMessage.trim(), "", current.mLocalKey, current.mType, current.mIsSuperMsg);
                                        mChatDetailAdapter.notifyItemChanged(position);
                                    }
                                });
                            }
                            alert.addButton(R.string.chat_option_delete_msg, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Deleting removes the row from the list and its stored copy,
                                    // so it is not merged back on a later load.
                                    Chat removedItem = mDataset.remove(position);
                                    mChatDetailAdapter.notifyItemRangeRemoved(position, 1);
                                    mChatDetailAdapter.notifyItemChanged(position, mDataset.size());
                                    ChatDetailStorageHelper.removeChatDetail(getContext(), mUserKey, removedItem);
                                }
                            });
                            alert.addButton(R.string.general_cancel, null);
                            alert.setIsList(true);
                            alert.show();
                        }
                    }
                }

                @Override
                public void onPhotoClick(View view, int position) {
                    // Builds a gallery from every server image row, skipping nulls and local rows
                    // and changing "_s2" to "_s1" in each URL. The tapped image's index is the
                    // gallery size when its URL matches; for images at rows 2, 5 and 9, tapping
                    // row 5 opens index 1.
                    ArrayList<Photo> photos = new ArrayList<>();
                    String url = mDataset.get(position).mMessage != null ? mDataset.get(position).mMessage : "";

                    int imagePosition = -1;

                    for (int i = 0; i < mDataset.size(); i++) {
                        Chat temp = mDataset.get(i);
                        if (temp == null || (temp.mLocalKey != null && temp.mLocalKey.length() > 0)) {
                            continue;
                        }
                        if (temp.mType.equalsIgnoreCase("image")) {
                            String tempUrl = temp.mMessage;
                            if (tempUrl.toLowerCase().contains("_s2")) {
                                tempUrl = tempUrl.replace("_s2", "_s1");
                            }

                            if (temp.mMessage.equalsIgnoreCase(url)) {// found the same
                                imagePosition = photos.size();
                            }
                            photos.add(new Photo(tempUrl));
                        }
                    }

                    // The browser opens only when the tapped image is among the server rows; local
                    // images are not opened.
                    if (imagePosition >= 0 && photos.size() > 0) {
                        Intent intent = new Intent(getContext(), ImageBrowserActivity.class);
                        intent.putParcelableArrayListExtra("photoUrlArrayList", photos);
                        intent.putExtra("position", imagePosition);
                        intent.putExtra("placeholderImage", R.drawable.empty_photo_placeholder);
                        intent.putExtra("errorImage", R.drawable.empty_photo_placeholder);
                        mContext.startActivity(intent);
                    }
                }

                @Override
                public void onMemberPhotoClick(View view, int position) {
                    // A tap on the member avatar acts like a tap on the activity's profile
                    // picture.
                    if (mContext instanceof ChatDetailActivity) {
                        ((ChatDetailActivity) mContext).getProfilePicImage().performClick();
                    }
                }

                @Override
                public void onMessageUrlClick(View view, String url) {
                    // Only links containing "photo/private" are handled: the deep link's code
                    // parameter is checked with the server, and
                    // didPhotoRequest_CheckPrivatePhotoCode hides the progress view again.
                    if (url.toLowerCase().contains("photo/private")) {
                        Map<String, String> data = DeepLink.GetDeepLinkData(url);
                        if (data != null && data.size() > 0) {
                            progress_layout.setVisibility(View.VISIBLE);

                            String photoCode = data.get("code");
                            mPhotoRequest.checkPrivatePhotoCode(photoCode);
                        }
                    }
                }
            });
            recyclerView.setAdapter(mChatDetailAdapter);
        } else {
            mChatDetailAdapter.notifyDataSetChanged();
        }

        // A finished load ends the system-message add, so timer and push reloads resume.
        if (isAddingSystemMsg) {
            isAddingSystemMsg = false; // add finish

        }

        if (isLoadingMsg) {
            isLoadingMsg = false;
        }

        // loading finished.
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);

        // Runs one postponed reload; the gate was reopened just above, so it is sent at once.
        if (mRequestQueue.size() > 0) {
            mRequestQueue.remove(0);
            loadConversation();
        }
    }


    @Override
    public void didChatRequest_RemoveConversationFinished(String message) {

        // Returns a RemoveConversation result, then offers a report with isState true, so the chat
        // closes whether the user reports or declines.
        View.OnClickListener clickListener = (v) -> {

            returnIntent = new Intent();
            returnIntent.putExtra("memberKey", mUserKey);
            returnIntent.putExtra("action", "RemoveConversation");
            getAppCompatActivty().setResult(Activity.RESULT_OK, returnIntent);
            showReportUserComfirmAlert(true);
        };
        if (message != null && !message.isEmpty()) {
            AppAlertView alert = new AppAlertView(mContext);
            alert.setTitle(mContext.getResources().getString(R.string.Activity_Msg_Alert_Title));
            alert.addMessage(message);
            alert.addButton(R.string.general_confirm, clickListener);
            alert.show();
        } else {
            clickListener.onClick(null);
        }
    }

    @Override
    public void didChatRequest_UnreadCountFinished(int totalCount) {

    }

    @Override
    public void goToTop() {
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    /**
     * Stores the blocked state and redraws the top banner, which shows the block notice whenever
     * the flag is set.
     */
    private void setBlockIcon(boolean bBlocked) {
        this.isBlocked = bBlocked;

        setTopAlert();
    }


    @Override
    public void onNotification(NotificationCenter.Notification notify) {

        // A chat listing refresh notification triggers an incremental reload, subject to the load
        // gate.
        if (notify.getId() == NotificationCenter.NotificationID.REFRESH_CHAT_LISTING) {
            loadConversation();
        }
    }

    @Override
    public void didImagePickerChooseAlbum(ImagePicker picker) {
    }

    @Override
    public void didImagePickerChooseCamera(ImagePicker picker) {
    }

    @Override
    public void didImagePickerCancelled(ImagePicker picker) {
    }

    @Override
    public void didPhoneVerificationRequest_VerifyCodeFinished(boolean isSuccess, int errorState, String message) {
        progress_layout.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(message)){
            AppAlertView alert = new AppAlertView(mContext);
            alert.setTitle(isSuccess ? R.string.sms_code_verify_success_title : R.string.Activity_Msg_Alert_Title);
            alert.addMessage(message);
            alert.addButton(R.string.general_confirm, null);
            alert.show();
        }
    }

    @Override
    public void didPhoneVerificationRequest_Error(PhoneVerificationRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        progress_layout.setVisibility(View.GONE);
        if (!GeneralHelper.isForceReLogin(getContext(), errorType, connectionResponseCode)) {
            AppGlobal.showAlertConfirmOnly(getContext(), AppGlobal.showErrorMeesageWithType(getContext(), message, errorType, this, request, requestType, connectionResponseCode), null);
        }
    }

    @Override
    public void didPhotoRequest_CheckPrivatePhotoCode(boolean isSuccess, String code, String userPkey, String randomKey, String errorIconUrl, String errorTitle, String errorDesc) {
        // A valid private photo code is stored in preferences, the private photo listing is marked
        // to reload and scroll to the top, the main screen switches to private photos and the chat
        // activity closes; an invalid code opens the error dialog with the server's icon, title
        // and text.
        progress_layout.setVisibility(View.GONE);
        if (isSuccess) {
            Pref.setPref(mContext,"SharePrivatePhotoCode",code);

            // Reload ContactPrivatePhoto
            DataLoader.SharedLoader(getContext()).getDataWithKey("PhotoListing_AllMemberPrivate").mReloadNow = true;
            DataLoader.SharedLoader(getContext()).getDataWithKey("PhotoListing_AllMemberPrivate").mIsScrollToTop = true;

            // go to Receive Private Photo Folder Activity

            MainContentActivity.showPrivatePhoto();

            // close Chat Details
            ((Activity)mContext).finish();
        } else {
            // go to error message dialog
            Intent intent1 = new Intent(mContext, ErrorMessageDialog.class);
            intent1.putExtra("iconURLL", errorIconUrl);
            intent1.putExtra("title", errorTitle);
            intent1.putExtra("desc", errorDesc);
            mContext.startActivity(intent1);
            AnimationHelper.intentDialogAnimation(mContext);
        }
    }

    @Override
    public void didPhotoRequest_Error(PhotoRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData popupOrRedirectData, int position, String photoPkey) {
        // Hides the progress view shown for the link check and shows the error unless a new login
        // is forced.
        progress_layout.setVisibility(View.GONE);
        if (!GeneralHelper.isForceReLogin(getContext(), errorType, connectionResponseCode)) {
            AppGlobal.showAlertConfirmOnly(getContext(), AppGlobal.showErrorMeesageWithType(getContext(), message, errorType, this, request, requestType, connectionResponseCode), null);
        }
    }


    @Override
    public void didDatingReply(DatingEventRequest request, String message, int position, int redirectActionType, int showPopUpType, ArrayList<PhoneCountryCode> countryCodeArrayList, String userCountry, String desc, String smsProvider, boolean showHaveCodeBtn) {

        // Removes the row at the position carried by the reply request, then fetches newer
        // messages.
        mDataset.remove(position);
        mChatDetailAdapter.notifyItemRemoved(position);

        loadConversation(false);

    }

    @Override
    public void didDatingEventError(DatingEventRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData popupOrRedirectData, int position) {

        // Clears the sending state of the row that carried the reply. When PopupOrRedirectHelper
        // shows nothing, a non-empty error message is shown in an alert.
        if (position >= 0) {
            Chat item = mDataset.get(position);
            item.mSending = false;

            mChatDetailAdapter.notifyDataSetChanged();
        }

        ActivityResultHelper.Callback callback = new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onActivityResult_Processing(boolean isProcessing) {

            }

        };
        if (!PopupOrRedirectHelper.show(getActivity(), popupOrRedirectData, true, callback)) {
            if (message != null && !message.isEmpty()) {
                AppGlobal.showAlertConfirmOnly(getContext(), AppGlobal.showErrorMeesageWithType(getContext(), message, errorType, this, request, requestType, connectionResponseCode), null);
            }
        }
    }

    public void onRecyclerViewClicked() {
        // Only when the host is exactly ChatDetailActivity: the sticker panel is hidden, and the
        // input loses focus and the keyboard closes only when the input had focus.
        if (getAppCompatActivty() != null && getAppCompatActivty().getClass() == ChatDetailActivity.class) {
            ((ChatDetailActivity) getAppCompatActivty()).hiddenStickerView();
            if (etChatInput.isFocused()) {
                etChatInput.clearFocus();
                AppGlobal.HiddenSoftKeyboard(getAppCompatActivty());
            }
        }
    }
}
