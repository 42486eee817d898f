/*
 * Lets the user edit a shared dating search filter made of three fields: time, location and event.
 * Tapping a row opens TypeSelectionActivity as a multi-select picker, seeded with that field's
 * current keys. onActivityResult writes the picked keys back into the static
 * DatingEvent.DatingSearchInfo.currentSearchFilter and raises its change flag. The confirm action
 * asks the shared CheckViewDatingRightHelper whether the user has the right. If so, the screen
 * finishes with RESULT_OK. If not, it shows a progress overlay and waits for the helper's delegate
 * callback. getResources pins the font scale at 1.
 */
package com.melvetra.app.content.activity.dating;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.helper.CheckViewDatingRightHelper;
import com.melvetra.app.content.module.DatingEvent;
import com.melvetra.app.framework.Pixel.AppPixel;

public class DatingSearchActivity extends AppCompatActivity implements CheckViewDatingRightHelper.CheckViewDatingRightHelperDelegate{

    /**
     * These values are sent to the picker as "typeName" and come back in the result.
     * onActivityResult matches them with string literals of the same text, so changing a value
     * here also means changing the case labels there.
     */
    public static final String kSearchType_Location = "location";
    public static final String kSearchType_DatingPayment = "DatingPayment";
    public static final String kSearchType_DatingTime = "DatingTime";
    public static final String kSearchType_DatingEvent = "DatingEvent";

