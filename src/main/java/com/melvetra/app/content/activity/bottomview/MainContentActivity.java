/*
 * Runs the app's home screen, where a TabLayout picks one of six tab ids. showTab swaps the single
 * live tab fragment in R.id.fl_view, and the same transaction removes every fragment tagged as a
 * tab or as a pager page. The drawer header is filled from AppGlobal.mMember() and from the
 * DataLoader visitors listing, and each header refresh also rebuilds the menu entries. The static
 * sMainContentActivity lets static entry points and the static badge delegate reach the live
 * instance, and onDestroy detaches every request and loader delegate. checkDailyPromote either
 * fetches the server's daily popup or falls back to the unlock-photo promotion, and
 * mUnlockPopupChecked makes the guarded calls skip that fallback once it has run.
 */
package com.melvetra.app.content.activity.bottomview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.blog.BlogSecondTabViewContainerFragment;
import com.melvetra.app.content.activity.blog.PrivatePhotoListingFragment;
import com.melvetra.app.content.activity.browserecord.BrowserRecordListFragment;
import com.melvetra.app.content.activity.chat.ChatSelectFragment;
import com.melvetra.app.content.activity.dating.DatingListingViewFragment;
import com.melvetra.app.content.activity.freevip.ShareCommentActivity;
import com.melvetra.app.content.activity.main.AboutUsActivity;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.member.ViewProfile.SelfProfileActivity;
import com.melvetra.app.content.activity.payment.PaymentCoins.PaymentCoinsActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.setting.PromoQuotaActivity;
import com.melvetra.app.content.activity.setting.SettingsActivity;
import com.melvetra.app.content.activity.tutorial.TutorialActivity;
import com.melvetra.app.content.activity.userbcchat.UserBCChatActivity;
import com.melvetra.app.content.activity.yesno.YesNoSelectFragment;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.content.helper.BadgeReloadHelper;
import com.melvetra.app.content.helper.BlogHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.PhotoHelper;
import com.melvetra.app.content.helper.Pref;
import com.melvetra.app.content.helper.YesNoHelper;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.DrawerItem;
import com.melvetra.app.content.module.FreeVip;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.content.module.UserBCChat;
import com.melvetra.app.databinding.NavHeaderNavigationDrawBinding;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.MemberRequest;
import com.melvetra.app.request.PhotoRequest;
import com.melvetra.app.request.SMSVerifyInfo;
import com.melvetra.app.request.UserBCChatRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * Home screen: a tab bar over the main fragments (yes/no, chat, dating, posts, private photos,
 * visitors) and a side menu with the member's header and the menu entries.
 *
 * Only the shown tab's fragment is alive. The yes/no, chat and dating fragments page their
 * children through the activity's fragment manager, where two pagers with the same view id would
 * find each other's pages, so switching tabs removes the old tab together with those pages.
 */
public class MainContentActivity extends AppCompatActivity implements MemberRequest.Delegate, PhotoRequest.Delegate, DataLoader.DataLoaderDelegate {

    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to that same instance,
     * so an older screen finishing late never wipes a newer one's pointer. Every static entry
     * point returns early when it is null.
     */
    public static MainContentActivity sMainContentActivity;

    /**
     * The one tab fragment in R.id.fl_view, replaced only by showTab. displayWhenReady and
     * whenViewReady compare against it, so their pending retries stop once another tab has taken
     * its place.
     */
    public Fragment mCurrentFragment;

    // Tab ids; the server's defaultTab (AccountHelper.returnTab) uses the same numbers.
    private static final int TAB_YESNO = 0;
    private static final int TAB_CHAT = 1;
    private static final int TAB_DATING = 2;
    private static final int TAB_BLOG = 3;
    private static final int TAB_PRIVATE_PHOTO = 4;
    /**
     * Highest tab id; startTab turns anything outside 0 to 5 into the yes/no tab.
     */
    private static final int TAB_BROWSE_RECORD = 5;

    // Side-menu entry ids (DrawerItem.id)
    private static final int MENU_PROFILE = 1;
    private static final int MENU_VIP = 2;
    private static final int MENU_COINS = 3;
    private static final int MENU_LINK_ACCOUNT = 4;
    private static final int MENU_STORE_COMMENT = 5;
    private static final int MENU_SETTINGS = 6;
    private static final int MENU_CONTACT_US = 7;
    /**
     * Matched against DrawerItem.id in onMenuItemClicked; the order of the entries on screen comes
     * from reloadMenu, not from these numbers.
     */
    private static final int MENU_LOGOUT = 8;

    /**
     * Daily-promote popup types handled here besides the ones MyApplication handles (3, 4, 5, 6,
     * 23, 24).
     */
    private static final int DailyPromote_Coupon = 25;
    private static final int DailyPromote_Rating = 26;
    private static final int DailyPromote_FreeVip = 27;
    private static final int DailyPromote_EnableNotification = 28;
    private static final int DailyPromote_LinkAccount = 29;

    /**
     * Each tab fragment is added under this prefix plus its id, e.g. tab 2 becomes "main_tab_2",
     * and removeTabFragments matches on the prefix.
     */
    private static final String TAB_TAG_PREFIX = "main_tab_";
    /**
     * androidx FragmentPagerAdapter tags its pages with this prefix, so removeTabFragments can
     * find pages the tabs' pagers left in this activity's fragment manager.
     */
    private static final String PAGER_TAG_PREFIX = "android:switcher:";
    /**
     * DataLoader key of the visitors listing; the drawer header reads it, and the DataLoader
     * callbacks redraw only for this key.
     */
    private static final String BROWSE_RECORD_KEY = "MemberListing_ListingRecord";
    /**
     * Retry cap for displayWhenReady and whenViewReady. The first retry has no delay and the rest
     * are 50 ms apart, so the wait gives up after about 39 × 50 = 1950 ms.
     */
    private static final int MAX_VIEW_WAIT_TRIES = 40;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private TabLayout mTabLayout;
    private LeftMenuRecyclerView mLeftMenu;
    private NavHeaderNavigationDrawBinding mNavHeader;
    /**
     * Rebound each time the options menu is built and null before that, which showNoticeBadge
     * treats as nothing to update.
     */
    private android.widget.TextView mNoticeBadge;

