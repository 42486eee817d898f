/*
 * Runs a yes/no screen over one member listing that the shared DataLoader holds under a fixed key.
 * willBeDisplayed registers this fragment with the loader and YesNoHelper, then either reuses the
 * listing or requests it. showData filters the listing into mMembers, and refreshViews draws both
 * the card stack and the grid from that one list. A click from a swipe, a button or a grid cell
 * first passes canDecide; decide then removes the member, records its key in mDecidedKeys and
 * mPendingDecisions, and hands it to the helper, whose callbacks confirm it, put the member back
 * on top, or drop members clicked elsewhere. The nested CardStackLayout turns touches into drags
 * and fly-outs and reports them through its Listener.
 */
package com.melvetra.app.content.activity.yesno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.Pref;
import com.melvetra.app.content.helper.YesNoHelper;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.databinding.FragmentYesnoBinding;
import com.melvetra.app.framework.connection.Connectivity;
import com.melvetra.app.request.DataLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The yes/no screen (page 0 of the yes/no pager). It shows the members of DataLoader key
 * "YesNoListing_Default" either as a stack of cards, swiped right (or the like button) for yes and
 * left for no, or as a grid whose cells open the profile. Show type 2 is the cards, any other the
 * grid (the host's numbering). Clicks go through YesNoHelper, batched; its right check and photo
 * rule are asked before a card may leave, so a refused click leaves the card in place and the
 * helper explains why. Members already clicked are not shown again.
 */
public class YesNoFragment extends BaseFragment implements DataLoader.DataLoaderDelegate, YesNoHelper.YesNoHelperDelegate {

    /**
     * Key of the one listing this screen reads and requests; loader callbacks for any other key,
     * compared ignoring case, are ignored.
     */
    private static final String DataKey_YesNo = "YesNoListing_Default";

    /**
     * Only this exact value selects the card page; every other show type falls to the grid (see
     * pageForShowType).
     */
    private static final int ShowType_Card = 2;
    /**
     * Positions of the two pre-inflated pages inside PagesAdapter.
     */
    private static final int PAGE_CARD = 0;
    private static final int PAGE_GRID = 1;

    /**
     * Only the first two members of mMembers become card views at a time; the rest stay as data
     * until cards leave.
     */
    private static final int MAX_VISIBLE_CARDS = 2;
    /**
     * The next page is asked for when this few cards are left.
     */
    private static final int PRELOAD_REMAINING = 3;
    /**
     * The grid has three cells per row; the empty row and the load-more spinner span all three.
     */
    private static final int GRID_COLUMNS = 3;
    /**
     * A downward scroll that brings the last visible item within six items of the end asks for the
     * next page, which with three columns is two rows.
     */
    private static final int GRID_LOAD_MORE_THRESHOLD = 6;
    /**
     * Passed as the comeFrom extra when openMember sends a blurred member to the payment screen.
     */
    private static final int PAYMENT_COME_FROM_YESNO = 16;
    /**
     * willBeDisplayed re-posts itself every 100 ms while the view is missing, at most 50 times, so
     * it gives up after about five seconds.
     */
    private static final int MAX_DISPLAY_RETRIES = 50;

    // Stacking of the cards: the one flying out, the top one, the one under it.
    private static final float Z_FLYING = 3f;
    /**
     * These values, not child order, decide which card draws on top and which resting card topCard
     * picks.
     */
    private static final float Z_TOP = 2f;
    private static final float Z_UNDER = 1f;

    /**
     * Set in onAttach, or in onCreateView as a fallback; most methods return early while it is
     * null.
     */
    private Context mContext;
    private FragmentYesnoBinding mBinding;
    /**
     * Read from the arguments in onCreate and changed by changeShowingType; it defaults to the
     * cards.
     */
    private int mShowType = ShowType_Card;
    /**
     * True from onCreateView until onDestroyView; willBeDisplayed and setUserVisibleHint wait on
     * it.
     */
    private boolean mIsViewLoaded = false;
    /**
     * Set by refresh or by a pending reload so that the next finished load rebuilds the lists even
     * when the listing object is unchanged; showData clears it.
     */
    private boolean mIsManualRefresh = false;
    /**
     * Counts willBeDisplayed retries while the view is missing; reset to 0 once the view exists.
     */
    private int mDisplayRetries = 0;
    /**
     * Main-thread handler for the delayed retries; onDestroyView clears all its callbacks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Members not yet clicked, in listing order; the top card is the first.
     */
    private final ArrayList<Member> mMembers = new ArrayList<>();
    /**
     * The grid's rows: mMembers plus a trailing null while the next page loads.
     */
    private final ArrayList<Member> mGridMembers = new ArrayList<>();
    /**
     * Keys clicked from here or reported by the helper; showData skips them, so a reload never
     * brings a member back. A key leaves this set only when its click is refused.
     */
    private final Set<String> mDecidedKeys = new HashSet<>();
    /**
     * Clicks handed to the helper but not yet finished, by key, so YesNoHelperAddYesNoFail can
     * restore the same member object.
     */
    private final Map<String, Member> mPendingDecisions = new HashMap<>();
    /**
     * Clone of the loader's DataObject taken in showData; its tip fills the card tip, and its
     * mListingData reference is compared in didDataLoadFininsh to tell a new page from a repeat
     * callback.
     */
    private DataObject mDataDict;

    // Card page
    private View mCardPage;
    /**
     * Created in code rather than inflated, then added to the flYesNoCardStack holder.
     */
    private CardStackLayout mCardStack;
    private TextView mTvCardTip;
    private LinearLayout mLlCardEmpty;
    private ProgressBar mPbCard;
    /**
     * Both buttons are enabled only while mMembers has members; showLoading sets this.
     */
    private Button mBtnLike;
    private Button mBtnPass;
    /**
     * Builds card views by position from the shared mMembers; renderCards calls getView directly,
     * and no AdapterView is involved.
     */
    private YesNoCardAdapter mCardAdapter;

    // Grid page
    private View mGridPage;
    private SwipeRefreshLayout mSrlGrid;
    private RecyclerView mRvGrid;
    private ProgressBar mPbGrid;
    private YesNoGridAdapter mGridAdapter;
    /**
     * True from the moment a scroll adds the trailing null row until a load finishes or fails; it
     * blocks repeated load-more requests.
     */
    private boolean mIsGridLoadingMore = false;

    /**
     * index is the tab the screen sits on; showType 2 starts on the cards, any other on the grid.
     */
    public static YesNoFragment newInstance(int index, int showType) {
        // The arguments survive re-creation of the fragment, so onCreate reads the show type back
        // from them.
        YesNoFragment fragment = new YesNoFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("yesNoShowType", showType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the loader and helper calls, which all take a Context.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing argument leaves the card page as the start.
            mShowType = getArguments().getInt("yesNoShowType", ShowType_Card);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentYesnoBinding.inflate(inflater, container, false);
        // Covers the case where onAttach has not stored a context.
        if (mContext == null) {
            mContext = getContext();
        }
        // Both pages are inflated once here, measured against the pager but not attached;
        // PagesAdapter hands back these same views, so their listeners and state survive page
        // changes.
        mCardPage = inflater.inflate(R.layout.view_yesno_card_page, mBinding.pager, false);
        mGridPage = inflater.inflate(R.layout.view_yesno_grid_page, mBinding.pager, false);
        // Must run before the pager adapter is set, because instantiateItem returns these pages
        // and initCardPage creates mCardStack.
        initCardPage();
        initGridPage();

        // With two pages and a limit of 1, both pages stay instantiated, so switching does not
        // remove either view.
        mBinding.pager.setOffscreenPageLimit(1);
        mBinding.pager.setAdapter(new PagesAdapter());
        // false skips the slide animation, so the screen opens straight on the page for the show
        // type.
        mBinding.pager.setCurrentItem(pageForShowType(mShowType), false);

        // Set last, once the views exist, so that any retrying willBeDisplayed proceeds.
        mIsViewLoaded = true;
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inside the host's pager only the page in view loads.
        if (getUserVisibleHint()) {
            willBeDisplayed();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists or while paused are ignored here; onResume and
        // the retry loop in willBeDisplayed cover those cases.
        if (isVisibleToUser && mIsViewLoaded && isResumed()) {
            willBeDisplayed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mContext != null) {
            // Unregisters so that loader and helper callbacks stop reaching a fragment whose views
            // are gone.
            DataLoader.SharedLoader(mContext).removeDelegate(this);
            YesNoHelper.getSharedHelper(mContext).removeDelegate(this);
        }
        // Drops any pending willBeDisplayed retries.
        mHandler.removeCallbacksAndMessages(null);
        if (mCardStack != null) {
            // Each card's photo pager loses its adapter before the cards are removed.
            for (int i = 0; i < mCardStack.getChildCount(); i++) {
                releaseCard(mCardStack.getChildAt(i));
            }
            mCardStack.removeAllViews();
        }
        // After this, refreshViews, showLoading and the loader callbacks return early on the null
        // binding.
        mIsViewLoaded = false;
        mBinding = null;
    }

    private static int pageForShowType(int showType) {
        // For example, 2 gives page 0 (cards), while 1 or 3 gives page 1 (grid).
        return showType == ShowType_Card ? PAGE_CARD : PAGE_GRID;
    }

    /**
     * Switches between the cards (2) and the grid (any other type).
     */
    public void changeShowingType(int showType) {
        // Stored even without a view, so a later onCreateView opens on the right page.
        mShowType = showType;
        if (mBinding == null) {
            return;
        }
        mBinding.pager.setCurrentItem(pageForShowType(showType), false);
        // Both pages draw from the same mMembers, so switching only needs a redraw.
        refreshViews();
    }

    //region Pages

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The card page and the grid page.
            return 2;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Returns the pre-inflated view and adds it only when it is detached, because
            // destroyItem may have removed it or it may still be in the container.
            View page = position == PAGE_CARD ? mCardPage : mGridPage;
            if (page.getParent() == null) {
                container.addView(page);
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Detaches the view but keeps the field, so instantiateItem can add it again.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    private void initCardPage() {
        mTvCardTip = mCardPage.findViewById(R.id.tvYesNoCardTip);
        mLlCardEmpty = mCardPage.findViewById(R.id.llYesNoCardEmpty);
        mPbCard = mCardPage.findViewById(R.id.pbYesNoCard);
        mBtnLike = mCardPage.findViewById(R.id.btnYesNoLike);
        mBtnPass = mCardPage.findViewById(R.id.btnYesNoPass);

        FrameLayout holder = mCardPage.findViewById(R.id.flYesNoCardStack);
        mCardStack = new CardStackLayout(mContext);
        holder.addView(mCardStack, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The stack knows nothing of members; these callbacks find a card's member through its
        // view tag and route swipes into the click logic.
        mCardStack.mListener = new CardStackLayout.Listener() {
            @Override
            public boolean canSwipe(View card, boolean toRight) {
                // A card without a member tag, or a refused click, stays in place; canDecide may
                // show a popup each time it is asked.
                return cardMember(card) != null && canDecide(toRight);
            }

            @Override
            public void onSwiped(View card, boolean toRight) {
                Member member = cardMember(card);
                if (member != null) {
                    // Runs as soon as the fly-out starts, not when its animation ends.
                    decide(member, toRight);
                }
            }

            @Override
            public void onDragged(View card, float progress) {
                // Right shows the left stamp (yes), left the right one (no).
                View left = card.findViewById(R.id.item_swipe_left_indicator);
                View right = card.findViewById(R.id.item_swipe_right_indicator);
                if (left != null) {
                    // progress is dx over a third of the width: at 400 px width, a 100 px drag
                    // right gives the yes stamp alpha 0.75 and the other 0, capped at 1.
                    left.setAlpha(progress > 0 ? Math.min(1f, progress) : 0f);
                }
                if (right != null) {
                    right.setAlpha(progress < 0 ? Math.min(1f, -progress) : 0f);
                }
            }

            @Override
            public void onGone(View card) {
                // Runs at the end of the fly-out; CardStackLayout removes the view right after.
                releaseCard(card);
            }
        };

        // The adapter receives mMembers itself, so the positions passed to getView index the live
        // list; the photo preference is read once, here.
        mCardAdapter = new YesNoCardAdapter(mMembers, mContext,
                Pref.getBooleanPref(mContext, Pref.PreferenceKey_YnShowMainPhotoOnly, false));

        // The buttons pass the same canSwipe check as a drag before the top card animates out.
        mBtnLike.setOnClickListener(v -> mCardStack.swipeTopCard(true));
        mBtnPass.setOnClickListener(v -> mCardStack.swipeTopCard(false));
        // Reload on the empty view shows the spinner, then clears the listing and requests it
        // anew.
        mCardPage.findViewById(R.id.btnYesNoCardReload).setOnClickListener(v -> {
            showLoading(true);
            refresh();
        });
    }

    private void initGridPage() {
        mSrlGrid = mGridPage.findViewById(R.id.srlYesNoGrid);
        mRvGrid = mGridPage.findViewById(R.id.rvYesNoGrid);
        mPbGrid = mGridPage.findViewById(R.id.pbYesNoGrid);

        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, GRID_COLUMNS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The empty row and the load-more spinner take the whole width.
                if (mGridMembers.isEmpty() || position >= mGridMembers.size() || mGridMembers.get(position) == null) {
                    return GRID_COLUMNS;
                }
                return 1;
            }
        });
        mRvGrid.setLayoutManager(layoutManager);
        mRvGrid.setHasFixedSize(false);
        // Shares mGridMembers, which refreshViews rebuilds before notifying.
        mGridAdapter = new YesNoGridAdapter(mContext, mGridMembers);
        mGridAdapter.setOnItemClickListener(new YesNoGridAdapter.OnItemClickListener() {
            @Override
            public void onLikeClick(View v, int position) {
                // The bounds and null checks skip a stale position or the loading row; a refused
                // click leaves the cell as it is.
                if (position >= 0 && position < mGridMembers.size() && mGridMembers.get(position) != null && canDecide(true)) {
                    decide(mGridMembers.get(position), true);
                }
            }

            @Override
            public void setEmptyViewContent(View pView) {
                // The empty row reads empty once the last page is in and no request runs, and
                // loading otherwise.
                if (pView instanceof TextView) {
                    ((TextView) pView).setText(isListExhausted() ? R.string.g8_yesno_empty : R.string.g8_yesno_loading);
                }
            }
        });
        mRvGrid.setAdapter(mGridAdapter);
        mRvGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, and only with no load-more running and another page
                // to fetch.
                if (dy <= 0 || mIsGridLoadingMore || !canLoadNextPage()) {
                    return;
                }
                // For example, with 30 items a last visible position of 24 or more triggers, since
                // 24 >= 30 - 6.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - GRID_LOAD_MORE_THRESHOLD) {
                    // The null row shows a full-width spinner through the span lookup; it is
                    // dropped when showData or a failure rebuilds mGridMembers.
                    mIsGridLoadingMore = true;
                    mGridMembers.add(null);
                    mGridAdapter.notifyItemInserted(mGridMembers.size() - 1);
                    requestNextPage();
                }
            }
        });

        mSrlGrid.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Pull-to-refresh runs only when the loader allows it; otherwise the spinner just stops.
        mSrlGrid.setOnRefreshListener(() -> {
            if (DataLoader.SharedLoader(mContext).canRefresh(DataKey_YesNo)) {
                // Called before refresh clears the key.
                DataLoader.SharedLoader(mContext).keepOldDataForErrorUse(DataKey_YesNo);
                refresh();
            } else {
                mSrlGrid.setRefreshing(false);
            }
        });
    }

    //endregion

    //region Display and loading

    @Override
    public void willBeDisplayed() {
        // Until the view exists, the call repeats every 100 ms up to MAX_DISPLAY_RETRIES times;
        // after that, calls return without work until the view is loaded.
        if (!mIsViewLoaded) {
            if (mDisplayRetries++ < MAX_DISPLAY_RETRIES) {
                mHandler.postDelayed(this::willBeDisplayed, 100);
            }
            return;
        }
        mDisplayRetries = 0;
        // A detached fragment or a destroyed view stops here, after the retry counter has been
        // reset.
        if (mBinding == null || !isAdded()) {
            return;
        }
        super.willBeDisplayed();

        YesNoHelper helper = YesNoHelper.getSharedHelper(mContext);
        // The helper is shared, so the current activity and the delegate are set on every display;
        // willBeHidden leaves the helper delegate in place and onDestroyView removes it.
        helper.setCurrentActivity(getActivity());
        helper.addDelegate(this);
        // If the helper's right status is still Requesting, the check is asked for again here.
        if (helper.getRightStatus() == YesNoHelper.kCheckRightStatus_Requesting) {
            helper.checkYesNoRight();
        }

        DataLoader loader = DataLoader.SharedLoader(mContext);
        loader.addDelegate(this);
        DataObject current = loader.getDataWithKey(DataKey_YesNo);
        // A pending reload flag is used once: it is cleared, and a manual refresh is marked so the
        // coming load rebuilds the lists.
        if (current.mReloadNow) {
            current.mReloadNow = false;
            mIsManualRefresh = true;
            loader.reloadDataWithKey(mContext, DataKey_YesNo);
        } else {
            loader.getOtherData(DataKey_YesNo);
        }

        // Read again because the calls above may have changed the loader's state.
        current = loader.getDataWithKey(DataKey_YesNo);
        if (current.mIsRequesting) {
            // While a request runs, the spinner shows only if no member is shown yet.
            showLoading(mMembers.isEmpty());
        } else if (!current.mIsLoaded) {
            showLoading(true);
            // Never loaded: the spinner shows and the listing is requested.
            loader.requestMemberListingWithKey(DataKey_YesNo);
        } else {
            // Already loaded: the lists are built from the held listing without a request.
            showData();
        }
    }

    @Override
    public void willBeHidden() {
        super.willBeHidden();
        if (mContext != null) {
            // Loader callbacks stop while hidden; the helper delegate stays so that refusals still
            // reach this screen.
            DataLoader.SharedLoader(mContext).removeDelegate(this);
            // Clicks still waiting for their batch go out now.
            YesNoHelper.getSharedHelper(mContext).sendYesNoListImmediately();
        }
    }

    @Override
    public void refresh() {
        if (mContext == null) {
            return;
        }
        // Marks the next finished load as a forced rebuild.
        mIsManualRefresh = true;
        DataLoader loader = DataLoader.SharedLoader(mContext);
        // Registers again, since willBeHidden may have removed this delegate.
        loader.addDelegate(this);
        loader.clearDataWithKey(DataKey_YesNo);
        loader.requestMemberListingWithKey(DataKey_YesNo);
    }

    @Override
    public void goToTop() {
        if (mRvGrid != null) {
            // Only the grid has a scroll position; the card stack is left as it is.
            mRvGrid.scrollToPosition(0);
        }
    }

    private boolean canLoadNextPage() {
        if (mContext == null) {
            return false;
        }
        DataObject current = DataLoader.SharedLoader(mContext).getDataWithKey(DataKey_YesNo);
        // True only after a load, with more pages to come and no request running.
        return current.mIsLoaded && !current.mIsLastPage && !current.mIsRequesting;
    }

    private boolean isListExhausted() {
        if (mContext == null) {
            // Without a context the list counts as finished, so the grid's empty text reads empty
            // rather than loading.
            return true;
        }
        DataObject current = DataLoader.SharedLoader(mContext).getDataWithKey(DataKey_YesNo);
        // Finished means the last page has loaded and no request runs.
        return current.mIsLoaded && current.mIsLastPage && !current.mIsRequesting;
    }

    private void requestNextPage() {
        // No guard of its own; callers check canLoadNextPage first.
        DataLoader loader = DataLoader.SharedLoader(mContext);
        loader.addDelegate(this);
        loader.requestMemberListingWithKey(DataKey_YesNo);
    }

    /**
     * Rebuilds the remaining members from the loader's data, leaving out everyone already
     * clicked here or queued in the helper.
     */
    private void showData() {
        if (mBinding == null || !isAdded()) {
            return;
        }
        DataObject current = DataLoader.SharedLoader(mContext).getDataWithKey(DataKey_YesNo);
        // The clone kept in mDataDict supplies the tip and the listing reference that
        // didDataLoadFininsh compares.
        mDataDict = (DataObject) current.clone();

        YesNoHelper helper = YesNoHelper.getSharedHelper(mContext);
        // Keys to skip: those clicked here, those the helper reports, and those in the helper's
        // mAddedMembers.
        Set<String> clicked = new HashSet<>(mDecidedKeys);
        clicked.addAll(helper.getAddedMemberPkeys());
        if (helper.mAddedMembers != null) {
            clicked.addAll(helper.mAddedMembers);
        }

        // mMembers is rebuilt from scratch each time, so this filter is what keeps clicked members
        // out.
        mMembers.clear();
        Set<String> shown = new HashSet<>();
        if (mDataDict.mListingData != null) {
            for (Object item : mDataDict.mListingData) {
                if (!(item instanceof Member)) {
                    continue;
                }
                Member member = (Member) item;
                String key = member.mPkey;
                // Keyless members are always kept, even when repeated, while keyed duplicates keep
                // only their first place; for example, keys A, B, A with B clicked give just A.
                if (key != null && (clicked.contains(key) || shown.contains(key))) {
                    continue;
                }
                if (key != null) {
                    shown.add(key);
                }
                mMembers.add(member);
            }
        }
        // A finished rebuild ends both a grid load-more and a forced refresh.
        mIsGridLoadingMore = false;
        mIsManualRefresh = false;
        refreshViews();

        // Nearly out of cards: the next page is fetched ahead.
        if (mMembers.size() <= PRELOAD_REMAINING && canLoadNextPage()) {
            requestNextPage();
        }
    }

    private void refreshViews() {
        if (mBinding == null) {
            return;
        }
        // Tip from the server above the cards.
        String tip = mDataDict != null ? mDataDict.mTips : null;
        mTvCardTip.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        mTvCardTip.setText(tip == null ? "" : tip);

        // Cards first, then the grid copy, with the loading row restored while a page is still
        // coming.
        renderCards();

        mGridMembers.clear();
        mGridMembers.addAll(mMembers);
        if (mIsGridLoadingMore) {
            mGridMembers.add(null);
        }
        // The whole list is notified because members can leave from any position.
        mGridAdapter.notifyDataSetChanged();

        boolean loading = mContext != null && DataLoader.SharedLoader(mContext).getDataWithKey(DataKey_YesNo).mIsRequesting;
        // The full spinner covers only an empty screen; with members shown, loading runs behind
        // them.
        showLoading(loading && mMembers.isEmpty());
        if (!loading) {
            mSrlGrid.setRefreshing(false);
        }
    }

    private void showLoading(boolean show) {
        if (mBinding == null) {
            return;
        }
        mPbCard.setVisibility(show ? View.VISIBLE : View.GONE);
        mPbGrid.setVisibility(show ? View.VISIBLE : View.GONE);
        // The empty view needs no spinner, no members and no further page; an empty list with more
        // to come shows neither the spinner nor the empty view.
        boolean empty = !show && mMembers.isEmpty() && isListExhausted();
        mLlCardEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        boolean hasCard = !mMembers.isEmpty();
        mBtnLike.setEnabled(hasCard);
        mBtnPass.setEnabled(hasCard);
    }

    //endregion

    //region Cards

    private static Member cardMember(View card) {
        // Set in createCard; a view without this tag counts as having no member.
        Object tag = card.getTag(R.id.tag_yesno_card_member);
        return tag instanceof Member ? (Member) tag : null;
    }

    /**
     * Shows the first members as cards, the first on top. Cards already showing one of them are
     * kept (their photos stay loaded); stacking follows translationZ, so no card is re-added.
     */
    private void renderCards() {
        if (mCardStack == null) {
            return;
        }
        // For example, 5 members give 2 cards, 1 member gives 1, and none gives an empty stack.
        int count = Math.min(MAX_VISIBLE_CARDS, mMembers.size());
        ArrayList<Member> wanted = new ArrayList<>(mMembers.subList(0, count));

        Map<Member, View> kept = new HashMap<>();
        // Walks backwards so removeViewAt does not shift the indices still to visit; flying cards
        // are skipped and left for their animation to remove.
        for (int i = mCardStack.getChildCount() - 1; i >= 0; i--) {
            View child = mCardStack.getChildAt(i);
            if (CardStackLayout.isFlying(child)) {
                continue;
            }
            Member member = cardMember(child);
            // Matched by identity, and a second view for the same member is released and removed.
            if (member != null && containsSame(wanted, member) && !kept.containsKey(member)) {
                kept.put(member, child);
            } else {
                releaseCard(child);
                mCardStack.removeViewAt(i);
            }
        }

        for (int i = 0; i < count; i++) {
            Member member = wanted.get(i);
            View card = kept.get(member);
            if (card == null) {
                card = createCard(i, member);
                // New cards go in at index 0; the Z values set below decide the stacking, so child
                // order does not matter.
                mCardStack.addView(card, 0);
            }
            // The card under the top one peeks out slightly smaller.
            float scale = i == 0 ? 1f : 0.95f;
            // A new card starts at 0.95 from createCard, so a card promoted to the top grows to
            // full size over 150 ms.
            card.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
            card.setTranslationZ(i == 0 ? Z_TOP : Z_UNDER);
        }
    }

    private static boolean containsSame(ArrayList<Member> members, Member member) {
        for (Member m : members) {
            // Identity rather than equals, so two objects for the same key count as different
            // cards.
            if (m == member) {
                return true;
            }
        }
        return false;
    }

    private View createCard(int position, final Member member) {
        View card = mCardAdapter.getView(position, null, mCardStack);
        // This tag is how every listener and renderCards find the card's member.
        card.setTag(R.id.tag_yesno_card_member, member);
        // Both stamps start hidden and appear only as the card is dragged.
        View left = card.findViewById(R.id.item_swipe_left_indicator);
        View right = card.findViewById(R.id.item_swipe_right_indicator);
        if (left != null) {
            left.setAlpha(0f);
        }
        if (right != null) {
            right.setAlpha(0f);
        }
        // Photo stepping needs the adapter's ViewHolder in the plain tag; without it the tap zones
        // do nothing.
        final YesNoCardAdapter.ViewHolder holder = card.getTag() instanceof YesNoCardAdapter.ViewHolder
                ? (YesNoCardAdapter.ViewHolder) card.getTag() : null;
        View rlLeft = card.findViewById(R.id.rlLeft);
        View rlRight = card.findViewById(R.id.rlRight);
        if (rlLeft != null && holder != null) {
            rlLeft.setOnClickListener(v -> holder.backPhoto());
        }
        if (rlRight != null && holder != null) {
            rlRight.setOnClickListener(v -> holder.nextPhoto());
        }
        View info = card.findViewById(R.id.ivInfo);
        if (info != null) {
            // Captures the member, so the info button keeps pointing at it after the list changes.
            info.setOnClickListener(v -> openMember(member));
        }
        // Starts small, so renderCards' animation grows it to full size once it is the top card.
        card.setScaleX(0.95f);
        card.setScaleY(0.95f);
        return card;
    }

    /**
     * Page fragments of a card's photo pager leave with the card.
     */
    private void releaseCard(View card) {
        ViewPager2 pager = card != null ? card.findViewById(R.id.viewPager) : null;
        if (pager != null) {
            try {
                pager.setAdapter(null);
            } catch (IllegalStateException e) {
                // The screen is already saving its state; the fragments go with it.
            }
        }
    }

    private void openMember(Member member) {
        if (member == null || mContext == null) {
            return;
        }
        // A blurred member opens the payment popup instead of the profile.
        if (member.isBlur) {
            Intent intent = new Intent(mContext, PaymentPlanActivity.class);
            intent.putExtra("isPopup", true);
            intent.putExtra("comeFrom", PAYMENT_COME_FROM_YESNO);
            startActivity(intent);
            AnimationHelper.intentDialogAnimation(mContext);
            return;
        }
        // The profile screen receives the member through a static setter, plus its keys as extras.
        MemberProfileActivity.setTempMemberData(member);
        Intent intent = new Intent(mContext, MemberProfileActivity.class);
        intent.putExtra("randomKey", member.mRandomKey);
        intent.putExtra("userKey", member.mPkey);
        startActivity(intent);
    }

    //endregion

    //region Clicks

    /**
     * Asks the helper before a click: without a photo the upload popup opens, and without the
     * right (e.g. the daily limit) the helper's message shows; either way the click is refused.
     */
    private boolean canDecide(boolean isYes) {
        if (mContext == null) {
            return false;
        }
        // The current activity is set first because the helper is handed it for its popups.
        YesNoHelper helper = YesNoHelper.getSharedHelper(mContext);
        Activity activity = getActivity();
        helper.setCurrentActivity(activity);
        // The photo rule is checked before the right, so a member failing both sees only the photo
        // popup.
        if (!helper.getPhotoPermission(isYes)) {
            if (activity != null) {
                helper.showPopUpWithType(activity, 3);
            }
            return false;
        }
        if (helper.getRightStatus() == YesNoHelper.kCheckRightStatus_Decline) {
            // A declined right while offline shows a network error instead of the helper's
            // message.
            if (Connectivity.isNetworkConnected(mContext)) {
                helper.showNoRightMessage();
            } else {
                AppGlobal.showAlertConfirmOnly(mContext, mContext.getResources().getString(R.string.NoNetwork_Error), null);
            }
            return false;
        }
        // Any other status, including a check still running, lets the click through.
        return true;
    }

    private void decide(Member member, boolean isYes) {
        // A member without a key can't be restored on refusal and isn't filtered on reload.
        if (member.mPkey != null) {
            mDecidedKeys.add(member.mPkey);
            mPendingDecisions.put(member.mPkey, member);
        }
        // The member leaves the local list before the helper call, so the card is gone even if the
        // helper later refuses.
        mMembers.remove(member);
        refreshViews();
        // Batched with the next clicks; the helper still re-checks the right before queueing.
        YesNoHelper.getSharedHelper(mContext).addYesNo(member, isYes, true, true, true);

        // For example, with 3 left after this click and another page available, the next page is
        // requested; with 0 left while a request already runs, the spinner shows.
        if (mMembers.size() <= PRELOAD_REMAINING && canLoadNextPage()) {
            requestNextPage();
        } else if (mMembers.isEmpty() && !isListExhausted()) {
            showLoading(true);
        }
    }

    @Override
    public void YesNoHelperAddYesNo(String userKey) {
        // Clicked elsewhere (e.g. on the profile): not shown again here.
        if (userKey == null) {
            return;
        }
        // Recorded even when the member isn't shown now, so a later rebuild leaves it out.
        mDecidedKeys.add(userKey);
        for (int i = 0; i < mMembers.size(); i++) {
            // Removes at most one entry, since showData already dropped duplicate keys.
            if (userKey.equals(mMembers.get(i).mPkey)) {
                mMembers.remove(i);
                refreshViews();
                break;
            }
        }
    }

    /**
     * The helper refused a click made here after all: the member comes back on top.
     */
    @Override
    public void YesNoHelperAddYesNoFail(String userKey) {
        // Only clicks made here are in mPendingDecisions, so refusals for other members are
        // ignored.
        Member member = userKey != null ? mPendingDecisions.remove(userKey) : null;
        if (member == null) {
            return;
        }
        mDecidedKeys.remove(userKey);
        if (!mMembers.contains(member)) {
            // Index 0 makes the member the top card and the first grid cell again.
            mMembers.add(0, member);
        }
        refreshViews();
    }

    @Override
    public void YesNoHelperAddYesNoFinished(Boolean isChat, String memberKey) {
        if (memberKey != null) {
            // Once a click is finished, a refusal can no longer bring the member back.
            mPendingDecisions.remove(memberKey);
        }
    }

    //endregion

    //region DataLoader

    @Override
    public void didDataLoadFininsh(String key) {
        // Events for other keys, or events after the view is gone, are ignored.
        if (!DataKey_YesNo.equalsIgnoreCase(key) || mBinding == null) {
            return;
        }
        DataObject current = DataLoader.SharedLoader(mContext).getDataWithKey(DataKey_YesNo);
        // Not loaded after a finish means the load failed.
        if (!current.mIsLoaded) {
            // Failed: stop the spinners and keep what is shown.
            mIsGridLoadingMore = false;
            refreshViews();
            return;
        }
        // Every loaded page brings a new list, so a list not shown yet means new members.
        if (mDataDict == null || mIsManualRefresh || current.mListingData != mDataDict.mListingData) {
            // A repeat callback with the same listing object does nothing, so cards aren't rebuilt
            // under the finger.
            showData();
        }
    }

    @Override
    public void didDataLoadRefresh(String key) {
        // A refresh asked for by the loader restarts the listing the same way a pull does.
        if (isAdded() && DataKey_YesNo.equalsIgnoreCase(key)) {
            refresh();
        }
    }

    @Override
    public void didDataLoadFail(String key) {
        if (DataKey_YesNo.equalsIgnoreCase(key) && mBinding != null) {
            // Clears the load-more row and every spinner while keeping what is shown.
            mIsGridLoadingMore = false;
            refreshViews();
            mSrlGrid.setRefreshing(false);
            showLoading(false);
        }
    }

    //endregion

    /**
     * Holds the cards; the highest resting card is the top card, which follows a
     * sideways drag and leaves to the right (yes) or left (no) past a third of the width or on a
     * fling, else springs back. Taps go on to the card's own views.
     */
    private static class CardStackLayout extends FrameLayout {

        /**
         * canSwipe runs before any fly-out, onDragged during a drag and on release, onSwiped when
         * a fly-out starts, and onGone when it ends.
         */
        interface Listener {
            boolean canSwipe(View card, boolean toRight);

            void onSwiped(View card, boolean toRight);

            void onDragged(View card, float progress);

            void onGone(View card);
        }

        /**
         * Tag value that marks a card mid fly-out; topCard and renderCards skip such cards.
         */
        private static final String FLYING = "flying";
        /**
         * Degrees of tilt for a drag of the full width; the fly-out tilts to 1.5 times this.
         */
        private static final float MAX_ROTATION = 12f;
        private static final long FLY_DURATION = 250;

        /**
         * Set once by the fragment; every use checks it for null.
         */
        Listener mListener;
        private final int mTouchSlop;
        private final int mMinFlingVelocity;
        private VelocityTracker mVelocityTracker;
        private View mDragCard;
        private float mDownX;
        private float mDownY;
        private boolean mDragging;

        CardStackLayout(Context context) {
            super(context);
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            // Eight times the system minimum, so only a quick flick counts as a fling short of the
            // third-width distance.
            mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
        }

        static boolean isFlying(View card) {
            return FLYING.equals(card.getTag(R.id.tag_yesno_card_flying));
        }

        /**
         * The resting card stacked highest.
         */
        View topCard() {
            View top = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // On equal Z, the child later in order wins.
                if (!isFlying(child) && (top == null || child.getTranslationZ() >= top.getTranslationZ())) {
                    top = child;
                }
            }
            return top;
        }

        /**
         * The buttons' way out for the top card.
         */
        void swipeTopCard(boolean toRight) {
            View card = topCard();
            // A refused click leaves the card untouched; canSwipe may show the helper's popup.
            if (card != null && mListener != null && mListener.canSwipe(card, toRight)) {
                flyOut(card, toRight);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates, because the card under the finger moves.
                    mDownX = ev.getRawX();
                    mDownY = ev.getRawY();
                    mDragging = false;
                    // The drag target is fixed at touch down; a card promoted during the gesture
                    // isn't picked up.
                    mDragCard = topCard();
                    trackVelocity(ev, true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    trackVelocity(ev, false);
                    float dx = ev.getRawX() - mDownX;
                    float dy = ev.getRawY() - mDownY;
                    // A drag starts only when horizontal movement passes the slop and exceeds
                    // vertical movement; from then on the parent may not take the gesture.
                    if (mDragCard != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mDragging = true;
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Intercepts only once dragging starts, so taps still reach the card's photo zones and
            // info button.
            return mDragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getRawX();
                    mDownY = ev.getRawY();
                    mDragCard = topCard();
                    trackVelocity(ev, true);
                    // Claims the gesture only when a card exists, so touches on an empty stack go
                    // elsewhere.
                    return mDragCard != null;
                case MotionEvent.ACTION_MOVE:
                    trackVelocity(ev, false);
                    if (mDragCard == null) {
                        return false;
                    }
                    float dx = ev.getRawX() - mDownX;
                    // Here only horizontal distance counts; vertical movement no longer blocks a
                    // drag.
                    if (!mDragging && Math.abs(dx) > mTouchSlop) {
                        mDragging = true;
                    }
                    if (mDragging) {
                        // Vertical motion moves the card only a fifth as far.
                        drag(mDragCard, dx, ev.getRawY() - mDownY);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    trackVelocity(ev, false);
                    if (mDragCard != null && mDragging) {
                        // CANCEL always springs back; only UP may fly out.
                        release(mDragCard, ev.getActionMasked() == MotionEvent.ACTION_UP);
                    }
                    mDragging = false;
                    mDragCard = null;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    return true;
                default:
                    return true;
            }
        }

        private void trackVelocity(MotionEvent ev, boolean reset) {
            if (mVelocityTracker == null) {
                // Obtained on first use and recycled at the end of each gesture.
                mVelocityTracker = VelocityTracker.obtain();
            } else if (reset) {
                mVelocityTracker.clear();
            }
            // Raw coordinates, since the card itself moves under the finger.
            MotionEvent copy = MotionEvent.obtain(ev);
            copy.setLocation(ev.getRawX(), ev.getRawY());
            mVelocityTracker.addMovement(copy);
            copy.recycle();
        }

        private void drag(View card, float dx, float dy) {
            // At least 1 so the divisions below work before layout.
            int width = Math.max(getWidth(), 1);
            card.setTranslationX(dx);
            card.setTranslationY(dy * 0.2f);
            // For example, at width 900 a 450 px drag tilts the card 6 degrees.
            card.setRotation(MAX_ROTATION * dx / width);
            if (mListener != null) {
                // progress reaches ±1 at a third of the width; for example, dx 300 of 900 gives 1.
                mListener.onDragged(card, dx / (width / 3f));
            }
        }

        private void release(View card, boolean isUp) {
            int width = Math.max(getWidth(), 1);
            float dx = card.getTranslationX();
            float velocity = 0;
            if (isUp && mVelocityTracker != null) {
                // Velocity in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                velocity = mVelocityTracker.getXVelocity();
            }
            // dx 0 counts as left, but neither test passes without movement, so such a card
            // springs back.
            boolean toRight = dx > 0;
            boolean farEnough = Math.abs(dx) > width / 3f;
            // A fling must point the same way as the drag; a card dragged 50 px right then flicked
            // left springs back.
            boolean flung = Math.abs(velocity) > mMinFlingVelocity && (velocity > 0) == toRight && dx != 0;
            // canSwipe is asked last, only when the gesture would leave, so short drags never
            // trigger the helper's popups.
            if (isUp && (farEnough || flung) && mListener != null && mListener.canSwipe(card, toRight)) {
                flyOut(card, toRight);
            } else {
                springBack(card);
            }
        }

        private void springBack(final View card) {
            // onDragged with 0 then hides both stamps.
            card.animate().translationX(0).translationY(0).rotation(0).setDuration(200).start();
            if (mListener != null) {
                mListener.onDragged(card, 0f);
            }
        }

        /**
         * The click counts at once; the card then only has to leave the screen.
         */
        private void flyOut(final View card, boolean toRight) {
            // Tagged first, so when onSwiped rebuilds the cards, renderCards and topCard skip this
            // one and build the next card without touching it.
            card.setTag(R.id.tag_yesno_card_flying, FLYING);
            card.setTranslationZ(Z_FLYING);
            if (mListener != null) {
                // Both stamps show their final side before the click is reported.
                mListener.onDragged(card, toRight ? 1f : -1f);
                mListener.onSwiped(card, toRight);
            }
            int width = Math.max(getWidth(), 1);
            // 1.5 widths clears the screen edge even with the rotation.
            card.animate()
                    .translationX((toRight ? 1.5f : -1.5f) * width)
                    .rotation(toRight ? MAX_ROTATION * 1.5f : -MAX_ROTATION * 1.5f)
                    .alpha(0f)
                    .setDuration(FLY_DURATION)
                    .withEndAction(() -> {
                        if (mListener != null) {
                            mListener.onGone(card);
                        }
                        // onGone runs first, so the photo pager is released while the card is
                        // still attached.
                        removeView(card);
                    })
                    .start();
        }
    }
}
