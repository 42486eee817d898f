package com.melvetra.app.content.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.activity.Quota.PopupOrRedirectHelper;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.base.RecyclerViewScrollListener;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.contactInfo.ContactExchangePopup;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.userbcchat.UserBCChatActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.GlideHelper;
import com.melvetra.app.content.helper.ReportHelper;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.fcm.MyFcmListenerService;
import com.melvetra.app.request.ChatRequest;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.ReportUserRequest;
import com.melvetra.app.request.SMSVerifyInfo;
import com.melvetra.app.request.UserBCChatRequest;

import java.util.ArrayList;
import java.util.Map;

public class ChatMemberListFragment extends BaseFragment implements DataLoader.DataLoaderDelegate, ChatRequest.ChatMemberListDelegate, UserBCChatRequest.CheckHasRightDelegate, ReportHelper.ReportHelperDelegate {
    private final int RequestCode_ChatDetailActivity = 1001;
    private final int RequestCode_UserBCChatMsgPopup = 1002;
    private Context mContext;
    private ChatMemberListAdapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private ChatRequest mChatRequest;
    private View view;
    private DataObject mDataDict;
    private RelativeLayout rlEmptyView,notifyCountLayout;
    private ImageView ivEmptyLogo,ivTipsIcon;
    private TextView tvEmptyDesc,tvTipsContent;
    private ChatMemberEmptyListAdapter emptyListAdapter;
    private RecyclerView recyclerView, emptyRecyclerView;
    private LinearLayout tipsLayout;
    private GridLayoutManager emptyListLayoutManager;
    private RecyclerViewScrollListener mRecyclerViewScrollListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button btnSendMsg;
    private OnUpdateMemberListSetListener mOnUpdateMemberListSetListener;
    private ArrayList<Member> emptyDataSet = new ArrayList<>();
    private ArrayList<Member> mDataset = new ArrayList<>();
    private boolean mIsViewLoaded = false;
    private UserBCChatRequest mUserBCChatRequest;
    private boolean isHasUserBCChatRight = false;
    private int checkRightApiStatus = 1; // 1 = init, 2 = requesting, 3 = success, 4 = failed
    private String checkRightApiMessage;
    private int index = 0;
    public String mDataKey = "ChatListing_AllMember";
    private boolean isManualRefresh = false;
    private boolean isShowReadAll;
    private GCMListener gcmListener;


