/*
 * Shows the current user's own dating events as a paged list with pull-to-refresh, drawing its
 * data from the shared DataLoader under the key "DatingEventOwn". When the fragment is shown,
 * willBeDisplayed registers it as a loader delegate and then either reloads, shows cached data or
 * asks for the first page. Finished loads come back through didDataLoadFininsh into
 * showMemberData, which copies the listing into mDataset, the list the adapter reads. A null at
 * the end of mDataset is the load-more row. Edit, create and delete go through DatingEventRequest,
 * whose callbacks open DatingCreateActivity, drop a deleted row or show an error.
 */
package com.melvetra.app.content.activity.dating;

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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.base.RecyclerViewScrollListener;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.ActivityResultHelper;
import com.melvetra.app.content.helper.CheckViewDatingRightHelper;
import com.melvetra.app.content.helper.PopupOrRedirectHelper;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.DatingEvent;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.DatingEventRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Acts as delegate both for the shared DataLoader (listing pages) and for its own
 * DatingEventRequest (create options, delete, errors).
 */
public class DatingListingSelfFragment extends BaseFragment implements DataLoader.DataLoaderDelegate, DatingEventRequest.Delegate {
    private Context mContext;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DatingListingSelfAdapter mAdapter;
    /**
     * The adapter holds this exact list, so it is cleared and refilled in place and never
     * replaced; a trailing null marks the load-more placeholder row.
     */
    private ArrayList<DatingEvent> mDataset = new ArrayList<>();
    private String mDataKey;
    /**
     * Forces the next matching didDataLoadFininsh to redraw even when the current data already
     * counts as loaded; showMemberData's caller clears it after the redraw.
     */
    private boolean isManualRefresh;
    private RecyclerViewScrollListener mRecyclerViewScrollListener;
    /**
     * willBeDisplayed keeps polling until this is true, because it touches view and recyclerView,
     * which exist only after onCreateView.
     */
    private boolean mIsViewLoaded = false;
    private DatingEventRequest mDatingEventRequest;
    private View view;
    /**
     * At times a clone of the loader's DataObject and at times the loader's own object; onLoadMore
     * reads mIsRequesting from it, so it must be set before the user can scroll.
     */
    private DataObject mDataDict;
    private LinearLayout progress_layout;

    public DatingListingSelfFragment() {
        this.mDataKey = "DatingEventOwn";
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Paired with addDelegate in willBeDisplayed, so loader callbacks stop once the view is
        // gone.
        DataLoader.SharedLoader(this.mContext).removeDelegate(this);
    }

