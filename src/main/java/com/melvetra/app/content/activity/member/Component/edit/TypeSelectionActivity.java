/*
 * Shows the options of one value type and returns the chosen key or keys with their texts.
 * onCreate reads the flags, then loadOptions fills three parallel lists (mKeys, mValues,
 * mSelected) that share one index per row, preselect marks the incoming key or keys, and
 * TypeAdapter draws rows straight from those lists. Taps go to onOptionClicked, which either
 * finishes at once (single selection with autoFinished) or changes mSelected for confirmSelection,
 * reached from the button or the menu. Options must load before preselect, and the empty option,
 * when present, is always index 0, which preselect, onOptionClicked and confirmSelection rely on.
 */
package com.melvetra.app.content.activity.member.Component.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.module.PhoneCountryCode;
import com.melvetra.app.content.module.UserBCChat;
import com.melvetra.app.databinding.ActivityTypeSelectionBinding;
import com.melvetra.app.databinding.ItemTypeMultiSelectBinding;
import com.melvetra.app.databinding.ItemTypeSelectBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shared value picker. The options of "typeName" come from AppBuildInType, except "countryCode"
 * (the static countryCodeList, keyed by list position) and "userbcchat" (the static templates).
 * Extras: typeName, typeKey (current key; "|"-joined keys when multiple), typeTitle,
 * emptySelectionVal/emptySelectionKey (an extra first option, e.g. "no display" or "all"),
 * isMultipleSelection, autoFinished (single selection returns on tap, default true),
 * deselectAllValueWithEmptyValue, isAtleastOneSelection.
 * Result (RESULT_OK): typeName, typeKey and typeVal. A multiple selection returns its keys joined
 * by "|" and its texts joined by ", ", the forms DatingSearchActivity stores and shows.
 */
public class TypeSelectionActivity extends AppCompatActivity {

    /** Set by the caller before starting a "countryCode" selection. */
    public static ArrayList<PhoneCountryCode> countryCodeList;
    /** Set by the caller before starting a "userbcchat" selection. */
    public static UserBCChat.Templates templates;

    private static final String kType_CountryCode = "countryCode";
    private static final String kType_UserBCChat = "userbcchat";
    /**
     * Joins the keys of a multiple selection; preselect splits on the same character with a
     * regex-escaped pattern.
     */
    private static final String kMultipleKeySeparator = "|";
    private static final String kMultipleValueSeparator = ", ";

    /**
     * getItemViewType picks one of these for the whole list from mIsMultipleSelection.
     */
    private static final int VIEW_TYPE_SINGLE = 0;
    private static final int VIEW_TYPE_MULTIPLE = 1;

    private ActivityTypeSelectionBinding mBinding;

    private String mTypeName = "";
    private boolean mIsMultipleSelection;
    private boolean mAutoFinished;
    private boolean mDeselectAllWithEmptyValue;
    private boolean mIsAtLeastOneSelection;
    /** True when the first row is the empty-selection option. */
    private boolean mHasEmptyOption;

    /**
     * Parallel lists: index i of each describes the same row, and addOption is the only place that
     * appends, keeping the three the same length.
     */
    private final ArrayList<String> mKeys = new ArrayList<>();
    private final ArrayList<String> mValues = new ArrayList<>();
    private final ArrayList<Boolean> mSelected = new ArrayList<>();

    private TypeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityTypeSelectionBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        Intent intent = getIntent();
        mTypeName = intent.hasExtra("typeName") && intent.getStringExtra("typeName") != null ? intent.getStringExtra("typeName") : "";
        mIsMultipleSelection = intent.getBooleanExtra("isMultipleSelection", false);
        // Defaults to true, so a single selection without this extra returns on the first tap.
        mAutoFinished = intent.getBooleanExtra("autoFinished", true);
        mDeselectAllWithEmptyValue = intent.getBooleanExtra("deselectAllValueWithEmptyValue", false);
        mIsAtLeastOneSelection = intent.getBooleanExtra("isAtleastOneSelection", false);

        String title = intent.getStringExtra("typeTitle");
        mBinding.tvTitle.setText(title != null ? title : "");

        // Options are loaded before preselect, which searches mKeys and would otherwise find
        // nothing to mark.
        loadOptions(intent);
        preselect(intent.getStringExtra("typeKey"));

        mAdapter = new TypeAdapter();
        mBinding.typeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.typeRecyclerView.setAdapter(mAdapter);

        // The confirm button is needed only when a tap does not return at once.
        boolean needsConfirm = mIsMultipleSelection || !mAutoFinished;
        mBinding.btnSubmit.setText(R.string.general_confirm);
        mBinding.btnSubmit.setVisibility(needsConfirm ? View.VISIBLE : View.GONE);
        mBinding.btnSubmit.setOnClickListener(v -> confirmSelection());
        mBinding.ivClose.setOnClickListener(v -> cancel());

