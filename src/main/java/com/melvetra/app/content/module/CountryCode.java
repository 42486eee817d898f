/*
 * Holds one country code entry, built either from a JSON item or from three strings, and passes it
 * between screens as a Parcelable made of those same three strings.
 */
package com.melvetra.app.content.module;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A country and its dialling code for the coupon-by-SMS form, read from the payment replies'
 * countryCodeList items {id, country, description}. description is the dialling code without "+".
 */
public class CountryCode implements Parcelable {
    private String id;
    private String country;
    private String description;

    public CountryCode(String id, String country, String description) {
        this.id = id;
        this.country = country;
        this.description = description;
    }

    /**
     * Missing keys become "", so the getters never return null for a parsed item.
     */
    public CountryCode(JSONObject obj) {
        this.id = obj.optString("id", "");
        this.country = obj.optString("country", "");
        this.description = obj.optString("description", "");
    }

    public String getId() {
        return id;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, country, description must match the read order in CREATOR, so both
        // sides have to change together.
        dest.writeString(this.id);
        dest.writeString(this.country);
        dest.writeString(this.description);
    }

    public static final Creator<CountryCode> CREATOR = new Creator<CountryCode>() {
        public CountryCode createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three readString calls return id,
            // country and description in the order writeToParcel wrote them; null fields come back
            // as null.
            return new CountryCode(in.readString(), in.readString(), in.readString());
        }

        public CountryCode[] newArray(int size) {
            return new CountryCode[size];
        }
    };
}