    @Override
    public void ReportHelperAddFinish(String message, String selectedReason, String ReportUserKey) {
        if (mDataset != null) {
            for (int i = 0; i < mDataset.size(); i++) {
                if (mDataset.get(i) != null && mDataset.get(i).mPkey.equals(ReportUserKey)) {
                    mDataset.remove(i);
                    break;
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        isManualRefresh = false;
        refresh();
    }

    @Override
    public void ReportHelperError(ReportUserRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {

    }

    @Override
    public void ReportHelperRemoveFinish(String message, String ReportUserKey) {

    }

    public interface OnUpdateMemberListSetListener {
        void onUpdateMemberListSet(int requestCode, int resultCode, Intent data, String action, int memberKey);
    }

    public void setOnUpdateMemberListSetListener(OnUpdateMemberListSetListener listener) {
        this.mOnUpdateMemberListSetListener = listener;
    }

    @Override
    public void didChatRequest_ReadAllMsgFinished(String message) {
        MainContentActivity.readAllChatData();
    }

    public void readAllData() {
        if (mDataset != null) {
            for (int i = 0; i < mDataset.size(); i++) {
                if (mDataset.get(i) != null &&  mDataset.get(i).unreadEmailNum > 0) {
                    mDataset.get(i).unreadEmailNum = 0;
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            showOrHideUnreadButton();
        }
    }

    @Override
    public void didChatRequest_ReadSuperMsg(ChatRequest request, String message, String msgPkey) {
        for (Member member : mDataset) {
            if (member != null && member.messageKey != null && member.messageKey.equalsIgnoreCase(msgPkey)) {
                member.hasReadSuperMsg = true;
            }
        }
    }

    @Override
    public void didChatRequest_Error(ChatRequest request, ETConnection ETConnection, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, Map<String, Object> errorDataObject) {
        if (requestType != 12) {
            if (!GeneralHelper.isForceReLogin(getContext(), errorType, connectionResponseCode) && !PopupOrRedirectHelper.show(getAppCompatActivty(), redirectActionType, showPopUpType, errorDataObject, null)) {
                // show error message
                AppGlobal.showAlertConfirmOnly(getContext(), AppGlobal.showErrorMeesageWithType(getContext(), message, errorType, this, request, requestType, connectionResponseCode), null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataLoader.SharedLoader(getContext()).removeDelegate(this);
        ReportHelper.getSharedHelper(getContext()).removeDelegate(this);
    }

    public static ChatMemberListFragment newInstance(int sectionNumber, String dataKey) {
        ChatMemberListFragment fragment = new ChatMemberListFragment();
        fragment.mDataKey = dataKey;

        fragment.index = sectionNumber;
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        args.putString("datakey",dataKey);
        fragment.setArguments(args);
        return fragment;
    }

    public ChatMemberListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat_member_list, container, false);
        mContext = getAppCompatActivty();

        ReportHelper.getSharedHelper(getContext()).addDelegate(this);
        findViewById();
        initChatList(view);
        setupEmptyView();

        mIsViewLoaded = true;
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (MainContentActivity.sMainContentActivity != null && MainContentActivity.sMainContentActivity.mCurrentFragment != null
                && MainContentActivity.sMainContentActivity.mCurrentFragment.getClass() == ChatSelectFragment.class) {

            if (!mDataKey.equalsIgnoreCase("ChatListing_DatingMember")){
                inflater.inflate(R.menu.menu_read_all, menu);
                MenuItem markAsReadMenu = menu.findItem(R.id.action_mark_as_read);
                markAsReadMenu.setVisible(isShowReadAll);  
            }          
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_mark_as_read:
                readAll();
                    return true;
            default:
                // Execute the regular menu actions
                return super.onOptionsItemSelected(item);

        }
    }

    private void readAll(){
        new AppAlertView(getAppCompatActivty()).setTitle(R.string.chat_member_mark_all_read_title).addMessage(R.string.chat_member_mark_all_read_msg).
                addButton(R.string.general_cancel, null)
                .addButton(R.string.general_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mChatRequest.readAllMsg();
                    }
                })
                .show();
    }

    private void findViewById() {
        rlEmptyView = view.findViewById(R.id.rlEmptyView);
        emptyRecyclerView = view.findViewById(R.id.chatMemberEmptyRecyclerView);
        tvEmptyDesc = view.findViewById(R.id.tvEmptyDesc);
        btnSendMsg = view.findViewById(R.id.btnSendMsg);
        ivEmptyLogo = view.findViewById(R.id.ivEmptyLogo);
        tipsLayout = view.findViewById(R.id.tips_layout);
        ivTipsIcon = view.findViewById(R.id.ivTipsIcon);
        tvTipsContent = view.findViewById(R.id.tvTipsContent);
    }

    private void initChatList(View v) {
        // Progress ProgressBar
        v.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);

        // Create RecyclerView
        recyclerView = v.findViewById(R.id.fragment_recycler_view);
        recyclerView.setHasFixedSize(false);

        // Use a linear layout manager
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        mRecyclerViewScrollListener = new RecyclerViewScrollListener(getContext()) {
            @Override
            public void onLoadMore(int page, String firstShowTime) {
                if (mDataDict.mIsRequesting) {
                    return;
                }
                mDataset.add(null);
                mAdapter.notifyItemInserted(mDataset.size() - 1);
                DataLoader.SharedLoader(getContext()).requestChatListing(mDataKey);
            }

            @Override
            public void onPreloadLoadMore(int visibleTopStart, int visibleTopEnd, int visibleBottomStart, int visibleBottomEnd) {
                GlideHelper.cancelPreloadImage(getContext());
                if (mDataset != null) {
                    for (int i = visibleTopStart; i <= visibleTopEnd; i++) {
                        if (i < mDataset.size() && i >= 0) {
                            //preload image upper
                            if (mDataset.get(i) != null) {
                                String photoUrl = AppGlobal.getPhotoUrl(mDataset.get(i).mPhoto);
                                if (getContext() != null) {
                                    GlideHelper.preloadImage(getContext(), photoUrl);
                                }
                            }
                        }
                    }
                    for (int i = visibleBottomStart; i <= visibleBottomEnd; i++) {
                        if (i < mDataset.size() && i >= 0) {
                            //preload image lower
                            if (mDataset.get(i) != null) {
                                String photoUrl = AppGlobal.getPhotoUrl(mDataset.get(i).mPhoto);
                                if (getContext() != null) {
                                    GlideHelper.preloadImage(getContext(), photoUrl);
                                }
                            }
                        }
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(mRecyclerViewScrollListener);

        //swipe refresh layout
        swipeRefreshLayout = v.findViewById(R.id.sl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (DataLoader.SharedLoader(getContext()).canRefresh(mDataKey)) {
                    DataLoader.SharedLoader(getContext()).keepOldDataForErrorUse(mDataKey);
                    refresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        mChatRequest = new ChatRequest(mContext);
        mChatRequest.mChatMemberListDelegate = this;

        mUserBCChatRequest = new UserBCChatRequest(mContext);
        mUserBCChatRequest.mCheckHasRightDelegate = this;
    }

    @Override
    public void willBeDisplayed() {
        if (!mIsViewLoaded) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    willBeDisplayed();
                }
            }, 100);
        } else {
            super.willBeDisplayed();

            DataLoader.SharedLoader(getContext()).addDelegate(this);
            registerGCMListener();

            DataObject currentData = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);

            if (currentData.mReloadNow) {
                currentData.mReloadNow = false;
                isManualRefresh = true;
                DataLoader.SharedLoader(getContext()).reloadDataWithKey(getContext(), mDataKey);
                mDataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
            } else {
                DataLoader.SharedLoader(getContext()).getOtherData(mDataKey);
                if (mDataDict == null || currentData.mIsLoaded) {
                    if (mDataDict != null)    {
                        if (recyclerView != null && !mDataDict.mFirstShowTime.equals(currentData.mFirstShowTime)) {
                            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                        }
                    }
                    mDataDict = (DataObject) currentData.clone();
                }
            }

            mDataDict.mIsUsing = true;

            if (mDataDict.mIsRequesting) {
                view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            } else if (mDataDict.mIsLoaded || mDataDict.mIsLastPage) {
                view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                showMemberData();
            } else {
                view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                DataLoader.SharedLoader(getContext()).requestChatListing(mDataKey);
            }
        }
    }

    @Override
    public void willBeHidden() {
        super.willBeHidden();
        DataLoader.SharedLoader(getContext()).removeDelegate(this);
        removeGCMListener();
    }

    @Override
    public void refresh() {
        isManualRefresh = true;
        DataLoader.SharedLoader(getContext()).clearDataWithKey(mDataKey);
        DataLoader.SharedLoader(getContext()).requestChatListing(mDataKey);
    }

    @Override
    public void goToTop() {
        if (getArguments().getInt("index", 0) >= 0 && recyclerView != null) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    public void UpdateChatMember(Intent data, String action, int memberKey) {
        int updateIndex = -1;
        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i) == null) {
                continue;
            }
            if (mDataset.get(i).mPkey.equals(String.valueOf(memberKey))) {
                updateIndex = i;
                break;
            }
        }
        if (updateIndex > -1) {
            switch (action) {
                case "UpdateMemberListLatestMsg":
                    Member member = mDataset.get(updateIndex);
                    if (data.hasExtra("latestMessage") && !data.getStringExtra("latestMessage").trim().isEmpty()) {
                        member.latestMessage = data.getStringExtra("latestMessage");
                    }
                    if (data.hasExtra("latestMessageHide")) {
                        member.isHideLatestMessage = data.getBooleanExtra("latestMessageHide", false);
                    }
                    if (data.hasExtra("latestType") && !data.getStringExtra("latestType").trim().isEmpty()) {
                        member.mChatMessageType = data.getStringExtra("latestType");
                    }
                    if (data.hasExtra("isBlocked")) {
                        member.mIsBlocked = data.getBooleanExtra("isBlocked", false);
                    }
                    if (data.hasExtra("msgDateTimeText")) {
                        member.msgDateTimeText = data.getStringExtra("msgDateTimeText");
                    }
                    if (data.hasExtra("msgTimeText")) {
                        member.msgTimeText = data.getStringExtra("msgTimeText");
                    }
                    mAdapter.notifyDataSetChanged(); // Update view
                    break;
                case "ClearUnreadNum":
                    Member member2 = mDataset.get(updateIndex);
                    member2.unreadEmailNum = 0;
                    mAdapter.notifyDataSetChanged(); // Update view
                    showOrHideUnreadButton();
                    break;
                case "RemoveConversation":
                    Member member3 = mDataset.get(updateIndex);
                    if (mDataDict.mListingData.contains(member3)) {
                        mDataDict.mListingData.remove(member3);
                    }
                    mDataset.remove(mDataset.get(updateIndex));
                    mAdapter.notifyDataSetChanged(); // Update view
                    showOrHideUnreadButton();
                    // when member list is empty show LoadingView
                    if (mDataDict.mListingData.size() == 0) {
                        refresh();
                        view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode_UserBCChatMsgPopup) {
                refresh(); // refresh chat listing
                view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            } else if (requestCode == RequestCode_ChatDetailActivity) {
                if (data.hasExtra("memberKey") && data.hasExtra("action")) {
                    if (mOnUpdateMemberListSetListener != null) {
                        mOnUpdateMemberListSetListener.onUpdateMemberListSet(requestCode, resultCode, data, data.getStringExtra("action"), Integer.parseInt(data.getStringExtra("memberKey")));
                    } else {
                        UpdateChatMember(data, data.getStringExtra("action"), Integer.parseInt(data.getStringExtra("memberKey")));
                    }
                }
            }
        }
    }

    //region Empty Layout
    private void setupEmptyView() {
        checkRightApiStatus = 2;
        mUserBCChatRequest.checkHasRight();

        emptyRecyclerView.setHasFixedSize(false);
        emptyListLayoutManager = new GridLayoutManager(mContext, 3);
        emptyRecyclerView.setLayoutManager(emptyListLayoutManager);

        emptyListAdapter = new ChatMemberEmptyListAdapter(mContext, emptyDataSet);
        emptyRecyclerView.setAdapter(emptyListAdapter);

        ivEmptyLogo.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.ic_love_message));
        String appName = mContext.getResources().getString(R.string.app_name);
        tvEmptyDesc.setText(mContext.getResources().getString(R.string.chat_member_empty_desc2, appName, AppGlobal.mMember().mGender != null && AppGlobal.mMember().mGender.trim().toLowerCase().equals("female") ? mContext.getResources().getString(R.string.general_male) : mContext.getResources().getString(R.string.general_female)));
        btnSendMsg.setText(mContext.getResources().getString(R.string.chat_member_empty_send_btn, AppGlobal.mMember().isFemale() ? mContext.getResources().getString(R.string.general_boys) : mContext.getResources().getString(R.string.general_girls)));

        emptyListAdapter.setDelegateListener(new ChatMemberEmptyListAdapter.Delegate() {
            @Override
            public void onItemClick(View itemView, ChatMemberEmptyListAdapter.ViewHolder holder, int i) {
                Member member = emptyDataSet.get(i);
                if (member != null) {
                    member.isSelected = !member.isSelected;
                    if (member.isSelected) {
                        holder.setSelected();
                    } else {
                        holder.setUnSelected();
                    }
                }
            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });
        btnSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRightApiStatus == 2) {
                    return;
                }
                if (checkRightApiStatus == 4 || checkRightApiStatus == 1) {
                    mUserBCChatRequest.checkHasRight();
                    if (checkRightApiStatus == 4 && checkRightApiMessage != null && checkRightApiMessage.length() > 0) {
                        new AppAlertView(getAppCompatActivty()).setTitle(R.string.general_message).addMessage(checkRightApiMessage).addButton(R.string.general_confirm, null).show();
                    }
                    return;
                }

                if (!isHasUserBCChatRight) {
                    showVipPrompt();
                } else {

                    String userPkeyList = "";
                    for (Member member : emptyDataSet) {
                        if (member.isSelected) {
                            userPkeyList = userPkeyList + (userPkeyList.isEmpty() ? "" : ",") + member.mRandomKey;
                        }
                    }
                    if (userPkeyList.isEmpty()) {
                        Toast.makeText(getContext(), getResources().getString(R.string.chat_member_empty_send_error), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (MyApplication.getApplication().mCurrentActivity.getClass().equals(UserBCChatActivity.class)) {
                        return;
                    }
                    Intent intent = new Intent(getAppCompatActivty(), UserBCChatActivity.class);
                    intent.putExtra("comeFrom", String.valueOf(0));
                    intent.putExtra("randomKeys", userPkeyList);
                    startActivityForResult(intent, RequestCode_UserBCChatMsgPopup);
                    AnimationHelper.intentDialogAnimation(mContext);
                }
            }
        });
    }
    private void showEmptyView() {
        swipeRefreshLayout.setVisibility(View.GONE);
        view.findViewById(R.id.rlDatingEmptyView).setVisibility(View.VISIBLE);
        if(index == 0){
            TextView textView = view.findViewById(R.id.tvContent);
            textView.setText(mContext.getResources().getString(R.string.chatlisting_emptyallmsg));
        }else{
            TextView textView = view.findViewById(R.id.tvContent);
            textView.setText(mContext.getResources().getString(R.string.chatlisting_emptydatingmsg));
        }
        view.findViewById(R.id.btnAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainContentActivity.showDatingView(0,false,false);
            }
        });
        rlEmptyView.setVisibility(emptyDataSet.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showNormalView() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        rlEmptyView.setVisibility(View.GONE);
        view.findViewById(R.id.rlDatingEmptyView).setVisibility(View.GONE);
    }

