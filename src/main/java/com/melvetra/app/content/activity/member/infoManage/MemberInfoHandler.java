/*
 * Keeps a member's profile in memberData, opens an editor for one field, applies the editor's
 * result locally and uploads it through MemberRequest. showSelectionView launches a name editor,
 * an email screen, a date picker or a type list. onActivityResult and the date listener write the
 * new value into memberData, save the previous value and key for rollback, queue the change in
 * mUpdateProfile_pre, ask the delegate to reload and call updateMemberData. updateMemberData sends
 * at most one request at a time: it moves the queue into mUpdateProfile_Submit and keeps
 * mIsUpdatingProfile set until a MemberRequest callback arrives. Success drops the batch and error
 * restores each submitted field; both then send any edits queued meanwhile.
 */
package com.melvetra.app.content.activity.member.infoManage;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.Component.edit.ChangeEmailActivity;
import com.melvetra.app.content.activity.member.Component.edit.ProfileTextEditActivity;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.MemberRequest;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MemberInfoHandler implements MemberRequest.UpdateMemberDetailDelegate {

    /**
     * The profile shown by the host screen; editors read their starting values from it, and
     * results, rollbacks and clearPreloadMemberData change it in place rather than replacing it.
     */
    public Member memberData = new Member();

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which editor returned.
     */
    private static final int editMemberProfileRequestCode = 20001;
    private static final int editMemberEmailRequestCode   = 20002;
    public static final int editMemberNameRequestCode    = 20003;
    private MemberRequest memberRequest;
    /**
     * Edits waiting to be sent, mapping field name to new value: the chosen key for list fields,
     * the formatted date for birthday. A later edit of the same field before sending replaces the
     * earlier one.
     */
    private Map<String, String> mUpdateProfile_pre = new HashMap();
    /**
     * The batch carried by the request in flight; the error callback walks it to decide which
     * fields to restore, and both callbacks empty it.
     */
    private Map<String, String> mUpdateProfile_Submit = new HashMap();
    /**
     * Per field, the key and the display text from before the latest local edit, read back when a
     * send fails; entries are only overwritten, never removed.
     */
    private Map<String, String> mUpdateProfile_pKey = new HashMap();
    private Map<String, String> mUpdateProfile_pValue = new HashMap();
    /**
     * True from the moment a batch is sent until the success callback, or until the user confirms
     * the error alert, so at most one update request runs at once.
     */
    private boolean mIsUpdatingProfile = false;

    /**
     * Set by the host once memberData is filled; until then showSelectionView ignores every
     * request.
     */
    public boolean mIsProfileLoaded = false;
    /**
     * Must be assigned before any edit completes, as results, both callbacks and the date listener
     * call reloadMemberInfo on it without a null check.
     */
    public MemberInfoDelegate delegate;
    public AppCompatActivity activity;
    public String strNotDisclosed;

    /**
     * Must be called from the host's own onActivityResult, since the editors are started on that
     * activity; any result other than RESULT_OK, such as a cancelled editor, leaves memberData and
     * the queue untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == AppCompatActivity.RESULT_OK) {
            String typeName = "";
            String typeVal = "";
            String typeKey = "";

            // A name result is kept only as a pending name: if it equals the current name, the
            // pending one is dropped and the name counts as approved ("True"); otherwise it
            // becomes mTempName with approval cleared. Nothing is queued or uploaded from here.
            if (requestCode == editMemberNameRequestCode) {
                typeVal = data.hasExtra("typeVal") ? data.getStringExtra("typeVal") : "";
                if (memberData.mName.equals(typeVal)) {
                    memberData.mTempName = "";
                    memberData.mNameApproved = "True";
                } else {
                    memberData.mTempName = typeVal;
                    memberData.mNameApproved = "";
                }

                delegate.reloadMemberInfo();
                return;
            }

            // The email screen reports only that it finished; memberData is not changed here, the
            // host is just asked to reload.
            if(requestCode == editMemberEmailRequestCode){
                delegate.reloadMemberInfo();
                return;
            }

            if (requestCode == editMemberProfileRequestCode
                    || requestCode == editMemberNameRequestCode) {

                // All three extras must be present and typeName non-empty, otherwise the result is
                // dropped without any local change.
                if (!data.hasExtra("typeName")
                        || !data.hasExtra("typeVal")
                        || !data.hasExtra("typeKey")) { return; }

                typeName = data.hasExtra("typeName") ? data.getStringExtra("typeName") : "";
                if (typeName.isEmpty()) { return; }

                typeVal = data.hasExtra("typeVal") ? data.getStringExtra("typeVal") : "";
                typeKey = data.hasExtra("typeKey") ? data.getStringExtra("typeKey") : "";

                // Text shown for the field: the returned value, unless it is empty or equals the
                // "no display" choice, in which case a prompt is shown instead, the "choose" text
                // on RegistrationInfoActivity and the "not entered" text elsewhere. For example an
                // empty typeVal on any other screen shows profile_not_enter.
                String displayVal = !typeVal.isEmpty() && !typeVal.equals(activity.getResources().getString(R.string.self_profile_no_display)) ? typeVal :
                        (activity instanceof RegistrationInfoActivity) ?
                                activity.getResources().getString(R.string.profile_choose) :
                                activity.getResources().getString(R.string.profile_not_enter);

                // The key, not the display text, is what gets uploaded. It is queued before the
                // switch, so it is sent even when the gender or location branch skips the local
                // change for an empty typeVal, and even for a typeName the switch does not list.
                mUpdateProfile_pre.put(typeName, typeKey);
                switch (typeName) {
                    case "gender":
                        // Gender has no separate key field, so the old gender text goes into both
                        // rollback maps. Any returned text other than "female" (compared
                        // lowercased and trimmed, so " Female " matches) is stored as the
                        // localized male label.
                        if (!typeVal.isEmpty()) {
                            mUpdateProfile_pValue.put(typeName, memberData.mGender);
                            mUpdateProfile_pKey.put(typeName, memberData.mGender);
                            memberData.mGender = displayVal.toLowerCase().trim().equals("female") ?
                                    activity.getResources().getString(R.string.general_female) :
                                    activity.getResources().getString(R.string.general_male);
                        }
                        break;

                    // The remaining cases share one pattern: save the old display text and key for
                    // rollback, then overwrite both with the returned display text and key.
                    case "height":
                        mUpdateProfile_pValue.put(typeName, memberData.mHeight);
                        mUpdateProfile_pKey.put(typeName, memberData.mHeightKey);
                        memberData.mHeight = displayVal;
                        memberData.mHeightKey = typeKey;
                        break;

                    case "location":
                        if (!typeVal.isEmpty()) {
                            mUpdateProfile_pValue.put(typeName, memberData.mLocation);
                            mUpdateProfile_pKey.put(typeName, memberData.mLocationKey);
                            memberData.mLocation = displayVal;
                            memberData.mLocationKey = typeKey;
                        }
                        break;

                    case "occupation":
                        mUpdateProfile_pValue.put(typeName, memberData.mIndustry);
                        mUpdateProfile_pKey.put(typeName, memberData.mIndustryKey);
                        memberData.mIndustry = displayVal;
                        memberData.mIndustryKey = typeKey;
                        break;

                    case "religion":
                        mUpdateProfile_pValue.put(typeName, memberData.mReligion);
                        mUpdateProfile_pKey.put(typeName, memberData.mReligionKey);
                        memberData.mReligion = displayVal;
                        memberData.mReligionKey = typeKey;
                        break;

                    case "educationLevel":
                        mUpdateProfile_pValue.put(typeName, memberData.mEducationLevel);
                        mUpdateProfile_pKey.put(typeName, memberData.mEducationLevelKey);
                        memberData.mEducationLevel = displayVal;
                        memberData.mEducationLevelKey = typeKey;
                        break;

                    case "bodyType":
                        mUpdateProfile_pValue.put(typeName, memberData.mBodyType);
                        mUpdateProfile_pKey.put(typeName, memberData.mBodyTypeKey);
                        memberData.mBodyType = displayVal;
                        memberData.mBodyTypeKey = typeKey;
                        break;

                    case "bloodType":
                        mUpdateProfile_pValue.put(typeName, memberData.mBloodType);
                        mUpdateProfile_pKey.put(typeName, memberData.mBloodTypeKey);
                        memberData.mBloodType = displayVal;
                        memberData.mBloodTypeKey = typeKey;
                        break;

                    case "smoke":
                        mUpdateProfile_pValue.put(typeName, memberData.mSmoke);
                        mUpdateProfile_pKey.put(typeName, memberData.mSmokeKey);
                        memberData.mSmoke = displayVal;
                        memberData.mSmokeKey = typeKey;
                        break;

                    case "race":
                        mUpdateProfile_pValue.put(typeName, memberData.mRace);
                        mUpdateProfile_pKey.put(typeName, memberData.mRaceKey);
                        memberData.mRace = displayVal;
                        memberData.mRaceKey = typeKey;
                        break;

                    case "personality":
                        mUpdateProfile_pValue.put(typeName, memberData.mPersonality);
                        mUpdateProfile_pKey.put(typeName, memberData.mPersonalityKey);
                        memberData.mPersonality = displayVal;
                        memberData.mPersonalityKey = typeKey;
                        break;

                    case "interest":
                        mUpdateProfile_pValue.put(typeName, memberData.mInterest);
                        mUpdateProfile_pKey.put(typeName, memberData.mInterestKey);
                        memberData.mInterest = displayVal;
                        memberData.mInterestKey = typeKey;
                        break;

                    case "relationship":
                        mUpdateProfile_pValue.put(typeName, memberData.mRelationship);
                        mUpdateProfile_pKey.put(typeName, memberData.mRelationshipKey);
                        memberData.mRelationship = displayVal;
                        memberData.mRelationshipKey = typeKey;
                        break;
                }

                //先显示，再上传至后台
                delegate.reloadMemberInfo();
                // If a request is already in flight this only leaves the edit queued; it goes out
                // when that request's callback calls updateMemberData again.
                updateMemberData();
            }
        }
    }

    /**
     * Registers this handler as the update delegate of its own MemberRequest, so the success and
     * error callbacks below arrive on this instance.
     */
    public MemberInfoHandler(AppCompatActivity activiy) {
        activity = activiy;
        memberRequest = new MemberRequest(activiy);
        memberRequest.mUpdateDelegate = this;
    }

    /**
     * selType names the field; "name", "email" and "birthday" get dedicated handling, and every
     * other value opens TypeSelectionActivity, whose result comes back under
     * editMemberProfileRequestCode.
     */
    public void showSelectionView(final String selType) {
        if (!mIsProfileLoaded) {
            return;
        }
        // The name editor receives the current name, any pending name and its approval flag; its
        // result arrives under editMemberNameRequestCode.
        if (selType.equalsIgnoreCase("name")) {

            final Intent intent = new Intent(activity, ProfileTextEditActivity.class);
            intent.putExtra("valName", "name");
            intent.putExtra("displayVal", memberData.mName);
            intent.putExtra("tempVal", memberData.mTempName);
            intent.putExtra("valApproved", memberData.mNameApproved);
            intent.putExtra("saveNow", true);
            activity.startActivityForResult(intent, editMemberNameRequestCode);
            return;
        }

        if (selType.equalsIgnoreCase("email")) {

            final Intent intent = new Intent(activity, ChangeEmailActivity.class);
            activity.startActivityForResult(intent,editMemberEmailRequestCode);
            return;
        }

        // Birthday is edited with a date picker instead of another activity, and the picked date
        // is queued directly from the listener.
        if (selType.equalsIgnoreCase("birthday")) {
            Calendar bdselect = Calendar.getInstance();
            // With no usable stored birthday (null, blank, or a year-1900 value) the picker opens
            // on the date 18 years before today, which is also the latest date it allows.
            if (memberData.mBirthday == null
                    || memberData.mBirthday.trim().isEmpty()
                    || memberData.mBirthday.trim().startsWith("1900")) {
                bdselect.add(Calendar.YEAR, -18);
            } else {
                // A stored birthday must be "year-month-day" with three numeric parts;
                // Pattern.quote makes the dash literal. Calendar months start at 0, so
                // "1990-07-15" sets year 1990, month 6, day 15.
                String[] arr_birthday = memberData.mBirthday.split(Pattern.quote("-"));
                bdselect.set(Calendar.YEAR, Integer.parseInt(arr_birthday[0]));
                bdselect.set(Calendar.MONTH, Integer.parseInt(arr_birthday[1]) - 1);
                bdselect.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arr_birthday[2]));
            }

            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The picker also reports months from 0; after adding one, month and day are
                    // zero-padded, so year 1990, month 6, day 5 becomes "1990-07-05", the same
                    // form parsed above.
                    month += 1;
                    String bday = year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
                    // Like the other fields, the previous birthday is kept for the rollback; it
                    // gets no entry in mUpdateProfile_pKey.
                    mUpdateProfile_pValue.put("birthday", memberData.mBirthday);
                    // Unlike list fields, birthday queues the date text itself, since there is no
                    // key for it.
                    mUpdateProfile_pre.put("birthday", bday);

                    memberData.mBirthday = bday;
                    delegate.reloadMemberInfo();

                    updateMemberData();
                }
            };

            // The picker starts on the stored or default birthday computed above.
            DatePickerDialog diag = new DatePickerDialog(activity, R.style.DatePickerDialogTheme, listener,
                    bdselect.get(Calendar.YEAR),
                    bdselect.get(Calendar.MONTH),
                    bdselect.get(Calendar.DATE));

            // Latest selectable date: exactly 18 years before now, so a pick can never make the
            // member younger than 18.
            Calendar anchor = Calendar.getInstance();
            anchor.add(Calendar.YEAR, -18);
            bdselect.set(Calendar.HOUR_OF_DAY, bdselect.getMaximum(Calendar.HOUR_OF_DAY));
            bdselect.set(Calendar.MINUTE, bdselect.getMaximum(Calendar.MINUTE));
            bdselect.set(Calendar.SECOND, bdselect.getMaximum(Calendar.SECOND));
            bdselect.set(Calendar.MILLISECOND, bdselect.getMaximum(Calendar.MILLISECOND));
            diag.getDatePicker().setMaxDate(anchor.getTimeInMillis());

            // Earliest selectable date: 71 years before today plus one day, so the oldest pickable
            // birthday gives an age of 70 that turns 71 tomorrow.
            Calendar minAnchor = Calendar.getInstance();
            minAnchor.add(Calendar.YEAR, -71);
            minAnchor.add(Calendar.DATE, 1);

            // Moving the time to the start of the day keeps that whole earliest day selectable.
            minAnchor.set(Calendar.HOUR_OF_DAY, minAnchor.getMinimum(Calendar.HOUR_OF_DAY));
            minAnchor.set(Calendar.MINUTE, minAnchor.getMinimum(Calendar.MINUTE));
            minAnchor.set(Calendar.SECOND, minAnchor.getMinimum(Calendar.SECOND));
            minAnchor.set(Calendar.MILLISECOND, minAnchor.getMinimum(Calendar.MILLISECOND));
            diag.getDatePicker().setMinDate(minAnchor.getTimeInMillis());

            diag.show();
            return;
        }

        // Only typeName is always sent; for a selType not listed below, the list screen gets no
        // current key or title.
        final Intent intent = new Intent(activity, TypeSelectionActivity.class);
        intent.putExtra("typeName", selType);

        // Each case passes the current key so the list can mark it; cases with emptySelectionVal
        // pass the "no display" text that onActivityResult later maps back to a prompt.
        switch (selType) {
            case "location":
                intent.putExtra("typeKey", memberData.mLocationKey);
                intent.putExtra("typeTitle", activity.getResources().getString(R.string.profile_location));
                break;

            case "occupation":
                intent.putExtra("emptySelectionVal", activity.getResources().getString(R.string.self_profile_no_display));
                intent.putExtra("typeKey", memberData.mIndustryKey);
                intent.putExtra("typeTitle", activity.getResources().getString(R.string.profile_occupation));
                break;

            case "religion":
                intent.putExtra("emptySelectionVal", activity.getResources().getString(R.string.self_profile_no_display));
                intent.putExtra("typeKey", memberData.mReligionKey);
                intent.putExtra("typeTitle", activity.getResources().getString(R.string.profile_religion));
                break;

            case "educationLevel":
                intent.putExtra("emptySelectionVal", activity.getResources().getString(R.string.self_profile_no_display));
                intent.putExtra("typeKey", memberData.mEducationLevelKey);
                intent.putExtra("typeTitle", activity.getResources().getString(R.string.profile_educationlevel));
                break;

            case "bodyType":
                intent.putExtra("emptySelectionVal", activity.getResources().getString(R.string.self_profile_no_display));
                intent.putExtra("typeKey", memberData.mBodyTypeKey);
                break;

            case "bloodType":
                intent.putExtra("emptySelectionVal", activity.getResources().getString(R.string.self_profile_no_display));
                intent.putExtra("typeKey", memberData.mBloodTypeKey);
                intent.putExtra("typeTitle", activity.getResources().getString(R.string.profile_bloodtype));
                break;

            case "smoke":
                intent.putExtra("typeKey", memberData.mSmokeKey);
                intent.putExtra("typeTitle", activity.getResources().getString(R.string.profile_smoke));
                break;

            case "race":
                intent.putExtra("emptySelectionVal", activity.getResources().getString(R.string.self_profile_no_display));
                intent.putExtra("typeKey", memberData.mRaceKey);
                intent.putExtra("typeTitle", activity.getResources().getString(R.string.profile_race));
                break;

            case "personality":
                intent.putExtra("typeKey", memberData.mPersonalityKey);
                intent.putExtra("typeTitle", activity.getResources().getString(R.string.profile_personality));
                break;

            case "interest":
                intent.putExtra("typeKey", memberData.mInterestKey);
                intent.putExtra("typeTitle", activity.getResources().getString(R.string.profile_interest));
                break;

            case "relationship":
                intent.putExtra("typeKey", memberData.mRelationshipKey);
                intent.putExtra("typeTitle", activity.getResources().getString(R.string.profile_relationship));
                break;

            case "name":
                intent.putExtra("valName", "name");
                intent.putExtra("displayVal", memberData.mName.equals(strNotDisclosed) ? "" : memberData.mName);
                intent.putExtra("tempVal", memberData.mTempName);
                intent.putExtra("valApproved", memberData.mNameApproved);
                intent.putExtra("typeTitle", activity.getResources().getString(R.string.profile_name));
                intent.putExtra("saveNow", true);
                break;

            case "gender":
                // Gender passes the stored gender text as typeKey, as there is no key field for
                // it.
                intent.putExtra("typeKey", memberData.mGender);
                intent.putExtra("typeTitle", activity.getResources().getString(R.string.profile_gender));
                break;

            case "height":
                intent.putExtra("emptySelectionVal", activity.getResources().getString(R.string.self_profile_no_display));
                intent.putExtra("typeKey", memberData.mHeightKey);
                intent.putExtra("typeTitle", activity.getResources().getString(R.string.profile_height));
                break;

            case "birthday":
                intent.putExtra("typeVal", memberData.mBirthday);
                intent.putExtra("typeTitle", activity.getResources().getString(R.string.profile_birthday));
                break;
        }
        activity.startActivityForResult(intent, editMemberProfileRequestCode);
    }

    /**
     * Sends the queued edits as one request. It returns at once while a request is in flight or
     * nothing is queued; otherwise it copies the queue into the submit batch, builds rows of field
     * name and value, empties the queue, raises the in-flight flag and calls MemberRequest.
     */
    public void updateMemberData() {
        if (mIsUpdatingProfile || mUpdateProfile_pre.size() <= 0) return;

        String[][] profileSet;
        //复制一份数据
        synchronized (mUpdateProfile_pre) {
            // Entries still in the submit batch are kept and overwritten by newer queued values
            // for the same field; both callbacks clear the batch, so it is normally empty here.
            for (Map.Entry<String, String> entry : mUpdateProfile_pre.entrySet()) {
                mUpdateProfile_Submit.put(entry.getKey(), entry.getValue());
            }
            // Row order follows HashMap iteration and is not defined; queued height and religion
            // become two rows in either order.
            profileSet = new String[mUpdateProfile_Submit.size()][2];
            int i = 0;
            for (Map.Entry<String, String> entry : mUpdateProfile_Submit.entrySet()) {
                String info = entry.getValue();
                // Gender is translated through the built-in "Gender" type table before sending;
                // every other field is sent as queued.
                if (entry.getKey().equals("gender")) {
                    info = AppBuildInType.SharedBuildType().getStringValueByKeyWithType("Gender", entry.getValue());
                }
                profileSet[i][0] = entry.getKey();
                profileSet[i][1] = info;
                i++;
            }
            //提交给网络请求的数据已经复制完毕，可以清空了
            mUpdateProfile_pre.clear();
        }
        // The flag is raised after the queue is emptied, so edits made while this request runs
        // start a fresh queue.
        mIsUpdatingProfile = true;
        memberRequest.updateMemberDetail(profileSet);
    }

    //清除预加载的临时数据
    public void clearPreloadMemberData(){
        // Runs only while memberData exists and its profile data is not marked loaded; it resets
        // only display texts, leaving key fields, name, gender and birthday as they are.
        if(memberData!=null && !memberData.isProfileDataLoaded){
            // A non-empty location becomes a single space rather than empty, so it stays
            // non-empty; an empty or null location is left as is.
            if (memberData.mLocation != null && !memberData.mLocation.isEmpty()) {
                memberData.mLocation = " ";
            }
            memberData.mIndustry = "";
            memberData.mHeight = "";
            memberData.mPersonality = "";
            memberData.mStar = "";
            memberData.mBloodType = "";
            memberData.mInterest = "";
            memberData.mEducationLevel = "";
            memberData.mReligion = "";
            memberData.mRace = "";
        }
    }

    /**
     * Success path: drops the finished batch and asks for a reload, then clears the flag before
     * flushing, since updateMemberData returns immediately while the flag is set. If religion was
     * edited while a height update ran, this call sends religion next.
     */
    @Override
    public void didMemberRequest_UpdateMemberDetailFinished() {
        mUpdateProfile_Submit.clear();
        delegate.reloadMemberInfo();

        mIsUpdatingProfile = false;
        updateMemberData();
    }

    /**
     * Failure path: for every field in the failed batch, restores the display text and key saved
     * before its latest edit; gender and birthday restore only the value. Fields not listed in
     * this switch keep their new local value.
     */
    @Override
    public void didMemberRequest_UpdateMemberDetail_Error(MemberRequest request, int requestType, String error, ETConnection.ConnectionErrorType connectionErrorType, int connectionResponseCode) {

        String keyTemp = "";
        for (Map.Entry<String, String> entry : mUpdateProfile_Submit.entrySet()) {
            keyTemp = entry.getKey();
            switch (keyTemp) {
                case "gender":
                    memberData.mGender = mUpdateProfile_pValue.get(keyTemp);
                    break;

                case "height":
                    memberData.mHeight = mUpdateProfile_pValue.get(keyTemp);
                    memberData.mHeightKey = mUpdateProfile_pKey.get(keyTemp);
                    break;

                case "location":
                    memberData.mLocation = mUpdateProfile_pValue.get(keyTemp);
                    memberData.mLocationKey = mUpdateProfile_pKey.get(keyTemp);
                    break;

                case "occupation":
                    memberData.mIndustry = mUpdateProfile_pValue.get(keyTemp);
                    memberData.mIndustryKey = mUpdateProfile_pKey.get(keyTemp);
                    break;

                case "religion":
                    memberData.mReligion = mUpdateProfile_pValue.get(keyTemp);
                    memberData.mReligionKey = mUpdateProfile_pKey.get(keyTemp);
                    break;

                case "educationLevel":
                    memberData.mEducationLevel = mUpdateProfile_pValue.get(keyTemp);
                    memberData.mEducationLevelKey = mUpdateProfile_pKey.get(keyTemp);
                    break;

                case "bodyType":
                    memberData.mBodyType = mUpdateProfile_pValue.get(keyTemp);
                    memberData.mBodyTypeKey = mUpdateProfile_pKey.get(keyTemp);
                    break;

                case "bloodType":
                    memberData.mBloodType = mUpdateProfile_pValue.get(keyTemp);
                    memberData.mBloodTypeKey = mUpdateProfile_pKey.get(keyTemp);
                    break;

                case "smoke":
                    memberData.mSmoke = mUpdateProfile_pValue.get(keyTemp);
                    memberData.mSmokeKey = mUpdateProfile_pKey.get(keyTemp);
                    break;

                case "race":
                    memberData.mRace = mUpdateProfile_pValue.get(keyTemp);
                    memberData.mRaceKey = mUpdateProfile_pKey.get(keyTemp);
                    break;

                case "personality":
                    memberData.mPersonality = mUpdateProfile_pValue.get(keyTemp);
                    memberData.mPersonalityKey = mUpdateProfile_pKey.get(keyTemp);
                    break;

                case "interest":
                    memberData.mInterest = mUpdateProfile_pValue.get(keyTemp);
                    memberData.mInterestKey = mUpdateProfile_pKey.get(keyTemp);
                    break;

                case "relationship":
                    memberData.mRelationship = mUpdateProfile_pValue.get(keyTemp);
                    memberData.mRelationshipKey = mUpdateProfile_pKey.get(keyTemp);
                    break;

                case "birthday":
                    memberData.mBirthday = mUpdateProfile_pValue.get(keyTemp);
                    break;
            }
        }

        // The batch is emptied and the host reloads so the restored values show before the alert
        // appears.
        mUpdateProfile_Submit.clear();
        delegate.reloadMemberInfo();

        // Shows the request's error text. The flag stays raised until the alert's button is
        // tapped, so edits made meanwhile wait in the queue and are sent from the click handler.
        AppGlobal.showAlertConfirmOnly(activity, error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsUpdatingProfile = false;
                updateMemberData();
            }
        });
    }

    /**
     * Callbacks to the owner of this handler; reloadMemberInfo is called after every local edit,
     * every successful send and every rollback.
     */
    public interface MemberInfoDelegate {
        void reloadMemberInfo();
        void showViewProgress(boolean bShow);
    }
}
