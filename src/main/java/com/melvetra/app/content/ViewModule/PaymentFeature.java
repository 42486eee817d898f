/*
 * Builds one slider page's title, description, icon and image from a JSON item and carries them
 * across a Parcel, so a pager fragment can rebuild the page from its arguments. The JSON
 * constructor never leaves a field null. The Parcel constructor reads the four strings back in
 * exactly the order writeToParcel writes them.
 */
package com.melvetra.app.content.ViewModule;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One page of the VIP feature slider on the payment plan screen, read from an item of the plan
 * listing's "slider" array. Parcelable so a pager fragment can keep it in its arguments.
 */
public class PaymentFeature implements Parcelable {
    private String title;
    private String description;
    private String icon;
    private String image;

    /**
     * A null object gives a feature with every field "". "desc" is accepted for "description",
     * as other popups of the same server use that name.
     */
    public PaymentFeature(JSONObject obj) {
        if (obj == null) {
            obj = new JSONObject();
        }
        title = obj.optString("title", "");
        // The inner optString is evaluated first, so "desc" is only a fallback: with both keys
        // present, "description" wins, and with neither the field is "".
        description = obj.optString("description", obj.optString("desc", ""));
        icon = obj.optString("icon", "");
        image = obj.optString("image", "");
    }

    /**
     * Reads title, description, icon, image in the same order as writeToParcel; a new field must
     * be added at the same place in both, or every later field shifts.
     */
    private PaymentFeature(Parcel in) {
        title = in.readString();
        description = in.readString();
        icon = in.readString();
        image = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(icon);
        dest.writeString(image);
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel the class, so it
     * must keep that name.
     */
    public static final Creator<PaymentFeature> CREATOR = new Creator<PaymentFeature>() {
        public PaymentFeature createFromParcel(Parcel in) {
            return new PaymentFeature(in);
        }

        public PaymentFeature[] newArray(int size) {
            return new PaymentFeature[size];
        }
    };
}
