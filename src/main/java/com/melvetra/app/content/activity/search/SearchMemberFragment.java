/*
 * Holds the member search in one list view that switches between two modes: an editable list of
 * filter rows and a grid of the members found. onCreateView builds the rows from the saved
 * preferences and starts in filter mode. The bottom button either saves the rows and starts a
 * search, or goes back to the filters. Range rows are edited in a NumberPickerDialog and option
 * rows in TypeSelectionActivity, and both results are written back into mRows. Search results
 * arrive through the shared DataLoader's delegate callbacks, which this fragment registers for
 * only when a search starts.
 */
package com.melvetra.app.content.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.SearchMember;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.customView.HeaderItemDecoration;
import com.melvetra.app.content.dialog.NumberPickerDialog;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.YesNoHelper;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.activity.yesno.YesNoGridAdapter;
import com.melvetra.app.databinding.FragmentSearchMemberBinding;
import com.melvetra.app.request.DataLoader;

import java.util.ArrayList;

/**
 * The search filters (SearchMember rows: age and location for everyone, the other keys marked
 * VIP) and, after "apply", the members found. The filters are saved as MyApp/YesNoSearch_<key>,
 * which the member search (DataLoader "MemberListing_Search", /api/Member/Listing) and the yes/no
 * listing both send through SearchMember.getSharedSearchCriteria.
 */
public class SearchMemberFragment extends BaseFragment implements NumberPickerDialog.NumberPickerDelegate, DataLoader.DataLoaderDelegate {

    /**
     * Key of this search's entry in the shared DataLoader. The callbacks below compare against it
     * because the loader reports every key to every delegate.
     */
    static final String DataKey_Search = "MemberListing_Search";
    /**
     * Entry of the yes/no listing. Setting its mReloadNow makes that listing pick up the newly
     * saved filters.
     */
    private static final String DataKey_YesNo = "YesNoListing_Default";
    /**
     * Pairs startActivityForResult in onRowClicked with the check in onActivityResult.
     */
    private static final int RequestCode_Type = 1;
    private static final int GRID_COLUMNS = 3;
    /**
     * Sent as the payment screen's "comeFrom" extra when a non-VIP user taps a VIP row.
     */
    private static final int PAYMENT_COME_FROM_SEARCH = 2;

    /**
     * Must stay the same length and order as TEXT_TITLES, because buildRows reads both arrays with
     * one index.
     */
    private static final String[] TEXT_KEYS = {"educationLevel", "bodyType", "occupation", "religion", "smoke",
            "bloodType", "race", "relationship"};
    private static final int[] TEXT_TITLES = {R.string.profile_educationlevel, R.string.profile_bodytype,
            R.string.profile_occupation, R.string.profile_religion, R.string.profile_smoke, R.string.profile_bloodtype,
            R.string.profile_race, R.string.profile_relationship};

    private Context mContext;
    private FragmentSearchMemberBinding mBinding;
    /**
     * The list's order is the adapter's positions. The adapter holds this same instance, so
     * rebuilding it in place and notifying is enough to refresh.
     */
    private final ArrayList<SearchMember> mRows = new ArrayList<>();
    private SearchMemberListAdapter mFilterAdapter;
    private HeaderItemDecoration mHeaderDecoration;
    private final ArrayList<Member> mResults = new ArrayList<>();
    private YesNoGridAdapter mResultAdapter;
    /**
     * Decides what the single tvApply button does: true means it returns to the filters, false
     * means it runs the search.
     */
    private boolean mShowsResults;
    /**
     * Index of the row whose TypeSelectionActivity result is pending. -1 means none, and
     * onActivityResult range-checks it before use.
     */
    private int mTypeRow = -1;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Used by every helper and preference call here, including removeDelegate in
        // onDestroyView.
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentSearchMemberBinding.inflate(inflater, container, false);
        mBinding.uploadProgress.setVisibility(View.GONE);
        mBinding.progressBar.setVisibility(View.GONE);

        // The rows must exist before the adapter is created, because the adapter is handed this
        // list.
        buildRows();
        mFilterAdapter = new SearchMemberListAdapter(mContext, mRows);
        mFilterAdapter.setOnItemClickListener(new SearchMemberListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onRowClicked(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        mHeaderDecoration = new HeaderItemDecoration(mFilterAdapter);

        mResultAdapter = new YesNoGridAdapter(mContext, mResults);
        mResultAdapter.setOnItemClickListener(new YesNoGridAdapter.OnItemClickListener() {
            @Override
            public void onLikeClick(View v, int position) {
                likeResult(position);
            }

            @Override
            public void setEmptyViewContent(View pView) {
                // An empty result grid shows the DataLoader's message for the search key, so a
                // failed or empty search explains itself.
                if (pView instanceof TextView) {
                    ((TextView) pView).setText(DataLoader.SharedLoader(mContext).getDataWithKey(DataKey_Search).mMessage);
                }
            }
        });

        mBinding.tvApply.setOnClickListener(v -> {
            if (mShowsResults) {
                showFilters();
            } else {
                applyFilters();
            }
        });
        showFilters();
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the registration made in applyFilters, so the loader stops calling back into a
        // fragment without a view.
        DataLoader.SharedLoader(mContext).removeDelegate(this);
        // The null binding is what showResults and didDataLoadFail check before touching views.
        mBinding = null;
    }

    //region Filters

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("MyApp", Context.MODE_PRIVATE);
    }