    /**
     * The "index" argument is read only by goToTop.
     */
    public static DatingListingSelfFragment newInstance(int position) {
        DatingListingSelfFragment frag = new DatingListingSelfFragment();
        Bundle args = new Bundle();
        args.putInt("index", position);
        frag.setArguments(args);
        return frag;
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_dating_listing_self, container, false);
        progress_layout = this.view.findViewById(R.id.progress_layout);
        initListView(this.view);
        // Set last, so a pending willBeDisplayed poll never runs before the list, refresh layout
        // and request object exist.
        this.mIsViewLoaded = true;
        return this.view;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    private void initListView(View view) {
        view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        this.recyclerView = view.findViewById(R.id.fragment_recycler_view);
        this.recyclerView.setHasFixedSize(false);
        this.layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.mDatingEventRequest = new DatingEventRequest(getContext());
        this.mDatingEventRequest.mDelegate = this;

        // Runs only when no page request is in flight. It appends the null placeholder and then
        // asks the loader for the next page under the same key.
        this.mRecyclerViewScrollListener = new RecyclerViewScrollListener(this.getContext()) {
            public void onLoadMore(int currentPage, String pageFirstShowTime) {
                if (!mDataDict.mIsRequesting) {
                    mDataset.add(null);
                    // After the add, the placeholder sits at size - 1; with 20 events it lands at
                    // position 20.
                    mAdapter.notifyItemInserted(mDataset.size() - 1);
                    DataLoader.SharedLoader(getContext()).requestDatingEventListingWithKey(mDataKey);
                }
            }

            public void onPreloadLoadMore(int firstVisibleItem, int lastVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
        this.recyclerView.addOnScrollListener(this.mRecyclerViewScrollListener);

        this.swipeRefreshLayout = view.findViewById(R.id.sl);
        this.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        this.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // keepOldDataForErrorUse runs before refresh, which clears the key's data. When
                // refreshing is not allowed, only the spinner is stopped.
                if (DataLoader.SharedLoader(getContext()).canRefresh(mDataKey)) {
                    DataLoader.SharedLoader(getContext()).keepOldDataForErrorUse(mDataKey);
                    refresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }

    /**
     * Retries every 100 ms until the view is built.
     */
    public void willBeDisplayed() {
        if (!this.mIsViewLoaded) {
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    willBeDisplayed();
                }
            }, 100L);
        } else {
            super.willBeDisplayed();
            DataLoader.SharedLoader(this.mContext).addDelegate(this);
            DataObject data = DataLoader.SharedLoader(this.getContext()).getDataWithKey(this.mDataKey);
            // mReloadNow is a one-shot flag that another screen can set on the shared object, as
            // didDeleteDatingEvent does for "DatingEventListing". It is cleared first so the
            // reload runs once, and isManualRefresh makes the finished load redraw. Here mDataDict
            // points at the loader's own object, not a clone.
            if (data.mReloadNow) {
                data.mReloadNow = false;
                this.isManualRefresh = true;
                DataLoader.SharedLoader(this.getContext()).reloadDataWithKey(this.getContext(), this.mDataKey);
                this.mDataDict = DataLoader.SharedLoader(this.getContext()).getDataWithKey(this.mDataKey);
            } else {
                DataLoader.SharedLoader(this.getContext()).getOtherData(this.mDataKey);
                // An existing snapshot is kept unless the shared data has finished loading, so a
                // half-loaded state does not replace what is shown.
                if (this.mDataDict == null || data.mIsLoaded) {
                    this.mDataDict = ((DataObject) data.clone());
                }
            }

            this.mDataDict.mIsUsing = true;
            // In flight: keep the spinner. Loaded or on the last page: draw now. Otherwise nothing
            // is loaded yet, so request the first page.
            if (this.mDataDict.mIsRequesting) {
                this.view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            } else if (this.mDataDict.mIsLoaded || this.mDataDict.mIsLastPage) {
                this.view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                this.showMemberData();
            } else {
                this.view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                DataLoader.SharedLoader(this.mContext).requestDatingEventListingWithKey(this.mDataKey);
            }

        }
    }

    public void willBeHidden() {
        super.willBeHidden();
    }

    /**
     * Any result, including the return from DatingCreateActivity with request code 1000, runs the
     * display logic again, which reloads if a flag asks for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.willBeDisplayed();
    }

    /**
     * Clears the cached pages before asking for the first page again; isManualRefresh lets the
     * result pass the filter in didDataLoadFininsh.
     */
    public void refresh() {
        this.isManualRefresh = true;
        DataLoader.SharedLoader(this.mContext).clearDataWithKey(this.mDataKey);
        DataLoader.SharedLoader(this.mContext).requestDatingEventListingWithKey(this.mDataKey);
    }

    public void goToTop() {
        // The index comes from newInstance; any value of 0 or more scrolls to the top.
        int pageIndex = this.getArguments().getInt("index", 0);
        if (pageIndex >= 0 && this.recyclerView != null) {
            ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }

    }

    /**
     * Removes the last item only when it is the null placeholder. Notifying at the new size gives
     * the old last position: with size 21, removal leaves 20 and notifies position 20.
     */
    private void dismissLoadMoreProgressBar() {
        if (this.mDataset != null && this.mAdapter != null && this.mDataset.size() > 0 && this.mDataset.get(this.mDataset.size() - 1) == null) {
            this.mDataset.remove(this.mDataset.size() - 1);
            this.mAdapter.notifyItemRemoved(this.mDataset.size());
        }

    }

    /**
     * Matches the key without regard to case and skips the null placeholder; returns -1 when no
     * event matches, which getViewHolderWithPosition maps to null.
     */
    public int getPositionWithPkey(final String pkey) {
        if (this.mDataset != null) {
            Iterator<DatingEvent> iterator = this.mDataset.iterator();

            while (iterator.hasNext()) {
                DatingEvent dating = iterator.next();
                if (dating != null && dating.datingPkey.equalsIgnoreCase(pkey)) {
                    return this.mDataset.indexOf(dating);
                }
            }
        }
        return -1;
    }

