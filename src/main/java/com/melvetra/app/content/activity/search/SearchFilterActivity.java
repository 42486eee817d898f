package com.melvetra.app.content.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.SearchMember;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.databinding.ActivitySearchFilterBinding;

/**
 * The basic search filters, the ones every member may search by (SearchMember.getSharedSearchCriteria):
 * the slider sets the top of the age range within the age row's bounds, and the location row opens
 * TypeSelectionActivity. Each change is saved at once as MyApp/YesNoSearch_<key>, where
 * SearchMemberFragment and the search read the criteria; RESULT_OK tells the search screen to reload
 * its rows. Opened from the search screen's filter action.
 */
public class SearchFilterActivity extends AppCompatActivity {

    private static final int RequestCode_Location = 1;

    private ActivitySearchFilterBinding mBinding;
    private SearchMember mAge;
    private SearchMember mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivitySearchFilterBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // Nothing here is about the e-mail.
        mBinding.llEmail.setVisibility(View.GONE);
        mBinding.rlEmailHeader.setVisibility(View.GONE);
        mBinding.tvEmailHeader.setVisibility(View.GONE);

        // The same rows as SearchMemberFragment's, each starting from its saved value.
        mAge = new SearchMember(this, "age", getString(R.string.search_age), 60, 18, 18, 60, -1, SearchMember.Level_Normal);
        mLocation = new SearchMember("location", getString(R.string.profile_location), "", "", SearchMember.Level_Normal);
        for (SearchMember row : new SearchMember[]{mAge, mLocation}) {
            String saved = prefs().getString("YesNoSearch_" + row.getKey(), "");
            if (!saved.isEmpty()) {
                row.setValueFromSP(saved);
            }
        }
        // Stored bounds are kept within [min, max], as SearchMemberListAdapter does.
        if (mAge.getRangeValueFrom() < mAge.getRangeMin()) mAge.setRangeValueFrom(mAge.getRangeMin());
        if (mAge.getRangeValueTo() > mAge.getRangeMax()) mAge.setRangeValueTo(mAge.getRangeMax());

        mBinding.tvAgeTitle.setText(mAge.getTitle());
        mBinding.rangeSlider.setValueFrom(mAge.getRangeMin());
        mBinding.rangeSlider.setValueTo(mAge.getRangeMax());
        mBinding.rangeSlider.setStepSize(1);
        mBinding.rangeSlider.setValue(Math.max(mAge.getRangeMin(), mAge.getRangeValueTo()));
        mBinding.rangeSlider.addOnChangeListener((slider, value, fromUser) -> {
            mAge.setRangeValueTo((int) value);
            if (mAge.getRangeValueFrom() > mAge.getRangeValueTo()) {
                mAge.setRangeValueFrom(mAge.getRangeValueTo());
            }
            showAge();
            save(mAge);
        });

        mBinding.tvLocationTitle.setText(mLocation.getTitle());
        View.OnClickListener pickLocation = v -> {
            Intent intent = new Intent(this, TypeSelectionActivity.class);
            intent.putExtra("typeName", mLocation.getKey());
            intent.putExtra("typeKey", mLocation.getTxtValueKey());
            intent.putExtra("typeTitle", mLocation.getTitle());
            intent.putExtra("emptySelectionVal", getString(R.string.search_member_blank));
            intent.putExtra("emptySelectionKey", "");
            startActivityForResult(intent, RequestCode_Location);
        };
        mBinding.tvLocationTitle.setOnClickListener(pickLocation);
        mBinding.tvLocationValue.setOnClickListener(pickLocation);

        showAge();
        showLocation();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences("MyApp", Context.MODE_PRIVATE);
    }

    private void save(SearchMember row) {
        prefs().edit().putString("YesNoSearch_" + row.getKey(), row.getValueForSaveToSP()).apply();
        setResult(Activity.RESULT_OK);
    }

    private void showAge() {
        mBinding.tvAgeValue.setText(mAge.getFormattedSliderValue(this));
    }

    private void showLocation() {
        if (mLocation.getTxtValue() == null || mLocation.getTxtValue().length() == 0 || mLocation.getTxtValueKey().length() == 0) {
            mBinding.tvLocationValue.setText(R.string.search_member_blank);
        } else {
            mBinding.tvLocationValue.setText(mLocation.getTxtValue());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode_Location && resultCode == Activity.RESULT_OK && data != null) {
            String key = data.getStringExtra("typeKey");
            mLocation.setTxtValueKey(key == null ? "" : key);
            mLocation.setTxtValue(key == null || key.isEmpty() ? "" : AppBuildInType.SharedBuildType().getValueByTypeAndKey(mLocation.getKey(), key, ""));
            showLocation();
            save(mLocation);
        }
    }
}