    /** Age and location for everybody, then the VIP keys; each row starts from its saved value. */
    private void buildRows() {
        // Clears in place rather than replacing, so the adapter keeps pointing at the same list.
        mRows.clear();
        mRows.add(new SearchMember(getString(R.string.search_basic), SearchMember.Level_Normal));
        mRows.add(new SearchMember(mContext, "age", getString(R.string.search_age), 60, 18, 18, 60, -1, SearchMember.Level_Normal));
        mRows.add(new SearchMember("location", getString(R.string.profile_location), "", "", SearchMember.Level_Normal));
        mRows.add(new SearchMember(getString(R.string.search_vip), SearchMember.Level_VIP));
        mRows.add(new SearchMember(mContext, "height", getString(R.string.profile_height), 185, 150, 0, 0, 0, SearchMember.Level_VIP));
        for (int i = 0; i < TEXT_KEYS.length; i++) {
            mRows.add(new SearchMember(TEXT_KEYS[i], getString(TEXT_TITLES[i]), "", "", SearchMember.Level_VIP));
        }
        // Header rows have no key or value, so they are skipped. An empty saved string leaves the
        // defaults from the constructors above.
        for (SearchMember row : mRows) {
            if (row.getType() != SearchMember.Type_Header) {
                // The key format must match the one written in applyFilters.
                String saved = prefs().getString("YesNoSearch_" + row.getKey(), "");
                if (!saved.isEmpty()) {
                    row.setValueFromSP(saved);
                }
            }
        }
    }

    /** The saved filters changed elsewhere (SearchFilterActivity): the rows start from them again. */
    void reloadFilters() {
        // Requires onCreateView to have run, because mFilterAdapter is used next.
        buildRows();
        mFilterAdapter.notifyDataSetChanged();
        DataLoader.SharedLoader(mContext).getDataWithKey(DataKey_YesNo).mReloadNow = true;
    }

    private void showFilters() {
        mShowsResults = false;
        mBinding.tvTitle.setText(R.string.search_title);
        mBinding.tvApply.setText(R.string.search_apply);
        mBinding.progressBar.setVisibility(View.GONE);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Removing before adding keeps the header decoration from stacking when the user toggles
        // back and forth between modes.
        mBinding.recyclerView.removeItemDecoration(mHeaderDecoration);
        mBinding.recyclerView.addItemDecoration(mHeaderDecoration);
        mBinding.recyclerView.setAdapter(mFilterAdapter);
    }

    /** VIP rows need VIP; ranges open the number picker, options the selection screen. */
    private void onRowClicked(int position) {
        // Guards against stale positions, for example a click delivered while the list is
        // changing.
        if (position < 0 || position >= mRows.size()) {
            return;
        }
        SearchMember row = mRows.get(position);
        if (row.getType() == SearchMember.Type_Header) {
            return;
        }
        // For a non-VIP user, a VIP row opens the payment plan popup instead, and the filter is
        // left unchanged.
        if (row.getLevel() == SearchMember.Level_VIP && !AppGlobal.mMember().isVip()) {
            Intent intent = new Intent(mContext, PaymentPlanActivity.class);
            intent.putExtra("isPopup", true);
            intent.putExtra("comeFrom", PAYMENT_COME_FROM_SEARCH);
            startActivity(intent);
            AnimationHelper.intentDialogAnimation(mContext);
            return;
        }
        if (row.getType() == SearchMember.Type_Range) {
            // The dialog gets the row itself. Its confirm comes back through onConfirmClicked,
            // which finds the row again by key.
            NumberPickerDialog.newInstance(row).show(getChildFragmentManager(), row.getKey());
        } else {
            // Remembered so the result, which carries only the chosen key, can be written to the
            // right row.
            mTypeRow = position;
            Intent intent = new Intent(mContext, TypeSelectionActivity.class);
            intent.putExtra("typeName", row.getKey());
            intent.putExtra("typeKey", row.getTxtValueKey());
            intent.putExtra("typeTitle", row.getTitle());
            intent.putExtra("emptySelectionVal", getString(R.string.search_member_blank));
            intent.putExtra("emptySelectionKey", "");
            startActivityForResult(intent, RequestCode_Type);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode_Type && resultCode == Activity.RESULT_OK && data != null
                && mTypeRow >= 0 && mTypeRow < mRows.size()) {
            SearchMember row = mRows.get(mTypeRow);
            String key = data.getStringExtra("typeKey");
            // A null key becomes "". An empty key clears the display text; otherwise the text is
            // looked up by the row's type and the chosen key, defaulting to "".
            row.setTxtValueKey(key == null ? "" : key);
            row.setTxtValue(key == null || key.isEmpty() ? "" : AppBuildInType.SharedBuildType().getValueByTypeAndKey(row.getKey(), key, ""));
            mFilterAdapter.notifyItemChanged(mTypeRow);
        }
    }

