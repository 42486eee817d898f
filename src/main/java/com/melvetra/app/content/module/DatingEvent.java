/*
 * Models a member's dating event and the server data around it. The outer class parses one event
 * from JSON, carries it between components as a Parcelable, and derives its background color, icon
 * background and icon padding. getListTypeResult turns the event-creation response into a map
 * keyed by the string constants: the selectable event, time and location lists plus the member's
 * own current choice as a DatingEventCreateInfo. DatingBeforeJoinInfo drives joining: runJoinEvent
 * optionally asks for confirmation, then either opens the template-message edit screen or reports
 * the join through the OnRunBeforeJoin callback. DatingSearchInfo keeps one shared search filter
 * that can be saved to and loaded from SharedPreferences.
 */
package com.melvetra.app.content.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.content.res.AppCompatResources;

import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.Option;
import com.melvetra.app.content.activity.dating.DatingEditTemplateMsgActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.framework.alertview.AppAlertView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatingEvent implements Parcelable {
    
    /**
     * Keys of result maps built from server responses; in this class only AlreadyHaveDating,
     * Message and SelfDating are filled, by getListTypeResult.
     */
    public static final String kResult_AlreadyHaveDating = "alreadyHaveDating";
    public static final String kResult_Message = "message";
    public static final String kResult_SelfDating = "selfDating";
    public static final String kResult_lastPage = "lastPage";
    public static final String kResult_Total = "total";
    public static final String kResult_EmptyMessage = "emptyMsg";
    public static final String kResult_isEmptyMemberList = "isEmptyMemberList";
    public static final String kResult_FirstShowTime = "firstShowTime";
    public static final String kResult_ShowEmptyButton = "showBtn";
    public static final String kResult_DatingData = "datingData";
    public static final String kResult_RestrictedView = "restrictedView";
    
    /**
     * Used both as the JSON array names that getListTypeResult reads and as the keys it stores the
     * parsed lists under.
     */
    public static final String kDatingType_EventList = "datingEventList";
    public static final String kDatingType_TimeList = "datingTimeList";
    public static final String kDatingType_LocationList = "datingLocationList";
    
    public DatingEvent() {
        isShowingOptions = false;
    }
    
    public String mRandomKey;
    public String userPkey;
    public String datingPkey;
    public String name;
    public String photo;
    public String age;
    public String location;
    public String time;
    public String content;
    /**
     * -1 marks that the JSON carried no contentApproved value; both the field default and the JSON
     * constructor use it.
     */
    public int contentApproved = -1;
    public String eventName;
    public String eventIcon;
    public String eventBackgroundColor;
    public boolean isJoinedRecord;
    /**
     * isBlur, like isShowingOptions, lives only in memory: neither the JSON nor the Parcel
     * constructor reads it, so a rebuilt copy has it false.
     */
    public boolean isBlur;
    public boolean isBiggerEventIcon = false;
    /**
     * isJoinedRecordTemp is never read from JSON, but it is carried through the parcel.
     */
    public boolean isJoinedRecordTemp = false;
    //是否顯示選項
    public boolean isShowingOptions = false;

    /**
     * Reads fields in exactly the order writeToParcel writes them, with booleans coming back from
     * ints where 1 means true; reordering either side shifts every later field.
     */
    public DatingEvent(Parcel in) {
        userPkey = in.readString();
        datingPkey = in.readString();
        name = in.readString();
        photo = in.readString();
        age = in.readString();
        location = in.readString();
        time = in.readString();
        content = in.readString();
        contentApproved = in.readInt();
        eventName = in.readString();
        eventIcon = in.readString();
        eventBackgroundColor = in.readString();
        mRandomKey = in.readString();
        isJoinedRecord = in.readInt() == 1;
        isJoinedRecordTemp = in.readInt() == 1;
        isBiggerEventIcon = in.readInt() == 1;
    }

    public static final Creator<DatingEvent> CREATOR = new Creator<DatingEvent>() {
        @Override
        public DatingEvent createFromParcel(Parcel in) {
            return new DatingEvent(in);
        }

        @Override
        public DatingEvent[] newArray(int size) {
            return new DatingEvent[size];
        }
    };

    /**
     * Missing string keys become null rather than empty, and a null object leaves every field at
     * its default. eventBackgroundColor is read with getString, so a missing key throws
     * JSONException and aborts getList for the whole array.
     */
    public DatingEvent(JSONObject jObject) throws JSONException {
        if (jObject == null)
            return;

        userPkey = jObject.optString("userPkey", null);

        // Some responses identify the member under pkey instead of userPkey; userPkey wins when
        // both are present.
        if(userPkey == null)
            userPkey = jObject.optString("pkey", null);

        datingPkey = jObject.optString("datingPkey", null);
        name = jObject.optString("name", null);
        photo = jObject.optString("photo", null);
        age = jObject.optString("age", null);
        location = jObject.optString("location", null);
        time = jObject.optString("time", null);
        content = jObject.optString("content", null);
        contentApproved = jObject.optInt("contentApproved", -1);
        eventName = jObject.optString("eventName", null);
        eventIcon = jObject.optString("eventIcon", null);
        eventBackgroundColor = jObject.getString("eventBackgroundColor");
        isJoinedRecord = jObject.optBoolean("isJoinedRecord", false);
        mRandomKey = jObject.optString("randomKey",null);
        isBiggerEventIcon = jObject.optBoolean("isBiggerEventIcon", false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userPkey);
        dest.writeString(datingPkey);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(age);
        dest.writeString(location);
        dest.writeString(time);
        dest.writeString(content);
        dest.writeInt(contentApproved);
        dest.writeString(eventName);
        dest.writeString(eventIcon);
        dest.writeString(eventBackgroundColor);
        dest.writeString(mRandomKey);
        dest.writeInt(isJoinedRecord ? 1 : 0);
        dest.writeInt(isJoinedRecordTemp ? 1 : 0);
        dest.writeInt(isBiggerEventIcon ? 1 : 0);
    }

    /**
     * Reuses Member's formatting by copying only name and age into a throwaway Member; no other
     * Member field is set.
     */
    public String getFormattedNameAndAge(final Context activity)
    {
        Member memberTemp = new Member();
        memberTemp.mName = name;
        memberTemp.mAge = age;
        return memberTemp.getFormattedNameAndAge(activity,true);
    }

    /**
     * A null array yields an empty list; an element that is not a JSON object makes getJSONObject
     * throw.
     */
    public static ArrayList<DatingEvent> getList(JSONArray jArray) throws JSONException {
        if (jArray == null) {
            return new ArrayList<>();
        }
        ArrayList<DatingEvent> list = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            list.add(new DatingEvent(jArray.getJSONObject(i)));
        }
        return list;
    }

    //Get Dating Event List 回傳
    public static HashMap<String, Object> getListTypeResult(JSONObject jObject) throws JSONException
    {
        // The three lists are read with getJSONArray, so a response missing any of them throws
        // JSONException. alreadyHaveDating defaults to false and message to an empty string.
        HashMap<String, Object> result = new HashMap<>();
        result.put(kDatingType_EventList, DatingEventInfo.getList(jObject.getJSONArray(kDatingType_EventList)));
        result.put(kDatingType_TimeList, DatingTimeInfo.getList(jObject.getJSONArray(kDatingType_TimeList)));
        result.put(kDatingType_LocationList, DatingLocationInfo.getList(jObject.getJSONArray(kDatingType_LocationList)));
        result.put(kResult_AlreadyHaveDating, jObject.optBoolean(kResult_AlreadyHaveDating, false));
        result.put(kResult_Message, jObject.optString(kResult_Message, ""));

        // Describes the member's own current dating choice. An absent datingPkey, eventID,
        // location or time becomes null, overriding the constructor's empty strings. The JSON keys
        // location and time land in locationID and timeID, and systemInvite defaults to true.
        DatingEventCreateInfo datingEventCreateInfo = new DatingEventCreateInfo();
        datingEventCreateInfo.datingPkey = jObject.optString("datingPkey", null);
        datingEventCreateInfo.eventID = jObject.optString("eventID", null);
        datingEventCreateInfo.locationID = jObject.optString("location", null);
        datingEventCreateInfo.timeID = jObject.optString("time", null);
        datingEventCreateInfo.privateDating = jObject.optBoolean("privateDating", false);
        datingEventCreateInfo.systemInvite = jObject.optBoolean("systemInvite", true);
        datingEventCreateInfo.content = jObject.optString("content","");
        datingEventCreateInfo.contentApproved = jObject.optInt("contentApproved", -1);
        //Dating Event Option.
        result.put(kResult_SelfDating, datingEventCreateInfo);
            
        return result;
    }

    /**
     * Falls back to Color.RED when the stored color is missing or unparseable.
     */
    public int getEventBGColor(){
        int colorTemp = Color.RED;
        return getEventBGColor(colorTemp);
    }

    /**
     * A null color skips parsing and any parse failure is swallowed, so the result is either the
     * parsed color or defaultColor. For example, "#00FF00" gives opaque green, while "abc" returns
     * defaultColor unchanged.
     */
    public int getEventBGColor(int defaultColor){
        try {
            if (eventBackgroundColor != null)
                defaultColor = Color.parseColor(eventBackgroundColor);
        }
        catch (Exception e)
        {
        }

        return defaultColor;
    }

    /**
     * Unlike getEventBGColor, there is no fallback here: eventBackgroundColor must be a string
     * Color.parseColor accepts, otherwise its exception reaches the caller.
     */
    public Drawable getEventIconBGDrawable(Context context){

        return getEventIconBGDrawable(context, Color.parseColor(eventBackgroundColor));
    }
    /**
     * The +0.5 rounds the dp-to-px product to the nearest pixel before the int cast truncates it.
     * For example, 10 dp at density 2.625 gives 26.75, stored as 26, and at density 3 it gives 30.
     * The instance's own isBiggerEventIcon then picks the padding variant.
     */
    public void changeEventIconPadding(Context context, FrameLayout frameLayout, int nOriginPadding)
    {
        // padding is given in dp, convert to px
        changeEventIconPadding(context,frameLayout,(int) (nOriginPadding * context.getResources().getDisplayMetrics().density + 0.5f),isBiggerEventIcon);
    }

    public static Drawable getEventIconBGDrawable(Context context, int newColor)
    {
        // Loads the icon background shape. Coloring happens inside try, so a resource that is not
        // a GradientDrawable fails the cast and is returned uncolored instead of throwing.
        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.bg_dating_icon);
        try
        {
            // mutate gives this drawable its own state, so recoloring it does not change other
            // drawables loaded from bg_dating_icon.
            drawable = drawable.mutate();
            // The requested color is wrapped in a ColorDrawable and read back before being set as
            // the shape's fill color.
            Drawable coloredDrawable = new ColorDrawable(newColor);
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(((ColorDrawable) coloredDrawable).getColor());
            drawable = gradientDrawable;
        } catch (Exception ignored) {
        }
        return drawable;
    }

    public static void changeEventIconPadding(Context context, ViewGroup viewGroup, int nOriginPadding,boolean isBiggerEventIcon)
    {
        // Bigger icons get the padding scaled by the fixed factor and truncated, which leaves more
        // room inside the frame for the icon; for example, 30 px becomes 18 px on every side.
        // Otherwise the given padding is applied unchanged on all four sides.
        if (isBiggerEventIcon == true)
        {
            int nWidth = (int)(nOriginPadding * 0.612903225806452);
            viewGroup.setPadding(nWidth,nWidth,nWidth,nWidth);
        }
        else
        {
            viewGroup.setPadding(nOriginPadding, nOriginPadding, nOriginPadding, nOriginPadding);
        }
    }

    /**
     * One selectable event type for the creation screen. isSelected is in-memory UI state only and
     * is not read from JSON.
     */
    public static class DatingEventInfo
    {
        public boolean isBiggerEventIcon = false;
        public String id;
        public String description;
        public String icon;
        public String iconSelected;
        public boolean isSelected = false;
        public DatingEventInfo(JSONObject jObject) throws JSONException {
            if (jObject == null)
                return;

            id = jObject.optString("id", null);
            description = jObject.optString("description", null);
            icon = jObject.optString("icon", null);
            iconSelected = jObject.optString("iconSelected", null);
            isBiggerEventIcon = jObject.optBoolean("isBiggerEventIcon", false);
        }

        /**
         * Same null and element rules as DatingEvent.getList.
         */
        public static ArrayList<DatingEventInfo> getList(JSONArray jArray) throws JSONException {
            if (jArray == null) {
                return new ArrayList<>();
            }
            ArrayList<DatingEventInfo> list = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                list.add(new DatingEventInfo(jArray.getJSONObject(i)));
            }
            return list;
        }
        /**
         * Applies the shared padding rule using this entry's own isBiggerEventIcon. nOriginPadding
         * is passed through as pixels, with no dp conversion here.
         */
        public void changeEventIconPadding(Context context, ViewGroup viewGroup, int nOriginPadding)
        {
            DatingEvent.changeEventIconPadding(context,viewGroup,nOriginPadding,isBiggerEventIcon);
        }
    }

    /**
     * One time option parsed from datingTimeList; missing keys stay null.
     */
    public static class DatingTimeInfo {

        public String id;
        public String description;

        public DatingTimeInfo(JSONObject jObject) throws JSONException {
            if (jObject == null)
                return;

            id = jObject.optString("id", null);
            description = jObject.optString("description", null);
        }

        public static ArrayList<DatingTimeInfo> getList(JSONArray jArray) throws JSONException {
            if (jArray == null) {
                return new ArrayList<>();
            }
            ArrayList<DatingTimeInfo> list = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                list.add(new DatingTimeInfo(jArray.getJSONObject(i)));
            }
            return list;
        }
    }

    /**
     * One location option from datingLocationList; seq is kept as a string exactly as sent.
     */
    public static class DatingLocationInfo {

        public String seq;
        public String id;
        public String description;

        public DatingLocationInfo(JSONObject jObject) throws JSONException {
            if (jObject == null)
                return;

            seq = jObject.optString("seq", null);
            id = jObject.optString("id", null);
            description = jObject.optString("description", null);
        }

        public static ArrayList<DatingLocationInfo> getList(JSONArray jArray) throws JSONException {
            if (jArray == null) {
                return new ArrayList<>();
            }
            ArrayList<DatingLocationInfo> list = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                list.add(new DatingLocationInfo(jArray.getJSONObject(i)));
            }
            return list;
        }
    }

    /**
     * The member's own event choice. The constructor starts with empty strings, contentApproved -1
     * and systemInvite true. getListTypeResult applies the same defaults when keys are absent,
     * except that a missing datingPkey, eventID, location or time becomes null there.
     */
    public static class DatingEventCreateInfo {
        public String datingPkey;
        public String eventID;
        public String locationID;
        public String timeID;
        public String content;
        public int contentApproved = -1;
        public boolean privateDating;
        public boolean systemInvite;
        public DatingEventCreateInfo()
        {
            datingPkey = "";
            eventID = "";
            locationID = "";
            timeID = "";
            content = "";
            contentApproved = -1;
            privateDating = false;
            systemInvite = true;
        }

        /**
         * Valid only when event, location and time are all chosen, with null and empty both
         * counting as unchosen. datingPkey, content and the two flags are not checked.
         */
        public boolean validation() {
            if (eventID == null || eventID.isEmpty() || locationID == null || locationID.isEmpty() || timeID == null || timeID.isEmpty())
                return false;
            return true;
        }
    }

    //樣板資料
    public static class DatingTemplateMsgInfo
    {
        /**
         * exceedMaxJoinDatingChance is not read from JSON and stays false unless a caller sets it.
         */
        public boolean exceedMaxJoinDatingChance = false;
        public String templateKey;
        public String messageTemplate;
        public Map<String, String> templateDatas;
        /**
         * templateDatas is created only for a non-null object. The LinkedHashMap keeps entries in
         * server order, and a repeated pkey overwrites the earlier message while keeping its first
         * position. Each entry needs both pkey and message, or get throws JSONException.
         */
        public DatingTemplateMsgInfo(JSONObject jObject) throws JSONException
        {
            if (jObject == null)
            {
                return;
            }
            templateKey = jObject.optString("templateKey", null);
            messageTemplate = jObject.optString("messageTemplate", null);
            templateDatas = new LinkedHashMap<String, String>();

            if (jObject.has("templateDatas"))
            {
                JSONArray jArray = jObject.getJSONArray("templateDatas");
                for (int i = 0; i < jArray.length(); i++) {
                    String key = jArray.getJSONObject(i).get("pkey").toString();
                    String value = jArray.getJSONObject(i).get("message").toString();
                    templateDatas.put(key, value);
                }
            }
        }

        /**
         * Builds one Option per template in map order from the message text, the pkey and whether
         * that pkey equals templateKey ignoring case. With a null templateKey, nothing is marked
         * selected.
         */
        public ArrayList<Option> toOptions()
        {
            ArrayList<Option> options = new ArrayList<Option>();
            for(Map.Entry<String, String> entry : templateDatas.entrySet())
            {
                Boolean selected = entry.getKey().equalsIgnoreCase(templateKey);
                options.add(new Option(entry.getValue(), entry.getKey(), selected));
            }
            return options;
        }

        /**
         * Same test checkTemplatMessage uses to decide whether the edit screen is needed: both key
         * and message must be non-empty.
         */
        public boolean isValidate()
        {
            if (templateKey == null || templateKey.isEmpty() || messageTemplate == null || messageTemplate.isEmpty())
                return false;
            return true;
        }
        /**
         * DatingBeforeJoinInfo sets this to forward the edit screen's results; it stays null for a
         * plain DatingTemplateMsgInfo.
         */
        public OnEditActivityListener listener = null;
        public interface OnEditActivityListener
        {
            void didCancelPressed(DatingEvent.DatingTemplateMsgInfo datingTemplateMsgInfo);
            void didSavePressed(DatingEvent.DatingTemplateMsgInfo datingTemplateMsgInfo);
        }
    }

    /**
     * The server's answer before joining an event. datingEvent is not parsed from JSON, so the
     * caller must set it before runJoinEvent, because checkTemplatMessage reads its name and
     * datingPkey.
     */
    public static class DatingBeforeJoinInfo extends DatingTemplateMsgInfo
    {
        public DatingEvent datingEvent;
        public String message;
        public boolean showConfirmPopUp;

        public DatingBeforeJoinInfo(JSONObject jObject) throws JSONException
        {
            super(jObject);
            if (jObject == null)
            {
                return;
            }
            showConfirmPopUp = jObject.optBoolean("showConfirmPopUp", false);
            message = jObject.optString("message", null);

            // Forwards cancel and save from the template edit screen to onRunBeforeJoin, with save
            // reported as a join. onRunBeforeJoin is only assigned in runJoinEvent, so that call
            // must happen before the edit screen reports back.
            listener = new OnEditActivityListener() {
                @Override
                public void didCancelPressed(DatingTemplateMsgInfo datingTemplateMsgInfo) {
                    onRunBeforeJoin.didClickCancelButton(DatingBeforeJoinInfo.this);
                }

                @Override
                public void didSavePressed(DatingTemplateMsgInfo datingTemplateMsgInfo) {
                    onRunBeforeJoin.didClickJoinButton(DatingBeforeJoinInfo.this);
                }
            };
        }

        public interface OnRunBeforeJoin
        {
            void didClickCancelButton(DatingBeforeJoinInfo datingBeforeJoinInfo);
            void didClickJoinButton(DatingBeforeJoinInfo datingBeforeJoinInfo);
        }

        public OnRunBeforeJoin onRunBeforeJoin;
        /**
         * Stores the callback first so every later path can use it. With showConfirmPopUp, the
         * cancel button reports didClickCancelButton and the confirm button continues to the
         * template check. Without the popup, the template check runs at once.
         */
        public void runJoinEvent(final Activity activity, OnRunBeforeJoin onRunBeforeJoinInterface)
        {
            onRunBeforeJoin = onRunBeforeJoinInterface;
            if(showConfirmPopUp)
            {
                AppAlertView alert = new AppAlertView(activity);
                alert.setTitle(activity.getResources().getString(R.string.DatingEvent_ComfirmJoin_Title));
                alert.addMessage(message);
                alert.addButton(R.string.general_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRunBeforeJoinInterface.didClickCancelButton(DatingBeforeJoinInfo.this);
                    }
                });
                alert.addButton(R.string.general_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkTemplatMessage(activity);
                    }
                });
                alert.setCancelable(true);
                alert.show();
            }
            else
            {
                checkTemplatMessage(activity);
            }
        }

        /**
         * When no template is chosen, it opens the edit screen instead of joining. It hands over
         * this object through setTemplateData, keyed by datingPkey, so the listener can report the
         * result. When a template is already set, it reports the join directly.
         */
        private void checkTemplatMessage(Activity activity)
        {
            if(messageTemplate == null || messageTemplate.isEmpty() || templateKey == null || templateKey.isEmpty())
            {
                // Picks the pronoun for the other person, opposite to the current member: a male
                // member gets general_she, any other gets general_he.
                int hisOrHer = AppGlobal.mMember().isMale() ? R.string.general_she : R.string.general_he;
                int theirmyStringId = R.string.DatingEvent_Alert_Chosse_Message;
                String hisOrHerStr = activity.getString(hisOrHer);
                // The event owner's name is used when present; an empty or null name falls back to
                // the pronoun.
                String name = this.datingEvent.name == null || this.datingEvent.name.isEmpty() ? hisOrHerStr : this.datingEvent.name;
                // The format string receives the display name first and the pronoun second.
                String messageStr = activity.getString(theirmyStringId,name,hisOrHerStr);

                Intent intent = new Intent(activity, DatingEditTemplateMsgActivity.class);
                intent.putExtra("tips", messageStr);
                intent.putExtra("isPopup", true);
                intent.putExtra("datingKey", this.datingEvent.datingPkey);

                DatingEditTemplateMsgActivity.setTemplateData(datingEvent.datingPkey,this);

                activity.startActivity(intent);
                AnimationHelper.intentDialogAnimation(activity);
            }
            else
            {
                onRunBeforeJoin.didClickJoinButton(this);
            }
        }
    }

    //記錄搜尋資料
    public static class DatingSearchInfo 
    {
        /**
         * Name of the SharedPreferences file that holds the three filter values.
         */
        private static final String DeviceTagKey = "DatingSearhValue";

        /**
         * One process-wide filter that save, load and clear all act on; new instances start every
         * field at AllValue.
         */
        public static DatingSearchInfo currentSearchFilter = new DatingSearchInfo();
        public static boolean SearchInfo_InfoChange = false;

        public String time = AllValue;

        public String location = AllValue;

        public String datingEvent = AllValue;

        public static final String AllValue = "0";

        /**
         * Writes the three values with apply, which updates memory at once and writes the file in
         * the background. Key names, including Dating_Search_Evnet, must match load exactly.
         */
        public static void save(Context context) {
            SharedPreferences pref = context.getSharedPreferences(DeviceTagKey, 0); // 0 - for private mode
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("Dating_Search_Time", currentSearchFilter.time);
            editor.putString("Dating_Search_Location", currentSearchFilter.location);
            editor.putString("Dating_Search_Evnet", currentSearchFilter.datingEvent);
            editor.apply();
        }

        /**
         * Keys that were never saved fall back to AllValue.
         */
        public static void load(Context context) {
            SharedPreferences pref = context.getSharedPreferences(DeviceTagKey, 0); // 0 - for private mode
            currentSearchFilter.time = pref.getString("Dating_Search_Time", AllValue);
            currentSearchFilter.location = pref.getString("Dating_Search_Location", AllValue);
            currentSearchFilter.datingEvent = pref.getString("Dating_Search_Evnet", AllValue);
        }

        /**
         * Resets only the in-memory filter. The stored values stay until the next save, so a load
         * before that restores them.
         */
        public static void clear(Context context) {
            currentSearchFilter.time = AllValue;
            currentSearchFilter.location = AllValue;
            currentSearchFilter.datingEvent = AllValue;
        }

        /**
         * Values may hold several ids joined by '|', which are sent with commas instead; for
         * example, "2|7" becomes "2,7".
         */
        public Map<String, String> toMap()
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time.replace("|",","));
            map.put("location", location.replace("|",","));
            map.put("datingEvent", datingEvent.replace("|",","));
            return map;
        }
    }

}
