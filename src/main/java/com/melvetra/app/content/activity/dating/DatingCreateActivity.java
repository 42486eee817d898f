/*
 * Runs a create-or-edit form for one dating event, shown full-screen or as a popup depending on
 * the "isPopup" intent extra. It reads its starting values and choice lists from the static
 * tempCreateInfo map, which the caller must fill before launch, and writes every edit straight
 * into createInfo. Time and location are picked in TypeSelectionActivity, and the result comes
 * back through onActivityResult. Submission goes through DatingEventRequest, whose delegate
 * callbacks either finish the activity with RESULT_OK or show an error. In popup mode with a
 * "userPkey" extra, a successful create is followed by an invite request before the activity
 * closes.
 */
package com.melvetra.app.content.activity.dating;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.ActivityResultHelper;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.CheckViewDatingRightHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.NotificationCenter;
import com.melvetra.app.content.helper.PopupOrRedirectHelper;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.DatingEvent;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.DatingEventRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as the DatingEventRequest delegate, so each network reply for create, edit or invite
 * returns to one of the did... methods below on this same instance.
 */
public class DatingCreateActivity
        extends AppCompatActivity
        implements DatingEventRequest.Delegate {

    // Ui object.
    private NestedScrollView scrollView;

    // Dating create info.
    public DatingEvent.DatingEventCreateInfo createInfo;

    // Private Dating.
    public CheckBox cbPrivateDating;

    // System invite.
    public CheckBox cbSystemInvite;
    /**
     * Snapshot of createInfo.systemInvite taken in onCreate; unticking private dating restores the
     * system-invite box to this value, not to whatever the user last chose.
     */
    private boolean oriSystemInvite;

    private EditText etDatingContent;
    private TextView tvDatingContentPlaceholder;
    private RelativeLayout rlContentContainer;
    private MaterialCardView mcvDatingApproval;
    private ImageView ivDatingApproval;
    private TextView tvDatingApproval;

    /**
     * Tracks the last keyboard state seen by the global layout listener, so the form scrolls only
     * on the hidden-to-shown transition and not on every layout pass.
     */
    private boolean isKeyboardShowing;

    private LinearLayoutManager layoutManager;

    // Time.
    private RelativeLayout rlTimeContainer;
    public TextView tvTime;

    // Location.
    private RelativeLayout rlLocationContainer;
    public TextView tvLocation;

    // Request to create, edit and invite dating events.
    public DatingEventRequest mDatingEventRequest;

    // To cache the dating event list UI data.
    private ArrayList<DatingEvent.DatingEventInfo> mDataset = new ArrayList<>();

    // Dating event.
    private RecyclerView recyclerView;
    public DatingCreateAdapter mAdapter;
    /**
     * The event entry currently marked isSelected; kept so the next tap can clear that flag
     * without scanning the list.
     */
    private DatingEvent.DatingEventInfo mSelectedEventInfo = null;
    /**
     * Index of the preselected event within "datingEventList", counted in onCreate and used by
     * showEventData to scroll the horizontal list to it.
     */
    private int previousSelectedEventPos;

    // Flag.
    public boolean mIsPopup;
    /**
     * Read from the "isEdit" extra and false when the extra is absent.
     */
    public boolean mIsEdit;

    /**
     * Filled by the launching code before this activity starts; onCreate and showEventData read
     * the keys "selfDating", "datingLocationList", "datingTimeList" and "datingEventList". A null
     * map, or a missing list key, throws when the lists are read.
     */
    public static Map<String, Object> tempCreateInfo;

    // Menu object.
    public Menu mMenu;

    /**
     * From the "userPkey" extra, so it is null when the extra is absent; didCreateDatingEvent
     * checks it with TextUtils.isEmpty, which covers both null and "".
     */
    private String privatePhotoUserPkey = "";
    /**
     * Set only when a popup create is followed by an invite, and passed with the
     * REFRESH_CHAT_LISTING notification in didRequestDatingInvite.
     */
    private String invitedDatingPkey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both flags default to false, so a plain launch gives the full-screen create form.
        mIsPopup = getIntent().getBooleanExtra("isPopup",false);
        mIsEdit = getIntent().getBooleanExtra("isEdit",false);
        privatePhotoUserPkey = getIntent().getStringExtra("userPkey");

        // Only the full-screen layout gets AppTheme here; it is applied before setContentView so
        // the inflated views take its attributes.
        if(!mIsPopup) {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_dating_create);
        }else{
           setContentView(R.layout.activity_dating_create_popup);
       }

        if(!mIsPopup)
            findViewById(R.id.toolbar).setVisibility(View.VISIBLE);

        TextView createdatingtitle = findViewById(R.id.createdatingtitle);
        // When the member's gender, trimmed and lower-cased, equals "female", the title takes
        // general_he; any other value, including null, takes general_she.
        createdatingtitle.setText(getResources().getString(R.string.createdating_popup_title, AppGlobal.mMember().mGender != null && AppGlobal.mMember().mGender.trim().toLowerCase().equals("female") ? getResources().getString(R.string.general_he) : getResources().getString(R.string.general_she)));

        TextView createdatinghint_2 = findViewById(R.id.createdatinghint_2);
        // Chooses the pronoun by isMale() rather than by the gender string used for the title, so
        // the two lines follow different checks.
        createdatinghint_2.setText(String.format(getResources().getString(R.string.createdating_popup_hint_2), getResources().getString(AppGlobal.mMember().isMale() ? R.string.general_she: R.string.general_he)));

        if(!mIsPopup) {
            RelativeLayout mainContent = findViewById(R.id.mainContent);
            // The cast requires mainContent's parent to be a FrameLayout; clearing its margins
            // lets the full-screen form fill the window on the bg_main background.
            FrameLayout.LayoutParams mainContentParams = (FrameLayout.LayoutParams) mainContent.getLayoutParams();
            mainContentParams.setMargins(0, 0, 0, 0);
            mainContent.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_main));
        }

        // Init the all ui object.
        scrollView = findViewById(R.id.scroll_view);
        rlTimeContainer = findViewById(R.id.rlTimeContainer);
        tvTime = findViewById(R.id.tvSelectedTime);
        rlLocationContainer = findViewById(R.id.rlLocationContainer);
        tvLocation = findViewById(R.id.tvSelectedLocation);
        cbPrivateDating = findViewById(R.id.scPrivateDating);
        cbSystemInvite = findViewById(R.id.scSystemInvite);
        etDatingContent = findViewById(R.id.etDatingContent);
        tvDatingContentPlaceholder = findViewById(R.id.tvDatingContentPlaceholder);
        rlContentContainer = findViewById(R.id.rlContentContainer);
        mcvDatingApproval = findViewById(R.id.mcvDatingApproval);
        ivDatingApproval = findViewById(R.id.ivDatingApproval);
        tvDatingApproval = findViewById(R.id.tvDatingApproval);

        if (!mIsPopup){
            // Get toolbar.
            Toolbar toolbar = findViewById(R.id.toolbar);

            // Set toolbar as the action bar.
            setSupportActionBar(toolbar);

            // Get support action bar.
            ActionBar actionBar = getSupportActionBar();

            // Display back home button.
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Hide default display title.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Get RecyclerView.
        recyclerView = findViewById(R.id.fragment_recycler_view);

        // Horizontal layout manager.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Init dating event request.
        mDatingEventRequest = new DatingEventRequest(this);
        // Must be set before any request is sent, because replies are delivered only through this
        // delegate.
        mDatingEventRequest.mDelegate = this;

        if(mIsPopup) {
            View ivClose = findViewById(R.id.ivClose);
            ivClose.setOnClickListener(view -> finish());
        }

        // Uses the event passed under "selfDating" when there is one; otherwise a fresh create
        // info starts the form empty.
        createInfo = (DatingEvent.DatingEventCreateInfo) tempCreateInfo.get("selfDating");
        if (createInfo == null){
            createInfo = new DatingEvent.DatingEventCreateInfo();
        }

        // Taken before the checkbox listeners run, so it keeps the value the form was opened with.
        oriSystemInvite = createInfo.systemInvite;

        // Ticking private dating forces system invite off and disables it; unticking re-enables it
        // and restores oriSystemInvite.
        cbPrivateDating.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                createInfo.privateDating = isChecked;
                if (isChecked){
                    cbSystemInvite.setChecked(false);
                    cbSystemInvite.setEnabled(false);
                }else{
                    cbSystemInvite.setEnabled(true);
                    cbSystemInvite.setChecked(oriSystemInvite);
                }
            }
        });
        // Runs after the listener is attached, so an incoming privateDating of true fires the
        // listener and disables the system-invite box at load.
        cbPrivateDating.setChecked(createInfo.privateDating);

        // The label names the opposite gender: general_male when the member's gender is "female",
        // general_female otherwise.
        cbSystemInvite.setText(getResources().getString(R.string.dating_system_invite, AppGlobal.mMember().mGender != null &&
                AppGlobal.mMember().mGender.trim().toLowerCase().equals("female") ? getResources().getString(R.string.general_male) : getResources().getString(R.string.general_female)));
        // Set before its own listener is attached, so this initial check does not write back into
        // createInfo.
        cbSystemInvite.setChecked(createInfo.systemInvite);
        // Each later toggle, by the user or by the private-dating listener, copies the box's state
        // into createInfo.systemInvite.
        cbSystemInvite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                createInfo.systemInvite = isChecked;
            }
        });

        // Closing by this button or by the toolbar home item both report RESULT_CANCELED to the
        // caller.
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.btnJoinEvent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrEditDatingEvent();
            }
        });

        //region Handle location list.
        Map<String, String> locationMap = new LinkedHashMap<>();
        // Builds an id-to-description map in server order, since LinkedHashMap keeps insertion
        // order, and registers it under "dating_location", the same name passed as "typeName" to
        // TypeSelectionActivity.
        ArrayList<DatingEvent.DatingLocationInfo> locationList = (ArrayList<DatingEvent.DatingLocationInfo>) tempCreateInfo.get("datingLocationList");
        for(int i = 0; i < locationList.size(); i++){
            DatingEvent.DatingLocationInfo location = locationList.get(i);
            locationMap.put(location.id, location.description);

            // Shows the label of the location whose id matches createInfo.locationID, ignoring
            // case; with no match the text view keeps its layout text.
            if(location.id.equalsIgnoreCase(createInfo.locationID))
                tvLocation.setText(location.description);
        }

        // Save the location list to build type.
        AppBuildInType.SharedBuildType().addType("dating_location", locationMap);
        //endregion

        //region Handle time list.
        Map<String, String> timeMap = new LinkedHashMap<>();
        // Same handling as the location list, for time options registered under "dating_time" and
        // matched against createInfo.timeID.
        ArrayList<DatingEvent.DatingTimeInfo> timeList = (ArrayList<DatingEvent.DatingTimeInfo>) tempCreateInfo.get("datingTimeList");
        for(int i = 0; i < timeList.size(); i++){
            DatingEvent.DatingTimeInfo time = timeList.get(i);
            timeMap.put(time.id, time.description);

            if(time.id.equalsIgnoreCase(createInfo.timeID))
                tvTime.setText(time.description);
        }

        // Save the time list to build type.
        AppBuildInType.SharedBuildType().addType("dating_time", timeMap);
        //endregion

        if (!TextUtils.isEmpty(createInfo.content)){
            // findViewById returns null when the inflated layout lacks a view, so these content
            // and approval views are guarded for layouts that do not include them.
            if (etDatingContent != null) {
                etDatingContent.setText(createInfo.content);
                tvDatingContentPlaceholder.setVisibility(View.GONE);
                // Puts the cursor after the restored text so typing continues at the end.
                etDatingContent.setSelection(createInfo.content.length());
            }

            if (mcvDatingApproval != null) {
                mcvDatingApproval.setVisibility(View.VISIBLE);
                // contentApproved of 0 shows the cross, 1 shows the tick, and any other value
                // shows the waiting icon with its text line visible.
                if (createInfo.contentApproved == 0) {
                    ivDatingApproval.setImageDrawable(getResources().getDrawable(R.drawable.ic_dating_approval_cross));
                    mcvDatingApproval.setCardBackgroundColor(getResources().getColor(R.color.dating_approval_cross));
                    tvDatingApproval.setVisibility(View.GONE);
                } else if (createInfo.contentApproved == 1) {
                    ivDatingApproval.setImageDrawable(getResources().getDrawable(R.drawable.ic_dating_approval_tick));
                    mcvDatingApproval.setCardBackgroundColor(getResources().getColor(R.color.dating_approval_tick));
                    tvDatingApproval.setVisibility(View.GONE);
                }else {
                    ivDatingApproval.setImageDrawable(getResources().getDrawable(R.drawable.ic_dating_approval_waiting));
                    mcvDatingApproval.setCardBackgroundColor(getResources().getColor(R.color.dating_approval_waiting));
                    tvDatingApproval.setVisibility(View.VISIBLE);
                }
            }
        } else{
            if (mcvDatingApproval != null) {
                mcvDatingApproval.setVisibility(View.GONE);
            }
        }

        //region Handle dating event type.
        previousSelectedEventPos = 0;
        // With no event ID, the first entry of "datingEventList" is selected and its id stored, so
        // the form always has an event type; an empty list throws here.
        if (createInfo.eventID == null || createInfo.eventID.isEmpty()) {
            DatingEvent.DatingEventInfo ev = ((ArrayList<DatingEvent.DatingEventInfo>) tempCreateInfo.get("datingEventList")).get(0);
            ev.isSelected = true;
            mSelectedEventInfo = ev;
            createInfo.eventID = mSelectedEventInfo.id;
        } else {
            // Counts the entries before the match; for example, a match on the third entry leaves
            // previousSelectedEventPos at 2. With no match it ends equal to the list size and
            // nothing is selected.
            for (DatingEvent.DatingEventInfo ev : (ArrayList<DatingEvent.DatingEventInfo>) tempCreateInfo.get("datingEventList")) {
                if (ev.id.equalsIgnoreCase(createInfo.eventID)) {
                    ev.isSelected = true;
                    mSelectedEventInfo = ev;
                    break;
                }
                previousSelectedEventPos++;
            }
        }
        //endregion

        View.OnClickListener openTypeSelectionClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Init intent.
                Intent intent = new Intent(view.getContext(), TypeSelectionActivity.class);
                // One listener serves both rows; the clicked row's id decides which type list and
                // current key are sent.
                switch (view.getId()) {
                    case R.id.rlTimeContainer:
                        intent.putExtra("typeName", "dating_time");
                        intent.putExtra("typeKey", createInfo.timeID);
                        intent.putExtra("typeTitle", getResources().getString(R.string.dating_field_time));
                        break;
                    case R.id.rlLocationContainer:
                        intent.putExtra("typeName", "dating_location");
                        intent.putExtra("typeKey", createInfo.locationID);
                        intent.putExtra("typeTitle", getResources().getString(R.string.dating_field_location));
                        break;
                }

                // onActivityResult does not check this request code; it tells the two rows apart
                // by the returned "typeName".
                startActivityForResult(intent, 1000);
            }
        };

        rlTimeContainer.setOnClickListener(openTypeSelectionClick);
        rlTimeContainer.setClickable(true);

        rlLocationContainer.setOnClickListener(openTypeSelectionClick);
        rlLocationContainer.setClickable(true);

        // Show event data.
        showEventData();

        // Posted so it runs after the pending layout, which opens the form at its top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

        RelativeLayout mainContent = findViewById(R.id.mainContent);
        // Compares the visible window frame with the root view height on each layout pass to infer
        // whether the soft keyboard is open.
        mainContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mainContent.getWindowVisibleDisplayFrame(r);
                int screenHeight = mainContent.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // Example: with a root height of 2000 and r.bottom of 1200, keypadHeight is 800,
                // which is above 300 (0.15 × 2000), so the keyboard counts as shown.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    if (!isKeyboardShowing) {
                        isKeyboardShowing = true;

                        // Keyboard is shown.
                        scrollView.scrollTo(0, scrollView.computeHorizontalScrollRange());
                    }
                } else if (isKeyboardShowing) {
                    isKeyboardShowing = false;
                }
            }
        });

        if(etDatingContent != null) {
            etDatingContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The placeholder follows the raw text length, so spaces alone still hide it.
                    if (etDatingContent.getText().length() > 0) {
                        tvDatingContentPlaceholder.setVisibility(View.GONE);
                    }else {
                        tvDatingContentPlaceholder.setVisibility(View.VISIBLE);
                    }
                    // Stores the trimmed text, so createInfo.content can be empty even when the
                    // box shows whitespace.
                    createInfo.content = etDatingContent.getText().toString().trim();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        if (rlContentContainer != null) {
            // Tapping anywhere in the content card focuses the text box and opens the keyboard, so
            // the whole card acts as the input.
            rlContentContainer.setOnClickListener(view -> {
                etDatingContent.requestFocus();
                GeneralHelper.showKeyboard(this);
            });
        }

        // Hide keyboard when touching outside the text box.
        setupUI(findViewById(R.id.mainContent));
    }

    /**
     * Walks the view tree depth-first from the given root, giving every non-EditText view a touch
     * listener that hides the keyboard. It covers only the views present when it runs.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {
            // Each ViewGroup gets the listener as well as its children, so taps on empty space
            // inside containers also close the keyboard.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    GeneralHelper.hideKeyboard(DatingCreateActivity.this);
                    // Returning false leaves the touch unconsumed, so buttons and rows still
                    // receive their normal clicks.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * Rebuilds mDataset from "datingEventList" with an extra entry at index 0. It creates and
     * binds the adapter on the first call and only refreshes it on later calls.
     */
    public void showEventData() {
        // Clear out the old dataset.
        mDataset.clear();
        // The list holds the same event objects as tempCreateInfo, so isSelected changes made here
        // and in the adapter callback also show in that shared list.
        mDataset.addAll((ArrayList<DatingEvent.DatingEventInfo>) tempCreateInfo.get("datingEventList"));

        try {
            // Inserted after the events so every event moves up by one index; the constructor
            // declares JSONException, which is printed and skipped.
            mDataset.add(0, new DatingEvent.DatingEventInfo(null));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create the adapter on first use, otherwise refresh it.
        if (mAdapter == null) {
            // Init dating create adapter.
            mAdapter = new DatingCreateAdapter(this, mDataset, mIsPopup);
            // Tapping an event moves the selection: it clears the previous entry's flag, marks the
            // tapped one and records its id as createInfo.eventID.
            mAdapter.setDelegateListener(new DatingCreateAdapter.Delegate() {
                @Override
                public void onEventPressed(DatingEvent.DatingEventInfo eventInfo) {

                    if (mSelectedEventInfo != null)
                        mSelectedEventInfo.isSelected = false;

                    eventInfo.isSelected = true;
                    mSelectedEventInfo = eventInfo;

                    createInfo.eventID = mSelectedEventInfo.id;

                    // A full refresh redraws both the row that lost its selection and the row that
                    // gained it.
                    mAdapter.notifyDataSetChanged();
                }
            });

            // Set adapter.
            recyclerView.setAdapter(mAdapter);
        } else
            mAdapter.notifyDataSetChanged();

        // The entry at position 0 puts the selected event at this index plus one. Index 0 never
        // scrolls. An unmatched ID, whose index equals the event count, names no row, and the
        // layout manager ignores it.
        if(previousSelectedEventPos > 0 && previousSelectedEventPos < mDataset.size())
            recyclerView.scrollToPosition(previousSelectedEventPos + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // All three extras must be present; an empty "typeName" ends processing before the
            // switch.
            if (data.hasExtra("typeName") && data.hasExtra("typeVal") && data.hasExtra("typeKey")) {
                // Do not process if there is no type name.
                if (data.getStringExtra("typeName").isEmpty())
                    return;

                // These fallbacks never apply here, because the enclosing check already requires
                // all three extras.
                String typeName = data.hasExtra("typeName") ? data.getStringExtra("typeName") : "";
                String typeVal = data.hasExtra("typeVal") ? data.getStringExtra("typeVal") : "";
                String typeKey = data.hasExtra("typeKey") ? data.getStringExtra("typeKey") : "";

                // Only "dating_time" and "dating_location" are handled; any other name changes
                // nothing.
                switch (typeName) {
                    case "dating_time":
                        createInfo.timeID = typeKey;
                        tvTime.setText(typeVal);
                        break;
                    case "dating_location":
                        createInfo.locationID = typeKey;
                        tvLocation.setText(typeVal);
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports this screen's name to AppPixel each time the activity comes to the foreground.
        AppPixel.setScreenName(this, "DatingCreateActivity");
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The toolbar's up arrow cancels the form just like btnClose does.
        if (item.getItemId() == android.R.id.home) {

            setResult(RESULT_CANCELED);
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void createOrEditDatingEvent(){
        // On failed validation no request is sent and a single confirm alert appears; the alert is
        // not cancelable, so the user must press confirm to dismiss it.
        if (createInfo.validation()){
            // A non-empty datingPkey means the event already exists on the server, so it is
            // edited; otherwise a new one is created, with mIsPopup passed along.
            if(createInfo.datingPkey != null && !createInfo.datingPkey.isEmpty()) {
                mDatingEventRequest.requestEditDatingEvent(createInfo);
            }else {
                mDatingEventRequest.requestCreateDatingEvent(createInfo, mIsPopup);
            }
            // The progress overlay stays up until a delegate callback finishes the activity or
            // hides it.
            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        }else {
            AppAlertView alert = new AppAlertView(this);
            alert.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
            alert.addMessage(getResources().getString(R.string.dating_create_validation));
            alert.addButton(getResources().getString(R.string.general_confirm),null);
            alert.setCancelable(false);
            alert.show();
        }
    }

    //region Dating Event Delegate Function
    @Override
    public void didGetAllEventListing(DatingEventRequest request, HashMap<String, Object> resultDict) {

    }

    @Override
    public void didGetSelfEventListing(DatingEventRequest request, HashMap<String, Object> resultDict) {

    }

    @Override
    public void didGetCreateOption(DatingEventRequest request, HashMap<String, Object> resultDict) {

    }

    @Override
    public void didCreateDatingEvent(DatingEventRequest request, String datingPkey) {
        // After a create, the dating right is reloaded and both event caches are flagged, so the
        // caches reload the next time they are used.
        CheckViewDatingRightHelper.getSharedHelper(this).reloadRight();

        DataLoader.SharedLoader(this).getDataWithKey("DatingEventListing").mReloadNow = true;
        DataLoader.SharedLoader(this).getDataWithKey("DatingEventOwn").mReloadNow = true;

        if (!mIsPopup) {
            setResult(RESULT_OK);
            finish();
        } else {
            // In popup mode with a target user, the new event's key is stored and an invite is
            // sent; the activity stays open until didRequestDatingInvite runs.
            if (!TextUtils.isEmpty(privatePhotoUserPkey)) {
                invitedDatingPkey = datingPkey;

                // The progress overlay shown on submit stays visible through this second request.
                mDatingEventRequest.requestDatingInvite(privatePhotoUserPkey, datingPkey);
            } else {
                setResult(RESULT_OK);
                finish();
                AnimationHelper.finishExitFadeOut(this);
            }
        }
    }

    @Override
    public void didJoinDatingEvent(DatingEventRequest request, String key, boolean exceedMaxJoinDatingChance) {
    }

    @Override
    public void didEditDatingEvent(DatingEventRequest request) {
        // An edit flags only the own-events cache, unlike a create, which also flags the full
        // listing.
        DataLoader.SharedLoader(this).getDataWithKey("DatingEventOwn").mReloadNow = true;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void didDeleteDatingEvent(DatingEventRequest request, String key) {

    }

    /**
     * When PopupOrRedirectHelper.show handles the error it returns true, and its callbacks then
     * control the progress overlay. Otherwise a non-empty message hides the overlay and shows one
     * confirm alert built by showErrorMeesageWithType.
     */
    @Override
    public void didDatingEventError(DatingEventRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData popupOrRedirectData, int position) {
        // Check if popup or redirect data is available.
        // Note: If data is available, it will show a popup and handle the redirection.
        if (PopupOrRedirectHelper.show(this, popupOrRedirectData, new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // If there is no redirection, action has been done. Remove the connection progress here.
                findViewById(R.id.progress_layout).setVisibility(View.GONE);
            }

            @Override
            public void onActivityResult_Processing(boolean isProcessing) {
                // Shows the overlay while the redirect's work is running and hides it when that
                // work ends.
                findViewById(R.id.progress_layout).setVisibility(isProcessing ? View.VISIBLE : View.GONE);
            }
        }))
            return;

        // Handle failed.
        if (message != null && !message.isEmpty()) {
            // Remove connection progress view.
            findViewById(R.id.progress_layout).setVisibility(View.GONE);

            // Show error message.
            AppGlobal.showAlertConfirmOnly(this,
                    AppGlobal.showErrorMeesageWithType(this,
                            message,
                            errorType,
                            this,
                            request,
                            requestType,
                            connectionResponseCode), null);
        }
    }

    @Override
    public void didRequestDatingInvite(DatingEventRequest request, String resultCode, String message, int showPopupType, int redirectActionType, PopupOrRedirectData popupOrRedirectData) {
        // With a server message, the activity closes only after the user confirms the alert; with
        // none it closes at once. Both paths return RESULT_OK with a fade-out exit.
        if (!TextUtils.isEmpty(message)) {
            AppAlertView alert = new AppAlertView(this);
            alert.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
            alert.addMessage(message);
            alert.setCanFocusable(false);
            alert.addButton(getResources().getString(R.string.general_confirm), view -> {
                setResult(RESULT_OK);
                finish();
                AnimationHelper.finishExitFadeOut(this);
            });
            alert.show();
        } else {
            setResult(RESULT_OK);
            finish();
            AnimationHelper.finishExitFadeOut(this);
        }

        // Runs on both branches, so the overlay is gone while the alert is up.
        findViewById(R.id.progress_layout).setVisibility(View.GONE);

        // Get data.
        DataObject allData = DataLoader.SharedLoader(this).getDataWithKey("ChatListing_AllMember");
        // These chat caches are null-checked before being flagged, and the chat listing is told to
        // refresh with the invited event's key.
        DataObject datingData = DataLoader.SharedLoader(this).getDataWithKey("ChatListing_DatingMember");
        if(allData != null)
            allData.mReloadNow = true;
        if(datingData != null)
            datingData.mReloadNow = true;

        // Refresh chat listing.
        NotificationCenter.singelton().postNotification(null, NotificationCenter.NotificationID.REFRESH_CHAT_LISTING, invitedDatingPkey);
    }
    //endregion

    // Keep the default font scale regardless of the system font size setting.
    @Override
    public Resources getResources() {
        // Called on every resource lookup; when the system font scale differs from 1.0, for
        // example 1.3, it is reset to 1.0, so text keeps its default size.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            res.updateConfiguration(
                    config, res.getDisplayMetrics());
        }

        return res;
    }
}