    public RecyclerView.ViewHolder getViewHolderWithPosition(int position) {
        // findViewHolderForAdapterPosition also gives null for a row that is not laid out, so
        // callers must handle null either way.
        return position == -1 ? null : this.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Retries every 100 ms until the fragment is attached, since getContext and resources are
     * needed below.
     */
    public void showMemberData() {
        if (!isAdded()) {
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    showMemberData();
                }
            }, 100L);
        } else {

            DataObject data = DataLoader.SharedLoader(this.getContext()).getDataWithKey(this.mDataKey);
            // Takes a fresh clone only when the loader has finished and is idle; during a request
            // the previous snapshot stays on screen.
            if (this.mDataDict == null || data.mIsLoaded && !data.mIsRequesting) {
                this.mDataDict = ((DataObject) data.clone());
            }

            // The first show time is handed to the scroll listener with later page loads, and
            // isLastPage stops further load-more calls.
            this.mRecyclerViewScrollListener.firstShowTime = this.mDataDict.mFirstShowTime;
            this.mRecyclerViewScrollListener.isLastPage = this.mDataDict.mIsLastPage;
            this.mDataset.clear();
            this.mDataset.addAll(this.mDataDict.mListingData);
            // After the copy, mDataDict points back at the loader's own object, so onLoadMore's
            // mIsRequesting check reads live state.
            mDataDict = DataLoader.SharedLoader(this.mContext).getDataWithKey(mDataKey);
            // Drops the placeholder if the copied listing ends with a null.
            this.dismissLoadMoreProgressBar();
            // The adapter is built once and keeps a reference to mDataset. Later loads attach it to
            // a recreated RecyclerView when needed, then call notifyDataSetChanged.
            if (this.mAdapter == null) {
                this.mAdapter = new DatingListingSelfAdapter(this.getContext(), this.mDataset);
                this.mAdapter.setDelegateListener(new DatingListingSelfAdapter.Delegate() {
                    public void onEventPressedView(DatingEvent datingEvent) {
                        // Ignores the tapped event and passes a fixed 1 to
                        // MainContentActivity.showChatView.
                        MainContentActivity.showChatView(1);
                    }

                    public void onEventPressedEdit(DatingEvent datingEvent) {
                        // Edit and create both ask for create options; the reply comes to
                        // didGetCreateOption, which opens the editor and hides this spinner.
                        mDatingEventRequest.requestGetCreateOption("edit");
                        progress_layout.setVisibility(View.VISIBLE);
                    }

                    // Delete needs confirmation; Cancel has no listener. Confirm sends the
                    // request, and success arrives in didDeleteDatingEvent.
                    public void onEventPressedDelete(final DatingEvent datingEvent) {
                        AppAlertView dialog = new AppAlertView(DatingListingSelfFragment.this.getContext());
                        dialog.setTitle(DatingListingSelfFragment.this.getResources().getString(R.string.Activity_Msg_Alert_Title));
                        dialog.addMessage(DatingListingSelfFragment.this.getResources().getString(R.string.dating_delete));
                        dialog.addButton(DatingListingSelfFragment.this.getResources().getString(R.string.general_cancel), null);
                        dialog.addButton(DatingListingSelfFragment.this.getResources().getString(R.string.general_confirm), new View.OnClickListener() {
                            public void onClick(View view) {
                                mDatingEventRequest.requestDeleteDatingEvent(datingEvent.datingPkey);
                            }
                        });
                        // Not cancelable, so the dialog is closed only through one of its two
                        // buttons.
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    @Override
                    public void setEmptyViewContent(ImageView ivBackgroundIcon, TextView tvContent, Button btnAction) {
                        tvContent.setText(R.string.dating_event_empty_content);
                        btnAction.setText(R.string.dating_event_empty_action);
                        btnAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mDatingEventRequest.requestGetCreateOption("create");
                                progress_layout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
                this.recyclerView.setAdapter(this.mAdapter);
            } else {
                if (this.recyclerView.getAdapter() != this.mAdapter) {
                    this.recyclerView.setAdapter(this.mAdapter);
                }
                this.mAdapter.notifyDataSetChanged();
            }

            if (this.mRecyclerViewScrollListener != null) {
                // Marks the current page load as done so the scroll listener can fire onLoadMore
                // again.
                this.mRecyclerViewScrollListener.setLoaded();
            }

            this.swipeRefreshLayout.setRefreshing(false);
            this.view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Redraws only for this fragment's key, and then only when the snapshot was not loaded yet, a
     * later page was added (mCurrentPage > 1) or a manual refresh is pending. A reload of page 1
     * over loaded data with no refresh pending is ignored.
     */
    public void didDataLoadFininsh(String type) {
        DataObject data = DataLoader.SharedLoader(this.getContext()).getDataWithKey(this.mDataKey);
        if (type.equalsIgnoreCase(this.mDataKey) && (!this.mDataDict.mIsLoaded || data.mCurrentPage > 1 || this.isManualRefresh)) {
            this.showMemberData();
            this.isManualRefresh = false;
            if (this.mRecyclerViewScrollListener != null) {
                // Calls the preload hook with fixed first and last visible positions; this
                // fragment's listener leaves that hook empty.
                this.mRecyclerViewScrollListener.onPreloadLoadMore(13, 13 + RecyclerViewScrollListener.preloadImageSize, 0, 0);
            }
        }

    }

    public void didDataLoadFail(String type) {
    }

    /**
     * Handles the loader asking this key to refresh: it shows the spinner through runOnUiThread,
     * then clears and re-requests like a pull-to-refresh.
     */
    public void didDataLoadRefresh(String type) {
        if (this.isAdded() && type.equalsIgnoreCase(this.mDataKey)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                }
            });
            this.refresh();
        }
    }

    @Override
    public void didGetCreateOption(DatingEventRequest request, HashMap<String, Object> resultDict) {
        // The option map is handed over through a static field on DatingCreateActivity, not the
        // intent; only the "alreadyHaveDating" flag travels as the isEdit extra.
        DatingCreateActivity.tempCreateInfo = resultDict;
        Intent intent = new Intent(getActivity(), DatingCreateActivity.class);
        intent.putExtra("isEdit", (Boolean) resultDict.get("alreadyHaveDating"));
        startActivityForResult(intent, 1000);
        this.progress_layout.setVisibility(View.GONE);
    }

    @Override
    public void didGetAllEventListing(DatingEventRequest request, HashMap<String, Object> resultDict) {

    }

    @Override
    public void didGetSelfEventListing(DatingEventRequest request, HashMap<String, Object> resultDict) {

    }

    @Override
    public void didCreateDatingEvent(DatingEventRequest request, String datingPkey) {

    }

    @Override
    public void didEditDatingEvent(DatingEventRequest request) {

    }

    @Override
    public void didDeleteDatingEvent(DatingEventRequest request, String datingPkey) {
        // Deletion changes the user's rights and the general listing, so rights are reloaded and
        // "DatingEventListing" is flagged to reload when it is next shown.
        CheckViewDatingRightHelper.getSharedHelper(getActivity()).reloadRight();
        DataObject data = DataLoader.SharedLoader(getActivity()).getDataWithKey("DatingEventListing");
        data.mReloadNow = true;

        // Removes the first row whose key matches, at the same index in both mDataset and
        // mDataDict.mListingData. This relies on showMemberData having copied one list from the
        // other in the same order.
        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i).datingPkey.equalsIgnoreCase(datingPkey)) {
                mDataset.remove(i);
                mDataDict.mListingData.remove(i);
                break;
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void didJoinDatingEvent(DatingEventRequest request, String datingPkey, boolean isExceedMaxJoinDatingChance) {

    }

    @Override
    public void didDatingEventError(DatingEventRequest request, int requestType, String title, ETConnection.ConnectionErrorType connectionErrorType, int errorCode, PopupOrRedirectData popupOrRedirectData, int position) {
        // Hides the spinner that edit, create or refresh may have shown before the error is
        // handled.
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);

        // Lets the popup or redirect helper show or hide the spinner while it does its own
        // processing.
        ActivityResultHelper.Callback callback = new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult_Processing(boolean isProcessing) {
                view.findViewById(R.id.progress_layout).setVisibility(isProcessing ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }
        };

        // A plain alert appears only when the helper did not handle the error and the request
        // returned a non-empty title; the message text comes from AppGlobal, which uses the error
        // type and code.
        if (!PopupOrRedirectHelper.show(getActivity(), popupOrRedirectData, callback)) {
            if (title != null && !title.isEmpty()) {
                String display = AppGlobal.showErrorMeesageWithType(getContext(), title, connectionErrorType, this, request, requestType, errorCode);
                AppGlobal.showAlertConfirmOnly(getContext(), display, null);
            }
        }
    }
}