    /**
     * Each label shows one field's selection. reloadSearchUI fills them from the stored keys, and
     * onActivityResult fills them from the display text the picker returns.
     */
    public TextView tvTime, tvLocation, tvEvent;
    public Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dating_search);

        tvTime = (TextView)this.findViewById(R.id.tvTime);
        tvLocation = (TextView)this.findViewById(R.id.tvLocation);
        tvEvent = (TextView)this.findViewById(R.id.tvEvent);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // A single listener serves all three rows. It picks the field by the tapped row's id and
        // passes that field's current key string as "typeKey", so the picker opens with the
        // existing selection.
        View.OnClickListener moreButtonClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent = new Intent(view.getContext(), TypeSelectionActivity.class);

                int id = view.getId();
                if (id == R.id.rowTime) {
                    intent.putExtra("typeName", kSearchType_DatingTime);
                    intent.putExtra("typeKey", DatingEvent.DatingSearchInfo.currentSearchFilter.time);
                    intent.putExtra("typeTitle", getResources().getString(R.string.dating_field_time));
                } else if (id == R.id.rowLocation) {
                    intent.putExtra("typeName", kSearchType_Location);
                    intent.putExtra("typeKey", DatingEvent.DatingSearchInfo.currentSearchFilter.location);
                    intent.putExtra("typeTitle", getResources().getString(R.string.dating_field_location));
                } else if (id == R.id.rowEvent) {
                    intent.putExtra("typeName", kSearchType_DatingEvent);
                    intent.putExtra("typeKey", DatingEvent.DatingSearchInfo.currentSearchFilter.datingEvent);
                    intent.putExtra("typeTitle", getResources().getString(R.string.dating_field_event));
                }
                // These extras are the same for every row. The key "0" is paired with the "all"
                // label, which matches reloadSearchUI treating "0" as no filter.
                intent.putExtra("emptySelectionVal", getResources().getString(R.string.DatingEvent_Search_AllField));
                intent.putExtra("emptySelectionKey", "0");
                intent.putExtra("isMultipleSelection", true);
                intent.putExtra("deselectAllValueWithEmptyValue",true);
                intent.putExtra("isAtleastOneSelection",true);
                // The result handler never checks this request code. It decides what to update
                // from the returned "typeName" alone.
                startActivityForResult(intent, 1000);
            }
        };
        this.findViewById(R.id.rowTime).setOnClickListener(moreButtonClickListener);
        this.findViewById(R.id.rowTime).setClickable(true);
        this.findViewById(R.id.rowLocation).setOnClickListener(moreButtonClickListener);
        this.findViewById(R.id.rowLocation).setClickable(true);
        this.findViewById(R.id.rowEvent).setOnClickListener(moreButtonClickListener);
        this.findViewById(R.id.rowEvent).setClickable(true);

        // The labels start from the static filter, so values chosen on an earlier visit to this
        // screen are shown again.
        reloadSearchUI();
    }

    /**
     * Turns each stored key string into display text. A string such as "3|7" is split into
     * ["3","7"], and AppBuildInType maps those keys for the field's type into names joined by ",
     * ". An empty key or "0" shows the "all" label instead.
     */
    public void reloadSearchUI(){
        DatingEvent.DatingSearchInfo searchFilter = DatingEvent.DatingSearchInfo.currentSearchFilter;
        // split takes a regular expression, so the bar is escaped to split on a literal "|" rather
        // than act as alternation.
        if (!searchFilter.location.isEmpty() && !searchFilter.location.equalsIgnoreCase("0")){
            String valStr = AppBuildInType.SharedBuildType().getStringValueByKeyArrayWithType(kSearchType_Location, searchFilter.location.split("\\|"), ", ");
            tvLocation.setText(valStr);
        }else
            tvLocation.setText(getResources().getString(R.string.DatingEvent_Search_AllField));

        if (!searchFilter.time.isEmpty() && !searchFilter.time.equalsIgnoreCase("0")){
            String valStr = AppBuildInType.SharedBuildType().getStringValueByKeyArrayWithType(kSearchType_DatingTime, searchFilter.time.split("\\|"), ", ");
            tvTime.setText(valStr);
        }else
            tvTime.setText(getResources().getString(R.string.DatingEvent_Search_AllField));

        if (!searchFilter.datingEvent.isEmpty() && !searchFilter.datingEvent.equalsIgnoreCase("0")){
            String valStr = AppBuildInType.SharedBuildType().getStringValueByKeyArrayWithType(kSearchType_DatingEvent, searchFilter.datingEvent.split("\\|"), ", ");
            tvEvent.setText(valStr);
        }else
            tvEvent.setText(getResources().getString(R.string.DatingEvent_Search_AllField));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A result that is cancelled, lacks any of the three extras, or
        // has an empty type name leaves the filter untouched.
        if (resultCode==-1 && data.hasExtra("typeName") && data.hasExtra("typeVal") && data.hasExtra("typeKey") && !data.getStringExtra("typeName").isEmpty()){
            String typeName = data.hasExtra("typeName") ? data.getStringExtra("typeName"):"";
            String typeValue = data.hasExtra("typeVal") ? data.getStringExtra("typeVal"):"";
            String typeKey = data.hasExtra("typeKey") ? data.getStringExtra("typeKey"):"";
            // An unknown type name updates no field, but the change flag below is still set.
            switch (typeName){
                case "location":{
                    // The key string is stored exactly as the picker returned it. reloadSearchUI
                    // later splits it on "|".
                    DatingEvent.DatingSearchInfo.currentSearchFilter.location = typeKey;
                    tvLocation.setText(typeValue);
                    break;
                }
                case "DatingTime":{
                    DatingEvent.DatingSearchInfo.currentSearchFilter.time = typeKey;
                    tvTime.setText(typeValue);
                    break;
                }
                case "DatingEvent":{
                    DatingEvent.DatingSearchInfo.currentSearchFilter.datingEvent = typeKey;
                    tvEvent.setText(typeValue);
                    break;
                }
            }
            // The listing reloads with the changed filter when it is shown next.
            DatingEvent.DatingSearchInfo.SearchInfo_InfoChange = true;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AppPixel.setScreenName(this,"DatingSearchActivity");
        // Hides the overlay that onOptionsItemSelected may have shown, so it does not linger when
        // the user comes back to this screen.
        this.findViewById(R.id.progress_layout).setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_type_select, menu);
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Leaving by the up arrow returns RESULT_CANCELED. Any filter changes already written in
        // onActivityResult stay in the static filter.
        if (itemId == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        } else if (itemId == R.id.action_confirm) {
            // hasRight is read at once. Only when it is false does the screen register for a
            // callback and wait.
            CheckViewDatingRightHelper helper = CheckViewDatingRightHelper.getSharedHelper(this);
            if (helper.hasRight){
                setResult(Activity.RESULT_OK);
                finish();
            }else{
                // The overlay stays up until a delegate callback or onResume hides it.
                findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                helper.addDelegate(this);
                helper.showAlertMessage(true);
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    public void didCheckViewDatingRightCancel(){
        CheckViewDatingRightHelper.getSharedHelper(this).removeDelegate(this);
        findViewById(R.id.progress_layout).setVisibility(View.GONE);
    }

    @Override
    public void didCheckViewDatingRightSuccess(){
        CheckViewDatingRightHelper.getSharedHelper(this).removeDelegate(this);
        findViewById(R.id.progress_layout).setVisibility(View.GONE);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if(configuration.fontScale != 1) {
            configuration.fontScale = (float) 1.0;
            DisplayMetrics metrics = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, metrics);
        }
        return resources;
    }
}