    /**
     * Stays -1 until the first showTab, so neither its same-tab shortcut nor the selectTab call in
     * buildTabs matches anything at start.
     */
    private int mCurrentTabId = -1;
    /**
     * True while the activity adds or selects tabs itself, so the listener does not run showTab or
     * goToTop for those changes.
     */
    private boolean mSuppressTabCallback;
    /**
     * The first onResume follows onCreate, which has just filled the header and shown the tab, so
     * the refresh is skipped then.
     */
    private boolean mResumedOnce;
    /**
     * Set by callShowUnlockPhotoPopup. checkDailyPromote and the no-popup branch of the
     * daily-popup result then do not ask the server again on this instance.
     */
    private boolean mUnlockPopupChecked;

    private MemberRequest mMemberRequest;
    private PhotoRequest mPhotoRequest;
    private UserBCChatRequest mUserBCChatRequest;
    /**
     * Main-thread handler for the view-ready retries; onDestroy drops everything still queued on
     * it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Registered with the badge helper (which has no way to drop a delegate) instead of the
     * activity, and forwarding to the live main screen, so no finished instance is kept.
     */
    private static final BadgeReloadHelper.BadgeReloadHelperDelegate sBadgeDelegate = new BadgeReloadHelper.BadgeReloadHelperDelegate() {
        @Override
        public void didBadgeReloaded(int whichTag) {
            // Both callbacks ignore their arguments and redraw from the helper's current counters
            // through updateBadges.
            if (sMainContentActivity != null) {
                sMainContentActivity.updateBadges();
            }
        }

        @Override
        public void didReceiveNewMessage(int chatCount) {
            if (sMainContentActivity != null) {
                sMainContentActivity.updateBadges();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments are rebuilt from the current tab, never restored.
        if (savedInstanceState != null) {
            // Restored tab fragments and pager pages are removed in a transaction committed here,
            // before the layout exists, so none of them ends up in R.id.fl_view next to the
            // fragment showTab adds.
            removeTabFragments(getSupportFragmentManager(), null);
        }
        setContentView(R.layout.activity_main_content);

        // A second main screen (e.g. after the app password) replaces the first.
        if (sMainContentActivity != null && sMainContentActivity != this && !sMainContentActivity.isFinishing()) {
            sMainContentActivity.finish();
        }
        sMainContentActivity = this;

        // These requests report back through mDelegate; onDestroy sets it to null so late answers
        // do not reach a finished screen.
        mMemberRequest = new MemberRequest(this);
        mMemberRequest.mDelegate = this;
        mPhotoRequest = new PhotoRequest(this);
        mPhotoRequest.mDelegate = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        // Besides driving the toolbar's drawer icon, each opening refreshes the header from the
        // current member and fetches the visitors data.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.g6_drawer_open, R.string.g6_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                setNavHeaderInformation();
                loadBrowseRecords();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Brings the toolbar icon in line with the drawer's current open or closed state.
        mDrawerToggle.syncState();

        // Inflates the header binding into R.id.flNavHeader and attaches it there;
        // setNavHeaderInformation and showBrowseRecords write into these views later.
        mNavHeader = NavHeaderNavigationDrawBinding.inflate(getLayoutInflater(), findViewById(R.id.flNavHeader), true);
        setupNavHeader();
        mLeftMenu = findViewById(R.id.leftMenu);
        // Clicks on a menu entry come back with the DrawerItem, whose id selects the action.
        mLeftMenu.onItemClickListener = (v, item) -> onMenuItemClicked(item);

        mTabLayout = findViewById(R.id.tabMain);
        // buildTabs runs before the listener exists and mCurrentTabId is still -1, so it selects
        // no tab; the showTab call below selects the start tab.
        buildTabs();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tags are the tab ids set in addTab. Code-driven selections are suppressed here
                // because showTab already called selectTab itself.
                if (!mSuppressTabCallback && tab.getTag() instanceof Integer) {
                    showTab((Integer) tab.getTag());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the shown tab again scrolls its list to the top instead of rebuilding
                // the fragment.
                if (!mSuppressTabCallback && mCurrentFragment instanceof BaseFragment) {
                    ((BaseFragment) mCurrentFragment).goToTop();
                }
            }
        });

        // Registers for DataLoader results so visitor listing loads reach didDataLoadFininsh;
        // onDestroy removes this registration. The badge helper gets the static sBadgeDelegate
        // instead of the activity.
        DataLoader.SharedLoader(this).addDelegate(this);
        BadgeReloadHelper.SharedHelper(getApplicationContext()).addDelegate(sBadgeDelegate);

        // The tab is shown first, so handleIntent and updateBadges find the chat tab and the
        // current fragment; checkDailyPromote runs last and starts the popup chain.
        showTab(startTab());
        setNavHeaderInformation();
        mMemberRequest.getBrowseRecordUnreadCount();
        updateBadges();
        handleIntent(getIntent());
        checkDailyPromote();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it from now on.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * signup: first visit after registration, which gets the yes/no tutorial. finishedPayment:
     * back from a purchase, so the header and the shown list are refreshed.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The extra is removed from the intent object, so this branch runs once for that object
        // even if handleIntent sees it again.
        if (intent.getBooleanExtra("signup", false)) {
            intent.removeExtra("signup");
            showTab(TAB_YESNO);
            startActivity(new Intent(this, TutorialActivity.class));
        }
        // Matches only a String extra equal to "true" in any case; a missing extra gives null,
        // which equalsIgnoreCase rejects.
        if ("true".equalsIgnoreCase(intent.getStringExtra("finishedPayment"))) {
            intent.removeExtra("finishedPayment");
            setNavHeaderInformation();
            // Only an attached fragment is asked to redisplay, so the shown list picks up the
            // purchase.
            if (mCurrentFragment instanceof BaseFragment && mCurrentFragment.isAdded()) {
                ((BaseFragment) mCurrentFragment).willBeDisplayed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "MainContentActivity");
        // From the second resume on, the header reflects changes made on other screens, such as a
        // new photo or a new VIP date.
        if (mResumedOnce) {
            setNavHeaderInformation();
            // These lists do not refresh themselves when the screen comes back.
            if ((mCurrentFragment instanceof YesNoSelectFragment || mCurrentFragment instanceof ChatSelectFragment
                    || mCurrentFragment instanceof BrowserRecordListFragment) && mCurrentFragment.isAdded()) {
                ((BaseFragment) mCurrentFragment).willBeDisplayed();
            }
        }
        // updateBadges runs on every resume, the first included, since counters may have changed
        // while another screen was on top.
        mResumedOnce = true;
        updateBadges();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued view-ready retries so none of them runs against this finished activity.
        mHandler.removeCallbacksAndMessages(null);
        DataLoader.SharedLoader(this).removeDelegate(this);
        mMemberRequest.mDelegate = null;
        mPhotoRequest.mDelegate = null;
        if (mUserBCChatRequest != null) {
            mUserBCChatRequest.mDelegate = null;
        }
        // The shared pointer is cleared only if no newer main screen has replaced it.
        if (sMainContentActivity == this) {
            sMainContentActivity = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Member search, over every tab; on the Dates tab it filters the dates.
        menu.add(android.view.Menu.NONE, R.id.action_search, android.view.Menu.NONE, R.string.menu_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // A new post on the Posts tab, a new private photo post on the Private tab.
        if (mCurrentTabId == TAB_BLOG || mCurrentTabId == TAB_PRIVATE_PHOTO) {
            menu.add(android.view.Menu.NONE, R.id.action_add, android.view.Menu.NONE, R.string.menu_add)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // Each rebuild of the menu, such as the one invalidateOptionsMenu causes in showTab, binds
        // mNoticeBadge to the new action view.
        addNoticeMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The drawer toggle takes the toolbar's home button first.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Must stay above the general search branch: on the dating tab search opens that
        // fragment's filter, and on every other tab it falls through to member search.
        if (item.getItemId() == R.id.action_search && mCurrentFragment instanceof DatingListingViewFragment) {
            ((DatingListingViewFragment) mCurrentFragment).requestSearchOption();
            return true;
        }
        // The add button exists only on the posts and private-photo tabs (see
        // onCreateOptionsMenu), and each opens its own helper's create screen.
        if (item.getItemId() == R.id.action_add && mCurrentTabId == TAB_BLOG) {
            BlogHelper.getSharedHelper(this, null).openCreateView();
            return true;
        }
        if (item.getItemId() == R.id.action_add && mCurrentTabId == TAB_PRIVATE_PHOTO) {
            PhotoHelper.getSharedHelper(this, null).openCreateView();
            return true;
        }
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, com.melvetra.app.content.activity.search.SearchMemberActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_notice) {
            startActivity(new Intent(this, com.melvetra.app.content.activity.notification.NotificationListViewActivity.class));
            return true;
        }
        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and does nothing else.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // Home screen: the screens below (sign-in, registration) must not come back.
        moveTaskToBack(true);
    }

    /* ------------------------------- tabs ------------------------------- */

    private boolean showsPrivatePhotoTab() {
        // Stored preference flag, false when it was never written.
        return Pref.getBooleanPref(this, "showPrivatePhoto", false);
    }

    /**
     * Recreates all tabs in a fixed order and then reselects the current one. The private tab is
     * included when the preference allows it or when it is the current tab, so a tab opened from
     * elsewhere keeps its button. Six tabs gives MODE_SCROLLABLE and five gives MODE_FIXED.
     */
    private void buildTabs() {
        mSuppressTabCallback = true;
        mTabLayout.removeAllTabs();
        addTab(TAB_YESNO);
        addTab(TAB_CHAT);
        addTab(TAB_DATING);
        addTab(TAB_BLOG);
        if (showsPrivatePhotoTab() || mCurrentTabId == TAB_PRIVATE_PHOTO) {
            addTab(TAB_PRIVATE_PHOTO);
        }
        addTab(TAB_BROWSE_RECORD);
        mTabLayout.setTabMode(mTabLayout.getTabCount() > 5 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        mSuppressTabCallback = false;
        // Runs after the flag is cleared; selectTab sets the flag itself around its own select
        // call.
        selectTab(mCurrentTabId);
    }

    private void addTab(int tabId) {
        TabLayout.Tab tab = mTabLayout.newTab();
        tab.setText(tabTitle(tabId));
        tab.setTag(tabId);
        // Added with false so that adding a tab does not select it or fire the listener.
        mTabLayout.addTab(tab, false);
    }

    /**
     * Linear scan by tag; returns null for an id with no tab, such as the private tab while it is
     * hidden, or -1.
     */
    private TabLayout.Tab findTab(int tabId) {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null && tab.getTag() instanceof Integer && (Integer) tab.getTag() == tabId) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Unknown ids and tabs that are already selected are skipped, so calling this twice fires
     * nothing.
     */
    private void selectTab(int tabId) {
        TabLayout.Tab tab = findTab(tabId);
        if (tab != null && !tab.isSelected()) {
            mSuppressTabCallback = true;
            tab.select();
            mSuppressTabCallback = false;
        }
    }

    /**
     * Any id not listed, -1 included, gets the yes/no title, as createFragment gives it the yes/no
     * fragment.
     */
    private String tabTitle(int tabId) {
        switch (tabId) {
            case TAB_CHAT:
                return getString(R.string.g6_tab_chat);
            case TAB_DATING:
                return getString(R.string.tab_dating);
            case TAB_BLOG:
                return getString(R.string.tab_blog);
            case TAB_PRIVATE_PHOTO:
                return getString(R.string.g6_tab_private_photo);
            case TAB_BROWSE_RECORD:
                return getString(R.string.g6_tab_browse_record);
            default:
                return getString(R.string.g6_tab_yesno);
        }
    }

    /**
     * Sanitizes the server's default tab. For example, 4 while the private-photo preference is
     * false gives 0, 7 or -1 gives 0, and 3 stays 3.
     */
    private int startTab() {
        int tab = AccountHelper.SharedHelper(getApplicationContext()).returnTab();
        if (tab == TAB_PRIVATE_PHOTO && !showsPrivatePhotoTab()) {
            return TAB_YESNO;
        }
        return (tab >= TAB_YESNO && tab <= TAB_BROWSE_RECORD) ? tab : TAB_YESNO;
    }

    /**
     * Always returns a new instance; the shown tab's state is not kept when the user switches away
     * and back.
     */
    private BaseFragment createFragment(int tabId) {
        switch (tabId) {
            case TAB_CHAT:
                return ChatSelectFragment.newInstance(TAB_CHAT);
            case TAB_DATING:
                return DatingListingViewFragment.newInstance(TAB_DATING);
            case TAB_BLOG:
                // An empty member key lists everybody's posts on the first page.
                return BlogSecondTabViewContainerFragment.newInstance(0, "");
            case TAB_PRIVATE_PHOTO:
                return PrivatePhotoListingFragment.newInstance(0, "", 0);
            case TAB_BROWSE_RECORD:
                return BrowserRecordListFragment.newInstance(0);
            default:
                // 1 is the grid, 2 the card view (see YesNoSelectFragment.changeYesNoType).
                return YesNoSelectFragment.newInstance(TAB_YESNO, Pref.getBooleanPref(this, "useGridView", false) ? 1 : 2);
        }
    }

    /**
     * Shows a tab; the old tab's fragment and the pages it added to this activity's fragment
     * manager are removed first.
     */
    private void showTab(int tabId) {
        // A finishing activity may not commit transactions into a layout that is going away, so
        // calls from static entry points are dropped then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // For the tab already shown, only the tab button is synced and the fragment keeps its list
        // and scroll state.
        if (tabId == mCurrentTabId && mCurrentFragment != null && mCurrentFragment.isAdded()) {
            selectTab(tabId);
            return;
        }
        // The leaving fragment is told before it is removed, while it is still attached.
        if (mCurrentFragment instanceof BaseFragment && mCurrentFragment.isAdded()) {
            ((BaseFragment) mCurrentFragment).willBeHidden();
        }

        BaseFragment fragment = createFragment(tabId);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Removal and addition share one transaction committed at once, so old pages and the new
        // tab never coexist and mCurrentFragment is attached when assigned. AllowingStateLoss
        // permits calls after onSaveInstanceState; onCreate discards any saved fragments anyway.
        removeTabFragments(fm, transaction);
        transaction.add(R.id.fl_view, fragment, TAB_TAG_PREFIX + tabId);
        transaction.commitNowAllowingStateLoss();

        mCurrentFragment = fragment;
        mCurrentTabId = tabId;
        // A private tab opened while the preference hides it gets its button here, because
        // buildTabs also includes the current tab.
        if (tabId == TAB_PRIVATE_PHOTO && findTab(TAB_PRIVATE_PHOTO) == null) {
            buildTabs();
        }
        selectTab(tabId);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(tabTitle(tabId));
        }
        // Rebuilds the toolbar menu, whose add button depends on mCurrentTabId.
        invalidateOptionsMenu();
        // The new fragment usually has no view yet at this point, so willBeDisplayed waits for
        // one.
        displayWhenReady(fragment, 0);
    }

    /**
     * willBeDisplayed once the fragment has its view (not yet when the tab is set up in
     * onCreate), as long as it is still the shown tab.
     */
    private void displayWhenReady(BaseFragment fragment, int tries) {
        // Stops when the user has switched tabs since the retry was queued, so a replaced fragment
        // is never told it is displayed.
        if (isFinishing() || fragment != mCurrentFragment || !fragment.isAdded()) {
            return;
        }
        // Calls willBeDisplayed once and at most once per showTab; if no view appears within the
        // retry cap, it is not called at all.
        if (fragment.getView() != null) {
            fragment.willBeDisplayed();
        } else if (tries < MAX_VIEW_WAIT_TRIES) {
            // The first retry runs right after the current message (the view is made in onStart).
            mHandler.postDelayed(() -> displayWhenReady(fragment, tries + 1), tries == 0 ? 0 : 50);
        }
    }

    /**
     * Removes every tab fragment and pager page; with a null transaction it commits its own.
     */
    private static void removeTabFragments(FragmentManager fm, FragmentTransaction transaction) {
        // With a caller's transaction the removals join it and the caller commits; otherwise this
        // method commits them itself.
        FragmentTransaction ft = transaction == null ? fm.beginTransaction() : transaction;
        // Only this activity's fragment manager is scanned; untagged fragments and fragments with
        // other tags stay.
        for (Fragment f : fm.getFragments()) {
            String tag = f.getTag();
            if (tag != null && (tag.startsWith(TAB_TAG_PREFIX) || tag.startsWith(PAGER_TAG_PREFIX))) {
                ft.remove(f);
            }
        }
        if (transaction == null) {
            // Committed at once so the restored fragments are gone before setContentView and
            // showTab run.
            ft.commitNowAllowingStateLoss();
        }
    }

    /**
     * Runs the action once the current fragment of the given class has its view, trying again
     * for a while when it has not.
     */
    private <T extends Fragment> void whenViewReady(Class<T> type, int tries, FragmentAction<T> action) {
        // Ends quietly once the shown tab has moved to another class, so an action meant for chat
        // never runs on the dating tab.
        if (isFinishing() || !type.isInstance(mCurrentFragment)) {
            return;
        }
        T fragment = type.cast(mCurrentFragment);
        if (fragment.isAdded() && fragment.getView() != null) {
            action.run(fragment);
        } else if (tries < MAX_VIEW_WAIT_TRIES) {
            // Same schedule as displayWhenReady: an immediate retry, then 50 ms apart, up to
            // MAX_VIEW_WAIT_TRIES.
            mHandler.postDelayed(() -> whenViewReady(type, tries + 1, action), tries == 0 ? 0 : 50);
        }
    }

    /**
     * Callback type for whenViewReady, implemented by the lambdas in showChatView and
     * showDatingView.
     */
    private interface FragmentAction<T> {
        void run(T fragment);
    }

    /**
     * The notice badge is redrawn first, which does nothing before the menu exists. The chat tab
     * badge comes from mChatUnreadCount: 3 unread creates or reuses a badge showing 3, while 0
     * hides an existing badge and never creates one.
     */
    private void updateBadges() {
        showNoticeBadge();
        TabLayout.Tab chatTab = findTab(TAB_CHAT);
        if (chatTab == null) {
            return;
        }
        int unread = BadgeReloadHelper.SharedHelper(getApplicationContext()).mChatUnreadCount;
        if (unread > 0) {
            BadgeDrawable badge = chatTab.getOrCreateBadge();
            badge.setNumber(unread);
            badge.setVisible(true);
        } else if (chatTab.getBadge() != null) {
            chatTab.getBadge().setVisible(false);
        }
    }

    /**
     * The notices button; its badge is the unread count BadgeReloadHelper keeps on the notice
     * listing.
     */
    private void addNoticeMenu(android.view.Menu menu) {
        // Built anew on every menu rebuild and always shown in the toolbar.
        MenuItem item = menu.add(android.view.Menu.NONE, R.id.action_notice, android.view.Menu.NONE, R.string.notice_title);
        item.setActionView(R.layout.action_notice);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Clicks on a custom action view do not reach onOptionsItemSelected by themselves, so they
        // are passed on by hand.
        item.getActionView().setOnClickListener(v -> onOptionsItemSelected(item));
        mNoticeBadge = item.getActionView().findViewById(R.id.tvNoticeBadge);
        showNoticeBadge();
    }

    private void showNoticeBadge() {
        if (mNoticeBadge == null) {
            return;
        }
        // mTotalNoticeNum comes from the DataLoader object for the notice listing. The number is
        // written even when zero, and then the view is hidden.
        int unread = DataLoader.SharedLoader(this).getDataWithKey("BlogListing_Notice").mTotalNoticeNum;
        mNoticeBadge.setText(String.valueOf(unread));
        mNoticeBadge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    /* ----------------------- calls from other screens ----------------------- */

    /**
     * A chat-related change elsewhere: the shown chat list reloads now; otherwise the callers'
     * reload flags apply on the next display and the badges are fetched again.
     */
    public static void UpdateChatDataImmediately() {
        // Read once into a local so every step below works on the same instance.
        MainContentActivity activity = sMainContentActivity;
        if (activity == null) {
            return;
        }
        // Only an attached chat list reloads now; on other tabs, setReloadNow below brings the
        // badge counts up to date.
        if (activity.mCurrentFragment instanceof ChatSelectFragment && activity.mCurrentFragment.isAdded()) {
            ((ChatSelectFragment) activity.mCurrentFragment).UpdateChatDataImmediately();
        }
        BadgeReloadHelper.SharedHelper(activity.getApplicationContext()).setReloadNow();
    }

    /**
     * All chats were marked read on the server.
     */
    public static void readAllChatData() {
        MainContentActivity activity = sMainContentActivity;
        if (activity == null) {
            return;
        }
        // Only a chat list that already has its view is told to mark its rows as read.
        if (activity.mCurrentFragment instanceof ChatSelectFragment && activity.mCurrentFragment.getView() != null) {
            ((ChatSelectFragment) activity.mCurrentFragment).readAllData();
        }
        BadgeReloadHelper badgeHelper = BadgeReloadHelper.SharedHelper(activity.getApplicationContext());
        // Both counters are zeroed locally, so the chat badge hides at once without waiting for a
        // badge reload.
        badgeHelper.mChatUnreadCount = 0;
        badgeHelper.mChatUnreadDatingMsgCount = 0;
        activity.updateBadges();
    }

    /**
     * Chat tab on the given page (0 all chats, 1 dating chats).
     */
    public static void showChatView(int page) {
        MainContentActivity activity = sMainContentActivity;
        if (activity == null) {
            return;
        }
        // When chat is already shown, showTab keeps the existing fragment, so the page change
        // applies to that pager.
        activity.showTab(TAB_CHAT);
        activity.whenViewReady(ChatSelectFragment.class, 0, fragment -> {
            // An out-of-range page is ignored; page 2 with a two-page adapter leaves the pager
            // where it is.
            if (fragment.mViewPager != null && fragment.mViewPager.getAdapter() != null
                    && page >= 0 && page < fragment.mViewPager.getAdapter().getCount()) {
                fragment.mViewPager.setCurrentItem(page);
            }
        });
    }

    /**
     * Dating tab on the given page (0 all, 1 mine, 2 joined); optionally straight into creating a
     * date or into the search.
     */
    public static void showDatingView(int page, boolean showCreate, boolean showSearch) {
        MainContentActivity activity = sMainContentActivity;
        if (activity == null) {
            return;
        }
        // As in showChatView, an already shown dating tab is reused, and the page and option calls
        // wait for its view.
        activity.showTab(TAB_DATING);
        activity.whenViewReady(DatingListingViewFragment.class, 0, fragment -> {
            if (fragment.mViewPager != null && fragment.mViewPager.getAdapter() != null
                    && page >= 0 && page < fragment.mViewPager.getAdapter().getCount()) {
                fragment.mViewPager.setCurrentItem(page);
            }
            // Search wins when both flags are set; create runs only without search.
            if (showSearch) {
                fragment.requestSearchOption();
            } else if (showCreate) {
                fragment.requestCreateOption();
            }
        });
    }

    public static void showPrivatePhoto() {
        MainContentActivity activity = sMainContentActivity;
        if (activity == null) {
            return;
        }
        // Re-showing the same tab through showTab would only sync the tab button, so the attached
        // fragment is told directly.
        if (activity.mCurrentTabId == TAB_PRIVATE_PHOTO && activity.mCurrentFragment instanceof BaseFragment
                && activity.mCurrentFragment.isAdded()) {
            // Already shown: apply the reload / scroll-to-top flags the caller set.
            ((BaseFragment) activity.mCurrentFragment).willBeDisplayed();
        } else {
            activity.showTab(TAB_PRIVATE_PHOTO);
        }
    }

    /**
     * After the unlock-quota promotion: the header shows the new state and a shown private-photo
     * list picks up its reload flag.
     */
    public static void updatePromo() {
        MainContentActivity activity = sMainContentActivity;
        if (activity == null) {
            return;
        }
        // Refreshes the photo-VIP line and the menu entries.
        activity.setNavHeaderInformation();
        if (activity.mCurrentFragment instanceof PrivatePhotoListingFragment && activity.mCurrentFragment.isAdded()) {
            ((PrivatePhotoListingFragment) activity.mCurrentFragment).willBeDisplayed();
        }
    }

    /**
     * Asks the server for the unlock-private-photo promotion; its answer opens PromoQuotaActivity.
     * Daily popups call this when they close.
     */
    public void callShowUnlockPhotoPopup() {
        // The flag is set before the request goes out, so later checks skip the unlock check even
        // while this one is still pending.
        mUnlockPopupChecked = true;
        mPhotoRequest.showUnlockPhotoPopup(PhotoRequest.kUnlockPhotoType_DailyPromote);
    }

    /**
     * After login and on re-open: when the login record asked for the daily popup, it is fetched
     * (and shown in didMemberRequest_ShowDailyPromoteFinished); otherwise the unlock-photo
     * promotion is checked once.
     */
    public void checkDailyPromote() {
        // The static flag is reset before the request, so the daily popup is fetched once for each
        // time the flag is set, however many main screens call this.
        if (AccountHelper.sShowDailyPromote) {
            AccountHelper.sShowDailyPromote = false;
            mMemberRequest.showDailyPromote();
        } else if (!mUnlockPopupChecked) {
            callShowUnlockPhotoPopup();
        }
    }

    /* ----------------------------- side menu ----------------------------- */

    private void setupNavHeader() {
        // The photo, name and photo area all open the member's own profile, closing the drawer
        // first.
        View.OnClickListener openProfile = v -> {
            closeDrawer();
            openSelfProfile();
        };
        mNavHeader.ivNavHeaderIcon.setOnClickListener(openProfile);
        mNavHeader.tvNavHeaderName.setOnClickListener(openProfile);
        mNavHeader.rlPhoto.setOnClickListener(openProfile);
        // Fixed images and titles, set once; only the expiry texts change in
        // setNavHeaderInformation.
        mNavHeader.ivVip.setImageResource(R.drawable.ic_menu_vip);
        mNavHeader.ivPhotoVip.setImageResource(R.drawable.bg_vip_private_photo);
        mNavHeader.tvVipTitle.setText(R.string.g6_nav_vip_title);
        mNavHeader.tvPhotoVipTitle.setText(R.string.g6_nav_photo_vip_title);
        // Both the VIP section and the photo-VIP section open the same plan screen.
        mNavHeader.llVIPSection.setOnClickListener(v -> {
            closeDrawer();
            openPaymentPlan();
        });
        mNavHeader.llPhotoVIPSection.setOnClickListener(v -> {
            closeDrawer();
            openPaymentPlan();
        });
        // The visitors title and each of the three visitor rows switch to the visitors tab.
        View.OnClickListener openVisitors = v -> {
            closeDrawer();
            showTab(TAB_BROWSE_RECORD);
        };
        mNavHeader.viewBrowseRecord.setOnClickListener(openVisitors);
        mNavHeader.browseRecord1.setOnClickListener(openVisitors);
        mNavHeader.browseRecord2.setOnClickListener(openVisitors);
        mNavHeader.browseRecord3.setOnClickListener(openVisitors);
    }

    /**
     * Fills the side menu's header (photo, name, location, VIP and Photo-VIP dates, latest
     * visitors) and rebuilds the menu entries from the current flags.
     */
    public void setNavHeaderInformation() {
        // Guards calls that arrive before onCreate has bound the header, such as from static entry
        // points.
        if (mNavHeader == null) {
            return;
        }
        Member member = AppGlobal.mMember();
        // The member photo is cropped to a circle, with the empty-profile image shown while it
        // loads and if loading fails.
        Glide.with(this)
                .load(AppGlobal.getPhotoUrl(member.mPhoto))
                .circleCrop()
                .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                .error(GeneralHelper.getEmptyCircleProfileResInv())
                .into(mNavHeader.ivNavHeaderIcon);
        // Null name and location become empty text; an empty location also hides its view.
        mNavHeader.tvNavHeaderName.setText(member.mName == null ? "" : member.mName);
        mNavHeader.tvLocation.setText(member.mLocation == null ? "" : member.mLocation);
        mNavHeader.tvLocation.setVisibility(TextUtils.isEmpty(member.mLocation) ? View.GONE : View.VISIBLE);

        // The expiry date is shown only for a VIP member who has one; a VIP without a date gets
        // the not-VIP text.
        if (member.isVip() && !TextUtils.isEmpty(member.mVipExpireDate)) {
            mNavHeader.tvVipExpireDate.setText(getString(R.string.side_menu_vip_date, member.mVipExpireDate));
        } else {
            mNavHeader.tvVipExpireDate.setText(R.string.g6_nav_not_vip);
        }
        boolean hasPhotoVip = !TextUtils.isEmpty(member.mPhotoVipExpireDate);
        // Visible when the member has a photo-VIP date or AppGlobal.usePrivatePhotoVIP is set;
        // with neither, the section is hidden.
        mNavHeader.llPhotoVIPSection.setVisibility(hasPhotoVip || AppGlobal.usePrivatePhotoVIP ? View.VISIBLE : View.GONE);
        if (hasPhotoVip) {
            mNavHeader.tvPhotoVipExpireDate.setText(getString(R.string.side_menu_vip_date, member.mPhotoVipExpireDate));
        } else {
            mNavHeader.tvPhotoVipExpireDate.setText(R.string.g6_nav_not_vip);
        }

        // Every header refresh also redraws the visitor rows and rebuilds the menu, so entries
        // that depend on server flags follow their current values.
        showBrowseRecords();
        reloadMenu();
    }

    /**
     * Rebuilds the menu list in display order. Profile, VIP, coins, settings, contact and logout
     * are always present; link-account and store-comment are added only when their flags or title
     * allow.
     */
    private void reloadMenu() {
        ArrayList<DrawerItem> items = new ArrayList<>();
        items.add(new DrawerItem(MENU_PROFILE, android.R.drawable.ic_menu_myplaces, getString(R.string.g6_menu_profile), R.color.white_color, android.graphics.Color.WHITE));
        items.add(new DrawerItem(MENU_VIP, R.drawable.ic_menu_vip, getString(R.string.g6_menu_vip)));
        items.add(new DrawerItem(MENU_COINS, R.drawable.bag, getString(R.string.g6_menu_coins)));
        AccountHelper accountHelper = AccountHelper.SharedHelper(getApplicationContext());
        // Boolean.TRUE.equals makes a null linkup_showInSideMenu count as false.
        if (Boolean.TRUE.equals(accountHelper.linkup_showInSideMenu)) {
            // The server's linkup header, when it is not empty, replaces the default entry title.
            String title = TextUtils.isEmpty(accountHelper.linkup_header) ? getString(R.string.g6_menu_link_account) : accountHelper.linkup_header;
            items.add(new DrawerItem(MENU_LINK_ACCOUNT, android.R.drawable.ic_menu_share, title, R.color.white_color, android.graphics.Color.WHITE));
        }
        if (!TextUtils.isEmpty(AppGlobal.storeCommentInSideMenuTitle)) {
            items.add(new DrawerItem(MENU_STORE_COMMENT, android.R.drawable.btn_star_big_on, AppGlobal.storeCommentInSideMenuTitle));
        }
        items.add(new DrawerItem(MENU_SETTINGS, android.R.drawable.ic_menu_preferences, getString(R.string.g6_menu_settings), R.color.white_color, android.graphics.Color.WHITE));
        items.add(new DrawerItem(MENU_CONTACT_US, android.R.drawable.ic_dialog_email, getString(R.string.g6_menu_contact_us), R.color.white_color, android.graphics.Color.WHITE));
        items.add(new DrawerItem(MENU_LOGOUT, android.R.drawable.ic_lock_power_off, getString(R.string.general_logout), R.color.white_color, android.graphics.Color.WHITE));
        // The list gets the new entries and is redrawn.
        mLeftMenu.setDrawerItems(items);
        mLeftMenu.reloadData();
    }

    private void onMenuItemClicked(DrawerItem item) {
        // Every entry closes the drawer first, so returning from the opened screen lands on the
        // tab view.
        closeDrawer();
        switch (item.id) {
            case MENU_PROFILE:
                openSelfProfile();
                break;
            case MENU_VIP:
                openPaymentPlan();
                break;
            case MENU_COINS:
                startActivity(new Intent(this, PaymentCoinsActivity.class));
                break;
            case MENU_LINK_ACCOUNT: {
                AccountHelper accountHelper = AccountHelper.SharedHelper(getApplicationContext());
                // Opened with false for the last argument, while the daily popup passes the
                // server's lockPopup value.
                GeneralHelper.showLinkupAcc(this, accountHelper.linkup_header, accountHelper.linkup_content, accountHelper.linkup_signInMethod, false);
                break;
            }
            case MENU_STORE_COMMENT:
                startActivity(new Intent(this, ShareCommentActivity.class));
                break;
            case MENU_SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case MENU_CONTACT_US: {
                Intent intent = new Intent(this, AboutUsActivity.class);
                intent.putExtra("comeFrom", "menu");
                startActivity(intent);
                break;
            }
            case MENU_LOGOUT:
                confirmLogout();
                break;
        }
    }

    private void closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    private void openSelfProfile() {
        Member member = AppGlobal.mMember();
        // The member is handed over through setTempMemberData before the screen starts, together
        // with both keys as extras.
        MemberProfileActivity.setTempMemberData(member);
        Intent intent = new Intent(this, SelfProfileActivity.class);
        intent.putExtra("randomKey", member.mRandomKey);
        intent.putExtra("userKey", member.mPkey);
        startActivity(intent);
    }

    private void openPaymentPlan() {
        Intent intent = new Intent(this, PaymentPlanActivity.class);
        // The "comeFrom" value is the same for both VIP sections and for the VIP menu entry.
        intent.putExtra("comeFrom", 1);
        startActivity(intent);
    }

    private void confirmLogout() {
        // Cancel has no action; only the logout button calls AccountHelper.doLogout.
        new AppAlertView(this)
                .setTitle(R.string.Activity_Msg_Alert_Title)
                .addMessage(getString(R.string.setting_logout_msg, getString(R.string.app_name)))
                .addButton(R.string.general_cancel, null)
                .addButton(R.string.general_logout, v -> AccountHelper.SharedHelper(getApplicationContext()).doLogout(this))
                .showV2(this);
    }

    /* ------------------------- latest visitors ------------------------- */

    /**
     * Latest visitors and their unread count, fetched when the menu opens (and once at start).
     */
    private void loadBrowseRecords() {
        // The unread count is fetched on every opening. The listing is requested only when not yet
        // loaded and not in flight, so repeated openings send no duplicate request, and an already
        // loaded listing is not refreshed here.
        mMemberRequest.getBrowseRecordUnreadCount();
        DataObject data = DataLoader.SharedLoader(this).getDataWithKey(BROWSE_RECORD_KEY);
        if (data != null && !data.mIsLoaded && !data.mIsRequesting) {
            DataLoader.SharedLoader(this).requestMemberListingWithKey(BROWSE_RECORD_KEY);
        }
    }

    /**
     * Takes the first three Member entries in listing order and skips other items. With five
     * members, rows one to three show the first three; with one member, row one is shown and rows
     * two and three are hidden with their photos cleared.
     */
    private void showBrowseRecords() {
        DataObject data = DataLoader.SharedLoader(this).getDataWithKey(BROWSE_RECORD_KEY);
        ArrayList<Member> visitors = new ArrayList<>();
        if (data != null && data.mListingData != null) {
            for (Object item : data.mListingData) {
                if (item instanceof Member) {
                    visitors.add((Member) item);
                    if (visitors.size() == 3) {
                        break;
                    }
                }
            }
        }
        // Parallel arrays: index i of each holds the views of visitor row i + 1.
        View[] rows = {mNavHeader.browseRecord1, mNavHeader.browseRecord2, mNavHeader.browseRecord3};
        ImageView[] photos = {mNavHeader.ivBrowseRecordPhoto1, mNavHeader.ivBrowseRecordPhoto2, mNavHeader.ivBrowseRecordPhoto3};
        View[] newDots = {mNavHeader.viewNewCircle1, mNavHeader.viewNewCircle2, mNavHeader.viewNewCircle3};
        ImageView[] newIcons = {mNavHeader.ivNewIcon1, mNavHeader.ivNewIcon2, mNavHeader.ivNewIcon3};
        for (int i = 0; i < 3; i++) {
            if (i < visitors.size()) {
                Member visitor = visitors.get(i);
                rows[i].setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(AppGlobal.getPhotoUrl(visitor.mPhoto))
                        .circleCrop()
                        .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                        .error(GeneralHelper.getEmptyCircleProfileResInv())
                        .into(photos[i]);
                // The dot and the new icon are shown only for records flagged unread.
                newDots[i].setVisibility(visitor.mIsUnreadRecord ? View.VISIBLE : View.GONE);
                newIcons[i].setVisibility(visitor.mIsUnreadRecord ? View.VISIBLE : View.GONE);
            } else {
                rows[i].setVisibility(View.GONE);
                // A hidden row loses its old photo, so it does not show a previous visitor's image
                // if it appears again.
                photos[i].setImageDrawable(null);
                newDots[i].setVisibility(View.GONE);
                newIcons[i].setVisibility(View.GONE);
            }
        }
        // With no visitors the title row is hidden as well.
        mNavHeader.viewBrowseRecord.setVisibility(visitors.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showBrowseRecordUnreadCount(int unreadCount) {
        if (mNavHeader == null) {
            return;
        }
        mNavHeader.tvBrowseRecordCount.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        // The count text is set even when zero, while the view is hidden.
        mNavHeader.tvBrowseRecordCount.setText(getString(R.string.g6_nav_browse_record_count, unreadCount));
        mNavHeader.ivTitleNewIcon.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void didDataLoadFininsh(String dataKey) {
        // Only the visitors key redraws the header; mNavHeader is checked because the loader calls
        // every registered delegate.
        if (BROWSE_RECORD_KEY.equals(dataKey) && mNavHeader != null) {
            showBrowseRecords();
        }
    }

    @Override
    public void didDataLoadRefresh(String dataKey) {
        // A refreshed listing redraws the same three rows as a first load.
        if (BROWSE_RECORD_KEY.equals(dataKey) && mNavHeader != null) {
            showBrowseRecords();
        }
    }

    /**
     * A failed load leaves the visitor rows as they were.
     */
    @Override
    public void didDataLoadFail(String dataKey) {
    }

    /* --------------------------- request results --------------------------- */

    @Override
    public void didMemberRequest_BrowseRecordUnreadCountFinished(int unreadCount) {
        // Answer to the getBrowseRecordUnreadCount calls made in onCreate and whenever the drawer
        // opens.
        showBrowseRecordUnreadCount(unreadCount);
    }

    @Override
    public void didMemberRequest_Error(MemberRequest member, int type, String message, ETConnection.ConnectionErrorType connectionErrorType, int statusCode) {
        // Each member request error goes to GeneralHelper.isForceReLogin with its error type and
        // status code; the returned value is not used.
        GeneralHelper.isForceReLogin(this, connectionErrorType, statusCode);
    }

    /**
     * One daily popup, chosen by the server. Types 3–6, 23 and 24 are shown as MyApplication does;
     * the others open the coupon, rating, free-VIP, notification and link-account popups.
     */
    @Override
    public void didMemberRequest_ShowDailyPromoteFinished(int showPopUpType, ArrayList<Member> memberDatas, String title, String description, String iconURL, String submitText, String signInMethod, int enableSetting, boolean lockPopup, String discountImageUrl, String slideUrl1, String slideUrl2, JSONArray actionArray, FreeVip freeVip) {
        // The result can arrive after the screen has started finishing, and no popup is opened
        // then.
        if (isFinishing()) {
            return;
        }
        switch (showPopUpType) {
            case 3:
                YesNoHelper.getSharedHelper(this).showPopUpWithType(this, 3);
                break;
            case 4:
                GeneralHelper.showContactFillInPopUp(this);
                break;
            case 5:
                GeneralHelper.showEmailConfirmationPopIp(this);
                break;
            case 6:
                fillUserBCChatContent();
                break;
            case 23:
                GeneralHelper.showDiscountNotification(this, discountImageUrl);
                break;
            case 24:
                GeneralHelper.showPhotoVerification(this, title, iconURL, description, submitText);
                break;
            case DailyPromote_Coupon:
                GeneralHelper.showGetCouponPopUp(this, title, description, iconURL, submitText);
                break;
            case DailyPromote_Rating:
                // A missing action array becomes an empty JSONArray before it is passed on.
                GeneralHelper.showRating(this, title, description, iconURL, actionArray == null ? new JSONArray() : actionArray);
                break;
            case DailyPromote_FreeVip:
                // A free-VIP answer without its FreeVip data shows nothing.
                if (freeVip != null) {
                    GeneralHelper.showFreeVip(this, freeVip);
                }
                break;
            case DailyPromote_EnableNotification:
                GeneralHelper.showEnableNotificationSetting(this, enableSetting);
                break;
            case DailyPromote_LinkAccount:
                GeneralHelper.showLinkupAcc(this, title, description, signInMethod, lockPopup);
                break;
            default:
                // No popup today: the unlock-photo promotion may still apply.
                if (!mUnlockPopupChecked) {
                    callShowUnlockPhotoPopup();
                }
                break;
        }
    }

    /**
     * Daily popup 6: the greeting set-up, shown only when the server says the member should fill
     * it in.
     */
    private void fillUserBCChatContent() {
        // Created on first use and reused afterwards; onDestroy clears its delegate.
        if (mUserBCChatRequest == null) {
            mUserBCChatRequest = new UserBCChatRequest(this);
            mUserBCChatRequest.mDelegate = new UserBCChatRequest.Delegate() {
                @Override
                public void didUserBCChatRequest_FillContentPopUpFinished(UserBCChat userBC, boolean notShowSelectMessage, boolean showFillContentPopUp) {
                    // The greeting screen opens only when the server asks for it and this activity
                    // is not finishing.
                    if (showFillContentPopUp && !isFinishing()) {
                        Intent intent = new Intent(MainContentActivity.this, UserBCChatActivity.class);
                        intent.putExtra("comeFrom", String.valueOf(2));
                        startActivity(intent);
                        // The custom transition is applied to the activity just started.
                        overridePendingTransition(R.anim.top_to_bottom, R.anim.bottom_to_top);
                    }
                }

                @Override
                public void didUserBCChatRequest_Error(UserBCChatRequest request, int requestType, String message, int redirect_action_type, int returnPopUpStatus, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, Map<String, Object> retData, SMSVerifyInfo smsVerifyInfo) {
                    GeneralHelper.isForceReLogin(MainContentActivity.this, errorType, connectionResponseCode);
                }
            };
        }
        // Sends the request whose answer reaches didUserBCChatRequest_FillContentPopUpFinished
        // above.
        mUserBCChatRequest.fillContentPopUp(String.valueOf(2));
    }

    @Override
    public void didPhotoRequest_ShowUnlockPhotoPopup() {
        // A popup type of 0 means the server has no promotion to show.
        if (isFinishing() || AppGlobal.unlockPromoQuota == null || AppGlobal.unlockPromoQuota.showPopUpType == 0) {
            return;
        }
        // PromoQuotaActivity reads the promotion from AppGlobal.unlockPromoQuota, the object
        // checked above.
        startActivity(new Intent(this, PromoQuotaActivity.class));
    }

    @Override
    public void didPhotoRequest_Error(PhotoRequest request, int connectionType, String errorMessage, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData addInfoData, int position, String photoPkey) {
        // Photo request errors take the same re-login check as member errors.
        GeneralHelper.isForceReLogin(this, errorType, connectionResponseCode);
    }
}
