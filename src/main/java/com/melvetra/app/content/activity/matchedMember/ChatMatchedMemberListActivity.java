/*
 * Screen hosting ChatMatchedMemberListFragment under a toolbar. The fragment is created once and
 * reused from the fragment manager after recreation. The activity ties the fragment's push
 * listener and the static isActivityShown flag to its own resume and pause, so chat pushes reload
 * the list only while this screen is in front.
 */
package com.melvetra.app.content.activity.matchedMember;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.melvetra.app.R;
import com.melvetra.app.databinding.ActivityChatMatchedMemberListBinding;
import com.melvetra.app.framework.Pixel.AppPixel;

/**
 * Full-screen list of mutual matches (opened from the match popup when there are several). It
 * hosts ChatMatchedMemberListFragment with the matched listing type "4". While it is in front
 * (resumed), isActivityShown keeps YesNoHelper from queueing match popups over it.
 */
public class ChatMatchedMemberListActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance. It is true from onResume until onPause or
     * onDestroy.
     */
    public static boolean isActivityShown = false;

    /** ChatRequest.getChatList listing type of the matched members. */
    private static final int kMatchedListingType = 4;
    private static final String kFragmentTag = "ChatMatchedMemberListFragment";

    private ActivityChatMatchedMemberListBinding mBinding;
    private ChatMatchedMemberListFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityChatMatchedMemberListBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        setSupportActionBar(mBinding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mBinding.myToolbarTitle.setText(R.string.matched_list_title);

        // After recreation the fragment manager restores the fragment under this tag, and reusing
        // it avoids stacking a second copy. commitNow attaches a new fragment before onResume
        // calls registerGCMListener on it.
        Fragment existing = getSupportFragmentManager().findFragmentByTag(kFragmentTag);
        if (existing instanceof ChatMatchedMemberListFragment) {
            mFragment = (ChatMatchedMemberListFragment) existing;
        } else {
            mFragment = ChatMatchedMemberListFragment.newInstance(kMatchedListingType);
            getSupportFragmentManager().beginTransaction()
                    .replace(mBinding.flView.getId(), mFragment, kFragmentTag)
                    .commitNow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityShown = true;
        AppPixel.setScreenName(this, "ChatMatchedMemberListActivity");
        // Registering on resume and removing on pause keeps a single listener active, and only
        // while the screen is visible.
        if (mFragment != null) {
            mFragment.registerGCMListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityShown = false;
        if (mFragment != null) {
            mFragment.removeGCMListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityShown = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow just finishes, returning to whichever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
