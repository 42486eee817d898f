/*
 * Parses the popup's JSON into public text fields and an ordered list of Action rows, and flattens
 * the whole tree into a Parcel so PurchaseQuotaPopup can receive it as an Intent extra. The JSON
 * path never leaves a string null and skips array entries that are not objects. The Parcel path
 * restores the texts and actions in exactly the order writeToParcel wrote them, with the action
 * count written before the actions.
 */
package com.melvetra.app.content.activity.Quota;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Content of the "buy more quota" popup, read from the "dialog" object of a chat or contact reply
 * (showPopUpType 14/15). The texts fill the popup's title, sub-title, description, sub-description
 * and hint; "actions" are the rows of PurchaseQuotaActionAdapter.
 */
public class PurchaseQuotaPopupData implements Parcelable {
    public String title;
    public String subTitle;
    public String desc;
    public String subDesc;
    public String hint;
    public String photo;
    public String closeText;
    /**
     * Initialised here so both constructors can append to it and it is never null.
     */
    public ArrayList<Action> actions = new ArrayList<>();

    /**
     * A null object gives empty texts and no actions.
     */
    public PurchaseQuotaPopupData(JSONObject obj) {
        if (obj == null) {
            obj = new JSONObject();
        }
        title = obj.optString("title", "");
        subTitle = obj.optString("subTitle", "");
        desc = obj.optString("desc", "");
        subDesc = obj.optString("subDesc", "");
        hint = obj.optString("hint", "");
        // "photo" takes precedence over "image"; with neither, the popup hides its picture.
        photo = obj.optString("photo", obj.optString("image", ""));
        closeText = obj.optString("closeText", "");
        // A missing or non-array "actions" leaves the list empty. Entries that are not objects,
        // such as a bare string, are dropped, so list positions can differ from the JSON indexes.
        JSONArray arr = obj.optJSONArray("actions");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.optJSONObject(i);
                if (item != null) {
                    actions.add(new Action(item));
                }
            }
        }
    }

    private PurchaseQuotaPopupData(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        desc = in.readString();
        subDesc = in.readString();
        hint = in.readString();
        photo = in.readString();
        closeText = in.readString();
        // The count comes from writeToParcel; each Action then reads its own eight values in the
        // order writeTo wrote them.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            actions.add(new Action(in));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(desc);
        dest.writeString(subDesc);
        dest.writeString(hint);
        dest.writeString(photo);
        dest.writeString(closeText);
        // The count must come before the actions so the reader knows how many to read.
        dest.writeInt(actions.size());
        for (Action action : actions) {
            action.writeTo(dest);
        }
    }

    public static final Creator<PurchaseQuotaPopupData> CREATOR = new Creator<PurchaseQuotaPopupData>() {
        public PurchaseQuotaPopupData createFromParcel(Parcel in) {
            return new PurchaseQuotaPopupData(in);
        }

        public PurchaseQuotaPopupData[] newArray(int size) {
            return new PurchaseQuotaPopupData[size];
        }
    };

    /**
     * One choice of the popup. What a tap does comes from the server: redirectActionType and
     * showPopUpType as in the other popup replies (e.g. 1 = VIP plans, 13 = buy coins), or a
     * purchase of pointItemId for point coins.
     */
    public static class Action {
        public String title;
        public String desc;
        public String icon;
        public String key;
        public int redirectActionType;
        public int showPopUpType;
        public String pointItemId;
        public String point;

        /**
         * Missing keys give "" and 0. No branch of PurchaseQuotaPopup acts on 0, so an action with
         * no keys only closes the popup.
         */
        public Action(JSONObject obj) {
            title = obj.optString("title", "");
            desc = obj.optString("desc", "");
            icon = obj.optString("icon", "");
            key = obj.optString("key", "");
            redirectActionType = obj.optInt("redirectActionType", 0);
            showPopUpType = obj.optInt("showPopUpType", 0);
            pointItemId = obj.optString("pointItemId", "");
            point = obj.optString("point", "");
        }

        /**
         * Action is not Parcelable itself and is read and written only through the enclosing
         * class's Parcel code, so this read order must match writeTo.
         */
        private Action(Parcel in) {
            title = in.readString();
            desc = in.readString();
            icon = in.readString();
            key = in.readString();
            redirectActionType = in.readInt();
            showPopUpType = in.readInt();
            pointItemId = in.readString();
            point = in.readString();
        }

        private void writeTo(Parcel dest) {
            dest.writeString(title);
            dest.writeString(desc);
            dest.writeString(icon);
            dest.writeString(key);
            dest.writeInt(redirectActionType);
            dest.writeInt(showPopUpType);
            dest.writeString(pointItemId);
            dest.writeString(point);
        }
    }
}