        // Scrolls so a preselected row far down the list is on screen when the picker opens.
        scrollToFirstSelected();
    }

    private void loadOptions(Intent intent) {
        // The empty option goes first; its key defaults to "" (sent as "[EMPTY]" by profile edits).
        String emptyVal = intent.getStringExtra("emptySelectionVal");
        if (emptyVal != null) {
            String emptyKey = intent.getStringExtra("emptySelectionKey");
            addOption(emptyKey != null ? emptyKey : "", emptyVal);
            // Index 0 is known as the empty option through this flag rather than its key, since
            // that key may be "".
            mHasEmptyOption = true;
        }

        // The type name matches ignoring case; with a null countryCodeList this branch is skipped
        // and the name falls through to the other sources.
        if (kType_CountryCode.equalsIgnoreCase(mTypeName) && countryCodeList != null) {
            // The key is the position in the list: SmsPhoneFragment reads it back as an index.
            for (int i = 0; i < countryCodeList.size(); i++) {
                PhoneCountryCode code = countryCodeList.get(i);
                // For example the third entry gets key "2", and its text is the country followed
                // by " (+", the description and ")".
                addOption(String.valueOf(i), code.getCountry() + " (+" + code.getDescription() + ")");
            }
            // Returning here keeps the AppBuildInType options out of a country list.
            return;
        }

        if (kType_UserBCChat.equalsIgnoreCase(mTypeName) && templates != null && templates.keys != null) {
            for (String key : templates.keys) {
                String message = templates.datas != null ? templates.datas.get(key) : null;
                // A key with no text in datas still becomes a row, shown with empty text.
                addOption(key, message != null ? message : "");
            }
            return;
        }

        // Any other type name gets its options in the map's insertion order; a null map leaves
        // only the empty option, if there is one.
        LinkedHashMap<String, String> options = AppBuildInType.SharedBuildType().getOptions(mTypeName);
        if (options != null) {
            for (Map.Entry<String, String> entry : options.entrySet()) {
                addOption(entry.getKey(), entry.getValue());
            }
        }
    }

    private void addOption(String key, String value) {
        mKeys.add(key != null ? key : "");
        mValues.add(value != null ? value : "");
        mSelected.add(false);
    }

    private void preselect(String typeKey) {
        if (typeKey == null) {
            // A missing key becomes "", which matches an empty option whose key is "".
            typeKey = "";
        }
        ArrayList<String> wanted = new ArrayList<>();
        if (mIsMultipleSelection) {
            // For example "a|b" gives "a" and "b"; each is trimmed and compared with the keys
            // ignoring case.
            wanted.addAll(Arrays.asList(typeKey.split("\\|")));
        } else {
            wanted.add(typeKey);
        }

        for (String want : wanted) {
            String w = want.trim();
            for (int i = 0; i < mKeys.size(); i++) {
                // Only the first row whose key matches is marked for each wanted key.
                if (mKeys.get(i).equalsIgnoreCase(w)) {
                    mSelected.set(i, true);
                    if (!mIsMultipleSelection) {
                        // A single selection stops at its first match, so at most one row is
                        // selected.
                        return;
                    }
                    break;
                }
            }
        }

        // A multiple selection that means "all" shows only the empty option selected.
        if (mIsMultipleSelection && mHasEmptyOption && mDeselectAllWithEmptyValue) {
            boolean anyOther = false;
            // Starts at 1 to skip the empty option; for example typeKey "" marks only row 0, so
            // row 0 stays selected, while "a|b" with both rows found clears row 0.
            for (int i = 1; i < mSelected.size(); i++) {
                anyOther |= mSelected.get(i);
            }
            if (anyOther) {
                mSelected.set(0, false);
            } else {
                mSelected.set(0, true);
            }
        }
    }

    private void scrollToFirstSelected() {
        for (int i = 0; i < mSelected.size(); i++) {
            if (mSelected.get(i)) {
                final int position = i;
                // Posted so the scroll runs after the RecyclerView has laid out the adapter set in
                // onCreate.
                mBinding.typeRecyclerView.post(() -> mBinding.typeRecyclerView.scrollToPosition(position));
                return;
            }
        }
    }

    private void onOptionClicked(int position) {
        // getAdapterPosition can return -1 (NO_POSITION) during layout changes; such taps are
        // dropped.
        if (position < 0 || position >= mKeys.size()) {
            return;
        }

        if (!mIsMultipleSelection) {
            for (int i = 0; i < mSelected.size(); i++) {
                // A single selection keeps exactly one row true: the tapped one.
                mSelected.set(i, i == position);
            }
            mAdapter.notifyDataSetChanged();
            // Without autoFinished the tap only marks the row and the member confirms afterwards.
            if (mAutoFinished) {
                finishWithResult(mKeys.get(position), mValues.get(position));
            }
            return;
        }

        // Without deselectAllValueWithEmptyValue the empty option toggles like any other row.
        boolean isEmptyOption = mHasEmptyOption && position == 0;
        if (isEmptyOption && mDeselectAllWithEmptyValue) {
            // "All" clears every other choice and stays selected.
            for (int i = 0; i < mSelected.size(); i++) {
                mSelected.set(i, i == 0);
            }
        } else {
            boolean selected = !mSelected.get(position);
            mSelected.set(position, selected);
            // Selecting a real row clears the "all" row, so the two are never shown together.
            if (selected && mHasEmptyOption && mDeselectAllWithEmptyValue) {
                mSelected.set(0, false);
            }
            // Deselecting the last real row brings the "all" row back; for example with a and b
            // selected, untapping b keeps a, and untapping a then reselects row 0.
            if (!selected && mHasEmptyOption && mDeselectAllWithEmptyValue && selectedCount() == 0) {
                mSelected.set(0, true);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Counts every row, index 0 included.
     */
    private int selectedCount() {
        int count = 0;
        for (Boolean selected : mSelected) {
            if (selected) {
                count++;
            }
        }
        return count;
    }

    private void confirmSelection() {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        for (int i = 0; i < mKeys.size(); i++) {
            if (mSelected.get(i)) {
                keys.add(mKeys.get(i));
                values.add(mValues.get(i));
            }
        }

        // With nothing chosen the empty option is returned when it exists; otherwise a single
        // selection or isAtleastOneSelection is refused with a toast, and a plain multiple
        // selection returns "" as both key and text.
        if (keys.isEmpty()) {
            if (mHasEmptyOption) {
                keys.add(mKeys.get(0));
                values.add(mValues.get(0));
            } else if (mIsAtLeastOneSelection || !mIsMultipleSelection) {
                Toast.makeText(this, R.string.type_selection_choose_one, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (mIsMultipleSelection) {
            // For example keys "a" and "b" with texts "A" and "B" return typeKey "a|b" and typeVal
            // "A, B".
            finishWithResult(TextUtils.join(kMultipleKeySeparator, keys), TextUtils.join(kMultipleValueSeparator, values));
        } else {
            // A single selection has exactly one entry here, because at most one row is ever
            // marked and an empty list was handled above.
            finishWithResult(keys.get(0), values.get(0));
        }
    }

    private void finishWithResult(String key, String value) {
        Intent data = new Intent();
        data.putExtra("typeName", mTypeName);
        data.putExtra("typeKey", key);
        data.putExtra("typeVal", value);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The confirm item is added only in the same cases as the confirm button in onCreate.
        if (mIsMultipleSelection || !mAutoFinished) {
            getMenuInflater().inflate(R.menu.menu_type_select, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_confirm) {
            confirmSelection();
            return true;
        } else if (itemId == android.R.id.home) {
            cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class TypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return mIsMultipleSelection ? VIEW_TYPE_MULTIPLE : VIEW_TYPE_SINGLE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == VIEW_TYPE_MULTIPLE) {
                return new MultipleHolder(ItemTypeMultiSelectBinding.inflate(inflater, parent, false));
            }
            return new SingleHolder(ItemTypeSelectBinding.inflate(inflater, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String value = mValues.get(position);
            boolean selected = mSelected.get(position);
            // Reads the position when clicked, not the bound position, so a click after the list
            // changes uses the row's current index.
            View.OnClickListener click = v -> onOptionClicked(holder.getAdapterPosition());

            if (holder instanceof SingleHolder) {
                ItemTypeSelectBinding b = ((SingleHolder) holder).binding;
                b.tvTypeSelect.setText(value);
                b.rbSelect.setChecked(selected);
                // The radio button receives its own clicks, so it gets the same listener as the
                // row.
                b.rbSelect.setOnClickListener(click);
            } else {
                ItemTypeMultiSelectBinding b = ((MultipleHolder) holder).binding;
                b.tvTypeSelect.setText(value);
                b.ivSelect.setImageResource(R.drawable.tick_grey);
                b.ivSelected.setImageResource(R.drawable.tick_pink);
                b.ivSelect.setVisibility(selected ? View.GONE : View.VISIBLE);
                b.ivSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
            // Sets the row's selected state from mSelected on every bind, so recycled rows do not
            // keep an old state.
            holder.itemView.setSelected(selected);
            holder.itemView.setOnClickListener(click);
        }

        @Override
        public int getItemCount() {
            return mKeys.size();
        }
    }

    private static class SingleHolder extends RecyclerView.ViewHolder {
        final ItemTypeSelectBinding binding;

        SingleHolder(ItemTypeSelectBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private static class MultipleHolder extends RecyclerView.ViewHolder {
        final ItemTypeMultiSelectBinding binding;

        MultipleHolder(ItemTypeMultiSelectBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