    @Override
    public void onConfirmClicked(String key, int rangeFrom, int rangeTo) {
        for (int i = 0; i < mRows.size(); i++) {
            SearchMember row = mRows.get(i);
            // Every row with a matching key is updated. The keys built in buildRows are distinct,
            // so in practice that is one row.
            if (key != null && key.equals(row.getKey())) {
                // A reversed pick is normalised: from 40 and to 25 is stored as 25..40.
                row.setRangeValueFrom(Math.min(rangeFrom, rangeTo));
                row.setRangeValueTo(Math.max(rangeFrom, rangeTo));
                mFilterAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onCancelClicked() {
    }

    /**
     * Saves the rows, marks the yes/no list for a reload with them and searches. Which saved
     * keys go out is SearchMember.getSharedSearchCriteria's rule (VIP).
     */
    private void applyFilters() {
        // Every non-header row is written, including empty ones, so a cleared filter overwrites
        // its old saved value. apply() updates the in-memory preferences at once and writes to
        // disk in the background.
        SharedPreferences.Editor editor = prefs().edit();
        for (SearchMember row : mRows) {
            if (row.getType() != SearchMember.Type_Header) {
                editor.putString("YesNoSearch_" + row.getKey(), row.getValueForSaveToSP());
            }
        }
        editor.apply();
        DataLoader loader = DataLoader.SharedLoader(mContext);
        loader.getDataWithKey(DataKey_YesNo).mReloadNow = true;

        mShowsResults = true;
        // Old results are dropped before the grid adapter is attached, so a previous search is
        // never shown while the new one loads.
        mResults.clear();
        mBinding.tvApply.setText(R.string.search_edit);
        mBinding.tvTitle.setText(R.string.search_title);
        mBinding.progressBar.setVisibility(View.VISIBLE);
        mBinding.recyclerView.removeItemDecoration(mHeaderDecoration);
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(mContext, GRID_COLUMNS));
        mBinding.recyclerView.setAdapter(mResultAdapter);
        // The delegate is registered before the request, and the old entry is cleared first, so
        // the callbacks only ever read this search's data.
        loader.addDelegate(this);
        loader.clearDataWithKey(DataKey_Search);
        loader.requestMemberListingWithKey(DataKey_Search);
    }

    //endregion

    //region Results

    private void showResults() {
        // Ignores results that arrive after the view is gone or after the user has gone back to
        // the filters.
        if (mBinding == null || !mShowsResults) {
            return;
        }
        DataObject data = DataLoader.SharedLoader(mContext).getDataWithKey(DataKey_Search);
        mResults.clear();
        if (data.mListingData != null) {
            // Only Member entries go into the grid; any other object in the listing is skipped.
            for (Object item : data.mListingData) {
                if (item instanceof Member) {
                    mResults.add((Member) item);
                }
            }
        }
        mBinding.progressBar.setVisibility(View.GONE);
        // The title uses the loader's mTotal, not the number of members in the list.
        mBinding.tvTitle.setText(getString(R.string.search_found, data.mTotal));
        mResultAdapter.notifyDataSetChanged();
    }

    /** The grid's heart: a like as on a profile, the photo rule first. */
    private void likeResult(int position) {
        if (position < 0 || position >= mResults.size() || mResults.get(position) == null) {
            return;
        }
        YesNoHelper helper = YesNoHelper.getSharedHelper(mContext);
        // The helper is pointed at this activity before it can show any prompt.
        helper.setCurrentActivity(getActivity());
        // Only with photo permission is the like sent, via addYesNo. Otherwise the helper's popup
        // of type 3 is shown and nothing is liked.
        if (helper.getPhotoPermission(true)) {
            helper.addYesNo(mResults.get(position), true, false);
        } else {
            helper.showPopUpWithType(getActivity(), 3);
        }
    }

    @Override
    public void didDataLoadFininsh(String dataKey) {
        if (DataKey_Search.equals(dataKey)) {
            showResults();
        }
    }

    @Override
    public void didDataLoadRefresh(String dataKey) {
        if (DataKey_Search.equals(dataKey)) {
            showResults();
        }
    }

    @Override
    public void didDataLoadFail(String dataKey) {
        // On failure only the spinner is hidden. The grid stays empty, and its empty view shows
        // the loader's message.
        if (DataKey_Search.equals(dataKey) && mBinding != null) {
            mBinding.progressBar.setVisibility(View.GONE);
        }
    }

    //endregion
}
