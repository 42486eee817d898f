/*
 * Holds a free-VIP popup's content: an icon, a header, a description, a popup type and a list of
 * buttons. It is built from a server JSON object or passed between components as a Parcelable.
 * Each FreeViewPopupButton carries a title and two int codes and is itself Parcelable, so the
 * outer parcel writes the list with writeList and reads it back using the buttons' class loader.
 * Missing keys become empty strings or 0.
 */
package com.melvetra.app.content.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreeVip implements Parcelable {
    public String icon = "";
    public String header = "";
    public String desc = "";
    public int showPopUpType = 0;
    public ArrayList<FreeViewPopupButton> freeViewPopupButtons = new ArrayList<FreeViewPopupButton>();

    /**
     * Field order must mirror writeToParcel: three strings, the button list, then showPopUpType.
     * The list is created inline and then filled by readList.
     */
    public FreeVip(Parcel in) {
        icon = in.readString();
        header = in.readString();
        desc = in.readString();
        in.readList(freeViewPopupButtons = new ArrayList<FreeViewPopupButton>(),FreeViewPopupButton.class.getClassLoader());
        showPopUpType = in.readInt();
    }

    public static final Creator<FreeVip> CREATOR = new Creator<FreeVip>() {
        @Override
        public FreeVip createFromParcel(Parcel in) {
            return new FreeVip(in);
        }

        @Override
        public FreeVip[] newArray(int size) {
            return new FreeVip[size];
        }
    };

    /**
     * A missing buttonList leaves the list empty; otherwise each array element becomes one button,
     * in server order.
     */
    public FreeVip(JSONObject jsonObject) {
        icon = jsonObject.optString("icon", "");
        header = jsonObject.optString("header", "");
        desc = jsonObject.optString("desc", "");
        showPopUpType = jsonObject.optInt("showPopUpType", 0);

        JSONArray jArray = jsonObject.optJSONArray("buttonList");
        if(jArray != null)
        {
            for (int i = 0; i < jArray.length(); i++)
            {
                FreeViewPopupButton button = new FreeViewPopupButton(jArray.optJSONObject(i));
                freeViewPopupButtons.add(button);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(header);
        dest.writeString(desc);
        dest.writeList(freeViewPopupButtons);
        dest.writeInt(showPopUpType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class FreeViewPopupButton implements Parcelable
    {
        public String title = "";
        public int redirectActionType = 0;
        public int source = 0;

        /**
         * Reads title, redirectActionType and source in the same order writeToParcel writes them.
         */
        public FreeViewPopupButton(Parcel in) {
            title = in.readString();
            redirectActionType = in.readInt();
            source = in.readInt();
        }

        public static final Creator<FreeViewPopupButton> CREATOR = new Creator<FreeViewPopupButton>() {
            @Override
            public FreeViewPopupButton createFromParcel(Parcel in) {
                return new FreeViewPopupButton(in);
            }

            @Override
            public FreeViewPopupButton[] newArray(int size) {
                return new FreeViewPopupButton[size];
            }
        };

        /**
         * Missing keys default to an empty title and 0 for both codes.
         */
        public FreeViewPopupButton(JSONObject object) {
            title = object.optString("title","");
            redirectActionType = object.optInt("redirectActionType",0);
            source = object.optInt("source",0);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeInt(redirectActionType);
            dest.writeInt(source);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