    private void showVipPrompt() {
        Intent intent = new Intent(mContext, PaymentPlanActivity.class);
        startActivity(intent);
        AnimationHelper.intentExistSlideTopEnterSlideBottom(mContext);
    }

    private void dismissLoadMoreProgressBar(){
        if (mDataset != null && mAdapter != null && mDataset.size() > 0) {
            if (mDataset.get(mDataset.size() - 1) == null) {
                mDataset.remove(mDataset.size() - 1);
                mAdapter.notifyItemRemoved(mDataset.size());
            }
        }
    }

    public void registerGCMListener(){
        if (gcmListener == null) {
            gcmListener = new GCMListener();
        }
        MyFcmListenerService.addListener(gcmListener);
    }

    public void removeGCMListener(){
        MyFcmListenerService.removeListener(gcmListener);
    }

    //region GCM
    class GCMListener implements MyFcmListenerService.PlayServiceGCMReceiverListener {

        @Override
        public void didPlayServiceReceiverReceiveMessage(Bundle data) {
            if (data.containsKey("isChatNotification")) {
                if (!mDataDict.mIsRequesting) {
                    didDataLoadRefresh("ChatListing_AllMember");
                    didDataLoadRefresh("ChatListing_DatingMember");
                }
            }
        }
    }

    public void showMemberData() {

        if (!isAdded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMemberData();
                }
            }, 100);
            return;
        }

        DataObject currentData = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
        if (mDataDict == null || (currentData.mIsLoaded && !currentData.mIsRequesting)) {
            mDataDict = (DataObject) currentData.clone();
        }
        mRecyclerViewScrollListener.firstShowTime = mDataDict.mFirstShowTime;
        mRecyclerViewScrollListener.isLastPage = mDataDict.mIsLastPage;
        mDataset.clear();
        mDataset.addAll(mDataDict.mListingData);

        if (mDataDict.mCurrentPage == 1) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
        if (mDataDict.mTips != null && !mDataDict.mTips.isEmpty()) {
            tipsLayout.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, PaymentPlanActivity.class);
                intent.putExtra("comeFrom", 7);
                startActivity(intent);
                AnimationHelper.intentExistSlideTopEnterSlideBottom(mContext);
            });
            tipsLayout.setVisibility(View.VISIBLE);
            tvTipsContent.setText(mDataDict.mTips);

            if (mDataDict.mTipsIcon != null && !mDataDict.mTipsIcon.isEmpty()) {
                Glide.with(getContext()).load(mDataDict.mTipsIcon).into(ivTipsIcon);
                ivTipsIcon.setVisibility(View.VISIBLE);
            } else {
                ivTipsIcon.setVisibility(View.GONE);
            }
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
        showOrHideUnreadButton();
        dismissLoadMoreProgressBar();
        if (mDataDict.mIsEmptyList) {
            emptyDataSet.clear();
            emptyDataSet.addAll(mDataDict.getOtherListingData("randomMemberDatas"));
            for (Member m : emptyDataSet) {
                if (m != null) {
                    m.isSelected = true;
                }
            }
            emptyListAdapter.notifyDataSetChanged();
            showEmptyView();
        } else {
            showNormalView();
            if (mAdapter == null) {
                mAdapter = new ChatMemberListAdapter(getContext(), mDataset, "3");
                mAdapter.mIsEmptyMemberList = mDataDict.mIsEmptyList;
                mAdapter.setDelegateListener(new ChatMemberListAdapter.Delegate() {
                    @Override
                    public void onItemClick(View itemView, int position) {

                        Intent intent = new Intent(itemView.getContext(), ChatDetailActivity.class);
                        intent.putExtra("randomKey", mAdapter.mDataset.get(position).mRandomKey);
                        intent.putExtra("memberKey", mAdapter.mDataset.get(position).mPkey);
                        intent.putExtra("memberPhoto", mAdapter.mDataset.get(position).mPhoto);
                        intent.putExtra("memberName", mAdapter.mDataset.get(position).mName);
                        intent.putExtra("memberAge", mAdapter.mDataset.get(position).mAge);
                        intent.putExtra("memberLocation", mAdapter.mDataset.get(position).mLocation);
                        intent.putExtra("memberIndustry", mAdapter.mDataset.get(position).mIndustry);
                        intent.putExtra("isBlocked", mAdapter.mDataset.get(position).mIsBlocked);
                        intent.putExtra("comefrom", "ChatListing");
                        startActivityForResult(intent, RequestCode_ChatDetailActivity);
                        if (mOnUpdateMemberListSetListener != null) {
                            mOnUpdateMemberListSetListener.onUpdateMemberListSet(0, Activity.RESULT_OK, null, "ClearUnreadNum", Integer.parseInt(mAdapter.mDataset.get(position).mPkey));
                        } else {
                            UpdateChatMember(null, "ClearUnreadNum", Integer.parseInt(mAdapter.mDataset.get(position).mPkey));
                        }
                    }

                    @Override
                    public void setEmptyViewContent(ChatMemberListAdapter.EmptyViewHolder emptyViewHolder) {

                    }

                    @Override
                    public void onEmptyViewClick(ChatMemberListAdapter.EmptyViewHolder emptyViewHolder) {

                    }

                    @Override
                    public void onItemLongClick(View itemView, int position) {
                        ArrayList<Member> memberList = new ArrayList<>();
                        memberList.add(mAdapter.mDataset.get(position));
                        Intent intent = new Intent(itemView.getContext(), ContactExchangePopup.class);
                        intent.putParcelableArrayListExtra("memberList", memberList);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });

                recyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.mIsEmptyMemberList = mDataDict.mIsEmptyList;
                mAdapter.notifyDataSetChanged();
            }
        }
        if (mRecyclerViewScrollListener != null) {
            mRecyclerViewScrollListener.setLoaded();
        }

        swipeRefreshLayout.setRefreshing(false);
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
        showOrHideUnreadButton();
        readSuperMsg();
    }

    public void showOrHideUnreadButton() {
        isShowReadAll = false;
        if (mDataset!= null && mDataset.size()> 0){
            for (Member member : mDataset){
                if (member != null && member.unreadEmailNum > 0){
                    isShowReadAll = true;
                    break;
                }
            }

            ((AppCompatActivity)mContext).invalidateOptionsMenu();
        }
    }

    public void readSuperMsg() {
        for (Member member : mDataset) {
            if (member.mIsSuperMsg && member.messageKey != null && !member.hasReadSuperMsg) {
                mChatRequest.readSuperMsg(member.messageKey);
            }
        }
    }

    // DataLoader Delegate
    @Override
    public void didDataLoadFail(String requestKey) {

    }

    @Override
    public void didDataLoadFininsh(String requestKey) {

        DataObject currentData = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
        if(! requestKey.equalsIgnoreCase(mDataKey)) {
            return;
        }
            if (!mDataDict.mIsLoaded || currentData.mCurrentPage > 1 || isManualRefresh) {
                showMemberData();
                isManualRefresh = false;
                if (mRecyclerViewScrollListener != null){
                    mRecyclerViewScrollListener.onPreloadLoadMore(13, RecyclerViewScrollListener.preloadImageSize + 13, 0, 0);
                }
                showOrHideUnreadButton();
            }
    }

    @Override
    public void didDataLoadRefresh(String requestKey) {
        if(isAdded() && requestKey.equalsIgnoreCase(mDataKey)) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    ((TextView) view.findViewById(R.id.tvLoadingMsg)).setText(getResources().getString(R.string.base_string_received_notificaiton));
                    view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                }
            });
            refresh();
        }
    }

    @Override
    public void didUserBCChatRequest_CheckHasRightFinished(boolean isHasRight) {
        this.isHasUserBCChatRight = isHasRight;
        this.checkRightApiStatus = 3;
    }

    @Override
    public void didUserBCChatRequest_Error(UserBCChatRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, SMSVerifyInfo smsVerifyInfo) {
        if (requestType == 5) {
            this.checkRightApiStatus = 4;
            this.checkRightApiMessage = message;
        } else {
            if (!GeneralHelper.isForceReLogin(mContext, errorType, connectionResponseCode)) {
                // show error message
                AppGlobal.showAlertConfirmOnly(mContext, AppGlobal.showErrorMeesageWithType(mContext, message, errorType, this, request, requestType, connectionResponseCode), null);
            }
        }
    }
}
