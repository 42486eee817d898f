/*
 * Shows the notice list that the shared DataLoader keeps under one key and drives that loader's
 * requests. The fragment only copies the loader's DataObject into mNotices, which the adapter
 * holds by reference, and it receives loader events only between onResume and onPause. Loads start
 * in onResume when the key is neither loaded nor being requested, on pull-to-refresh, and when
 * scrolling reaches the last row. Every finished load rebuilds the rows through showNotices, and a
 * tapped notice opens either the plans screen or LikeListActivity.
 */
package com.melvetra.app.content.activity.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.BadgeReloadHelper;
import com.melvetra.app.content.module.Blog;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.Notice;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.databinding.FragmentNotificationListViewBinding;
import com.melvetra.app.request.DataLoader;

import java.util.ArrayList;

/**
 * The notices (DataLoader key BlogListing_Notice): who liked the member's posts and photos, newest
 * first, unread ones marked. Pull to refresh, scroll down for more. A notice opens the liked item
 * with its likers (LikeListActivity), which marks the likes read; a blurred one opens the VIP
 * plans.
 */
public class NotificationListViewFragment extends Fragment implements DataLoader.DataLoaderDelegate {

    private static final String DATA_KEY = "BlogListing_Notice";

    private FragmentNotificationListViewBinding binding;
    private final ArrayList<Notice> mNotices = new ArrayList<>();
    private NotificationContentAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentNotificationListViewBinding.inflate(inflater, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.fragmentRecyclerView.setLayoutManager(layoutManager);
        // The adapter shares mNotices, so showNotices updates the rows in place before notifying.
        mAdapter = new NotificationContentAdapter(getContext(), mNotices, this::openNotice);
        binding.fragmentRecyclerView.setAdapter(mAdapter);
        binding.fragmentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Asks for more only on a downward scroll with the last row visible; for example
                // with 20 notices, making position 19 visible sends the request, and it is sent
                // again on each such scroll event.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= mNotices.size() - 1) {
                    DataLoader.SharedLoader(getContext()).requestBlogMemberListingWithKey(DATA_KEY);
                }
            }
        });
        binding.sl.setOnRefreshListener(() -> {
            DataLoader loader = DataLoader.SharedLoader(getContext());
            // When the loader declines a refresh, the spinner is stopped at once, since no reload
            // is started.
            if (loader.canRefresh(DATA_KEY)) {
                loader.keepOldDataForErrorUse(DATA_KEY);
                loader.reloadDataWithKey(getContext(), DATA_KEY);
            } else {
                binding.sl.setRefreshing(false);
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        DataLoader loader = DataLoader.SharedLoader(getContext());
        // Added before any request below, so the finish callback for this key reaches the
        // fragment; onPause removes it again.
        loader.addDelegate(this);
        // LikeListActivity drops this key after marking likes read, so the list loads again and
        // the unread badge is asked anew.
        DataObject data = loader.getDataWithKey(DATA_KEY);
        // Loads only when nothing is loaded and no request is running, so returning to a screen
        // that already has data does not reload it.
        if (!data.mIsLoaded && !data.mIsRequesting) {
            binding.sl.setRefreshing(true);
            loader.requestBlogMemberListingWithKey(DATA_KEY);
            BadgeReloadHelper.SharedHelper(getContext()).setReloadNow();
        }
        // Shows whatever the loader holds now, which may be empty while the request runs.
        showNotices();
    }

    @Override
    public void onPause() {
        super.onPause();
        DataLoader.SharedLoader(getContext()).removeDelegate(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is destroyed; showNotices checks it before touching the views.
        binding = null;
    }

    private void showNotices() {
        if (binding == null) {
            return;
        }
        DataObject data = DataLoader.SharedLoader(getContext()).getDataWithKey(DATA_KEY);
        mNotices.clear();
        if (data.mListingData != null) {
            // Only Notice items are copied; objects of any other type in the listing are skipped.
            for (Object item : data.mListingData) {
                if (item instanceof Notice) {
                    mNotices.add((Notice) item);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // The spinner keeps turning while a request for this key is still running.
        if (!data.mIsRequesting) {
            binding.sl.setRefreshing(false);
        }
    }

    private void openNotice(Notice notice) {
        if (notice.mIsBlur) {
            // A blurred notice opens PaymentPlanActivity with its dialog animation instead of the
            // likers.
            Intent intent = new Intent(getContext(), PaymentPlanActivity.class);
            intent.putExtra("comeFrom", 14);
            startActivity(intent);
            AnimationHelper.intentDialogAnimation(getContext());
            return;
        }
        Intent intent = new Intent(getContext(), LikeListActivity.class);
        // Any mType other than "photo", null included, is treated as a post; only the item's key
        // is set on the object passed, with type 2 for a photo and 1 for a post.
        if ("photo".equalsIgnoreCase(notice.mType)) {
            Photo photo = new Photo();
            photo.mPkey = notice.mPhotoPkey;
            intent.putExtra("content", photo);
            intent.putExtra("type", 2);
        } else {
            // The liked post is the member's own.
            Blog blog = new Blog();
            blog.mPkey = notice.mBlogPkey;
            blog.mRandomKey = AppGlobal.mMember().mRandomKey;
            intent.putExtra("content", blog);
            intent.putExtra("type", 1);
        }
        startActivity(intent);
    }

    @Override
    public void didDataLoadFininsh(String key) {
        if (DATA_KEY.equals(key)) {
            showNotices();
        }
    }

    @Override
    public void didDataLoadRefresh(String key) {
        if (DATA_KEY.equals(key)) {
            // A refresh event from the loader for this key triggers a full reload.
            DataLoader.SharedLoader(getContext()).reloadDataWithKey(getContext(), DATA_KEY);
        }
    }

    @Override
    public void didDataLoadFail(String key) {
    }
}
