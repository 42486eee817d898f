package com.melvetra.app.content.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.base.RecyclerViewScrollListener;
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;
import com.melvetra.app.content.helper.BadgeReloadHelper;
import com.melvetra.app.content.helper.Pref;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.framework.fcm.MyFcmListenerService;
import com.melvetra.app.request.ChatRequest;
import com.melvetra.app.request.DataLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a ViewPager of chat lists: page 0 holds all messages, and page 1 holds dating messages
 * unless the hideDatingMsg pref is set. The selector above mirrors the pager, and badge reloads
 * with tag 3 toggle the dating tab's unread dot.
 */
public class ChatSelectFragment extends BaseFragment implements BadgeReloadHelper.BadgeReloadHelperDelegate
{
    private ArrayList<Member> mDataset = new ArrayList<>();
    private boolean isRefreshing = false;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerViewScrollListener mRecyclerViewScrollListener;
    private ChatRequest mChatRequest;

    private ChatMemberListFragment chatMemberListAllMsg;
    private ChatMemberListFragment chatMemberListDatingMsg;

    private GCMListener gcmListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    public static ChatSelectFragment newInstance(int index) {
        ChatSelectFragment f = new ChatSelectFragment();
        Bundle bdl = new Bundle();
        bdl.putInt("index", index);
        f.setArguments(bdl);
        return f;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_chat_select, container, false);
        initChatList(v);
        return v;
    }

    private void initChatList(View v)
    {
        // This must be read before the adapter is built. When it is true, the pager has a single
        // page and chatMemberListDatingMsg stays null, which is why every use of that field is
        // null-checked.
        hideDatingMsg = Pref.getBooleanPref(getActivity(), "hideDatingMsg", false);

        selectorView = (SelectorContentView) v.findViewById(R.id.selectorView);

        if(hideDatingMsg)
            selectorView.setVisibility(View.GONE);
        else
            selectorView.setVisibility(View.VISIBLE);

        selectorView.addItem(getResources().getString(R.string.chatlisting_allmsg));
        selectorView.addItem(getResources().getString(R.string.chatlisting_datingmsg));
        selectorView.delegate = new SelectorContentView.SelectorContentViewDelegate() {
            @Override
            public void didSelectorContentViewSelected(SelectorContentView view, int pos)
            {
                mViewPager.setCurrentItem(pos);
            }
        };

        mViewPager = v.findViewById(R.id.pager);

        // The adapter constructor assigns chatMemberListAllMsg and chatMemberListDatingMsg as a
        // side effect, so both fields are only set after this line. The pages are managed by the
        // activity's support fragment manager.
        adapter = new ViewPagerAdapter(getAppCompatActivty().getSupportFragmentManager(), hideDatingMsg);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            // This method will be invoked when the current page is scrolled
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Position plus offset gives a fractional tab index, so the selector tracks the
                // drag. For example, halfway from page 0 to page 1 gives 0.5.
                selectorView.setSelected(position + positionOffset);
            }

            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position)
            {
                // Index 1 only exists when the dating page was created; with hideDatingMsg set,
                // only page 0 is ever selected.
                if (position == 1)   //2nd tab selected
                {
                    chatMemberListAllMsg.willBeHidden();
                    if(chatMemberListDatingMsg != null)
                        chatMemberListDatingMsg.willBeDisplayed();
                }
                else
                {
                    if(chatMemberListDatingMsg != null)
                        chatMemberListDatingMsg.willBeHidden();
                    chatMemberListAllMsg.willBeDisplayed();
                }
            }

            // Called when the scroll state changes:
            // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    private void UpdatechatMemberListAllMsg(final int requestCode, int resultCode, Intent data, final String action, final int memberKey, String listType)
    {

        // An empty action or a negative key means there is nothing to update. A key of 0 still
        // passes.
        if(action.isEmpty() || memberKey<=-1) return;

        // "3" comes from the all-messages page and "4" from the dating page. Both branches update
        // both lists; only the order differs.
        if(listType == "3")
        {
            if(chatMemberListDatingMsg != null)
                chatMemberListDatingMsg.UpdateChatMember(data, action, memberKey);

            chatMemberListAllMsg.UpdateChatMember(data, action, memberKey);
        }
        else if(listType == "4")
        {
            chatMemberListAllMsg.UpdateChatMember(data, action, memberKey);
            if(chatMemberListDatingMsg != null)
                chatMemberListDatingMsg.UpdateChatMember(data, action, memberKey);
        }

    }


    private ChatSelectFragment.ViewPagerAdapter adapter;
    public ViewPager mViewPager;
    private SelectorContentView selectorView;

    @Override
    public void willBeDisplayed()
    {
        super.willBeDisplayed();

        // This block runs before the attach check, so it runs again on every retry below.
        if(mViewPager != null)
        {
            if(mViewPager.getCurrentItem() == 1)
            {
                if(chatMemberListDatingMsg != null)
                    chatMemberListDatingMsg.willBeDisplayed();
                else
                    chatMemberListAllMsg.willBeDisplayed();
            }
            else
                chatMemberListAllMsg.willBeDisplayed();
        }

        // Called too early, before the fragment is attached; retry later
        if(!isAdded()) {
            // Retries every 250 ms until attached, with no limit, and each retry reruns the whole
            // method.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    willBeDisplayed();
                }
            }, 250);
            return;
        }

        if (mViewPager != null)
        {
            BadgeReloadHelper.SharedHelper().addDelegate(this);

            if(mViewPager.getCurrentItem() == 1)
                adapter.fragments.get(1).willBeDisplayed();
            else
            {
                adapter.fragments.get(0).willBeDisplayed();

                // The dating listing is re-requested only while page 0 is showing.
                DataLoader.SharedLoader(getContext()).requestChatListing("ChatListing_DatingMember");
            }
        }

        // Tag 3 is the only tag didBadgeReloaded acts on; this redraws the dating-tab dot.
        this.didBadgeReloaded(3);
    }

    public void willBeHidden() {
        super.willBeHidden();

        if (chatMemberListAllMsg != null)
            chatMemberListAllMsg.willBeHidden();

        if (chatMemberListDatingMsg != null)
            chatMemberListDatingMsg.willBeHidden();

    }

    public void refresh()
    {
        // Requires initChatList to have run; mViewPager is not null-checked here.
        if(mViewPager.getCurrentItem() == 1) {
            if(chatMemberListDatingMsg != null)
                chatMemberListDatingMsg.refresh();
            else
                chatMemberListAllMsg.refresh();
        }
        else
            chatMemberListAllMsg.refresh();
    }

    public void readAllData()
    {
        for(ChatMemberListFragment f : adapter.fragments)
        {
            f.readAllData();
        }
    }

    private ChatMemberListFragment currentFragment;

    /**
     * Applies the action to the shared cached listings, dating first and then all, then adjusts
     * the global unread counters, then forwards the action to each page. Members are matched by
     * comparing mPkey case-insensitively with memberKey as a string. Unknown actions change no
     * cached data but are still forwarded.
     */
    public void UpdateChatMember(Intent data, final String action, final int memberKey)
    {
        //DatingMember Data
        DataObject datingMemberData = DataLoader.SharedLoader(getContext()).getDataWithKey("ChatListing_DatingMember");

        // The dating counter is lowered after the loop, and only if an unread count actually
        // dropped to 0, so each call lowers it by at most one.
        boolean datingBadgeCleared = false;

        if (datingMemberData.mListingData != null && datingMemberData.mListingData.size() > 0)
        {
            for (int i = 0; i < datingMemberData.mListingData.size(); i++)
            {
                Member member = (Member) datingMemberData.mListingData.get(i);
                if (member.mPkey.equalsIgnoreCase(String.valueOf(memberKey)))
                {
                    if (action.equalsIgnoreCase("ClearUnreadNum"))
                    {
                        if (member.unreadEmailNum > 0)
                        {
                            member.unreadEmailNum = 0;
                            datingBadgeCleared = true;
                        }
                    }
                    else if(action.equalsIgnoreCase("RemoveConversation"))
                    {
                        // The break below follows the removal at once, so the indexed loop never
                        // reads a shifted index.
                        datingMemberData.mListingData.remove(member);

                        // The empty flag is set when the last entry goes; nothing here clears it.
                        if(datingMemberData.mListingData.size() == 0)
                            datingMemberData.mIsEmptyList = true;
                    }
                    else if(action.equalsIgnoreCase("UpdateMemberListLatestMsg"))
                    {
                        // A missing or blank latestMessage or latestType keeps the previous value,
                        // while isBlocked and the time texts overwrite even when empty. This
                        // action requires data to be non-null.
                        if(data.hasExtra("latestMessage") && !data.getStringExtra("latestMessage").trim().isEmpty())
                            member.latestMessage = data.getStringExtra("latestMessage");

                        if(data.hasExtra("latestType") && !data.getStringExtra("latestType").trim().isEmpty())
                            member.mChatMessageType = data.getStringExtra("latestType");

                        if(data.hasExtra("isBlocked"))
                            member.mIsBlocked = data.getBooleanExtra("isBlocked", false);

                        if(data.hasExtra("msgDateTimeText"))
                            member.msgDateTimeText = data.getStringExtra("msgDateTimeText");

                        if(data.hasExtra("msgTimeText"))
                            member.msgTimeText = data.getStringExtra("msgTimeText");
                    }

                    // Only the first entry with the key is updated.
                    break;
                }
            }
        }

        //AllMember data
        DataObject allMemberData = DataLoader.SharedLoader(getContext()).getDataWithKey("ChatListing_AllMember");
        if(allMemberData.mListingData != null && allMemberData.mListingData.size()>0)
        {
            for(int i=0; i<allMemberData.mListingData.size(); i++)
            {
                Member member = (Member) allMemberData.mListingData.get(i);
                if(member.mPkey.equalsIgnoreCase(String.valueOf(memberKey)))
                {
                    if(action.equalsIgnoreCase("ClearUnreadNum"))
                    {
                        if(member.unreadEmailNum > 0)
                        {
                            member.unreadEmailNum = 0;
                            // The counter drops by one per conversation cleared, not by its unread
                            // count. For example, a member with 5 unread lowers it by 1.
                            BadgeReloadHelper.SharedHelper().mChatUnreadCount--;
                        }
                    }
                    else if(action.equalsIgnoreCase("RemoveConversation"))
                    {
                        allMemberData.mListingData.remove(member);

                        if(allMemberData.mListingData.size() == 0)
                            allMemberData.mIsEmptyList = true;
                    }
                    else if(action.equalsIgnoreCase("UpdateMemberListLatestMsg"))
                    {
                        if(data.hasExtra("latestMessage") && !data.getStringExtra("latestMessage").trim().isEmpty())
                            member.latestMessage = data.getStringExtra("latestMessage");

                        if(data.hasExtra("latestType") && !data.getStringExtra("latestType").trim().isEmpty())
                            member.mChatMessageType = data.getStringExtra("latestType");

                        if(data.hasExtra("isBlocked"))
                            member.mIsBlocked = data.getBooleanExtra("isBlocked", false);

                        if(data.hasExtra("msgDateTimeText"))
                            member.msgDateTimeText = data.getStringExtra("msgDateTimeText");

                        if(data.hasExtra("msgTimeText"))
                            member.msgTimeText = data.getStringExtra("msgTimeText");
                    }

                    break;
                }
            }

        }

        if(datingBadgeCleared)
            BadgeReloadHelper.SharedHelper().mChatUnreadDatingMsgCount--;

        // Redraws the dating dot from the updated counter before the pages refresh.
        didBadgeReloaded(3);

        // Pages receive the update only after the shared data has been changed above.
        for(ChatMemberListFragment f : adapter.fragments)
        {
            f.UpdateChatMember(data, action, memberKey);
        }
    }

    public void UpdateChatDataImmediately()
    {
        // currentFragment is set in setPrimaryItem, so it stays null until the pager has shown a
        // page.
        if(currentFragment == null) return;

        // Both calls use only the visible page's data key.
        DataLoader.SharedLoader(getContext()).callBackRefresh(currentFragment.mDataKey);

        DataLoader.SharedLoader(getContext()).requestChatListing(currentFragment.mDataKey);
    }

    /**
     * Builds the page fragments in its constructor and writes them to the outer fields. Position 0
     * is the all-messages list and position 1 the dating list.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter
    {
        public final ArrayList<ChatMemberListFragment> fragments = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm, boolean hideFlags)
        {
            super(fm);

            fragments.clear();

            ChatMemberListFragment tmpFrag = chatMemberListAllMsg;

            /*  All   Member */
            chatMemberListAllMsg = ChatMemberListFragment.newInstance(0, "ChatListing_AllMember");
            chatMemberListAllMsg.setOnUpdateMemberListSetListener(new ChatMemberListFragment.OnUpdateMemberListSetListener() {
                public void onUpdateMemberListSet(int requestCode, int resultCode, Intent data, String action, int memberKey)
                {
                    UpdatechatMemberListAllMsg(requestCode, resultCode, data, action, memberKey, "3");
                }
            });

            fragments.add(chatMemberListAllMsg);

            if(!hideFlags)
            {
                /*  Dating   Member */
                tmpFrag = chatMemberListAllMsg;
                chatMemberListDatingMsg = ChatMemberListFragment.newInstance(1, "ChatListing_DatingMember");
                chatMemberListDatingMsg.setOnUpdateMemberListSetListener(new ChatMemberListFragment.OnUpdateMemberListSetListener() {
                    public void onUpdateMemberListSet(int requestCode, int resultCode, Intent data, String action, int memberKey)
                    {
                        UpdatechatMemberListAllMsg(requestCode, resultCode, data, action, memberKey, "4");
                    }
                });

                fragments.add(chatMemberListDatingMsg);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }



        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Caches the page that becomes primary, for use by UpdateChatDataImmediately.
            if (getCurrentFragment() != object) {
                currentFragment = (ChatMemberListFragment) object;
            }

            super.setPrimaryItem(container, position, object);
        }

        public BaseFragment getCurrentFragment() {
            return currentFragment;
        }
    }

    private void showOrHideSelectorRedDot()
    {
    }

    class GCMListener implements MyFcmListenerService.PlayServiceGCMReceiverListener {
        public GCMListener() {}

        public void didPlayServiceReceiverReceiveMessage(Bundle bundle) {
        }
    }

    public void registerGCMListener()
    {
        // One listener instance is reused, so removeGCMListener removes the same object that was
        // added.
        if(gcmListener == null)
            gcmListener = new GCMListener();

        MyFcmListenerService.addListener(gcmListener);
    }

    @Override
    public void didReceiveNewMessage(int chatCount) {
    }

    @Override
    public void didBadgeReloaded(int whichTag) {
        if(whichTag != 3) return;

        // The dot is on selector item 1, the dating tab. A count of zero or below hides it.
        if(BadgeReloadHelper.SharedHelper(getContext()).mChatUnreadDatingMsgCount>0)
            selectorView.showUnreadDot(1, true);
        else
            selectorView.showUnreadDot(1, false);
    }

    public void removeGCMListener()
    {
        MyFcmListenerService.removeListener(gcmListener);
    }

    private boolean hideDatingMsg = false;

}
