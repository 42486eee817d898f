/*
 * Represents one phone country entry made of an id, a country and a description, and can be built
 * from values, from a JSON object or from a Parcel. convertFromJsonString parses a JSON array
 * string into a list of entries. getCountryCodeArray turns that list into country names, and
 * getCountryWithCode formats one entry for display. writeToParcel and CREATOR must keep the same
 * order: id, country, description.
 */
package com.melvetra.app.content.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCountryCode implements Parcelable {
    private String id;
    private String country;
    private String description;

    public PhoneCountryCode(String id, String country, String description) {
        this.id = id;
        this.country = country;
        this.description = description;
    }

    /**
     * Missing keys become empty strings, not null. obj must not be null.
     */
    public PhoneCountryCode(JSONObject obj) {
        this.id = obj.optString("id", "");
        this.country = obj.optString("country", "");
        this.description = obj.optString("description", "");
    }

    /**
     * If the string is malformed or an element is not an object, the exception is printed and the
     * entries parsed before the failure are returned. For example, an array whose third element is
     * a number gives a two-item list.
     */
    public static ArrayList<PhoneCountryCode> convertFromJsonString(String jsonArrString) {
        ArrayList<PhoneCountryCode> list = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONArray(jsonArrString);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject itemObj = jsonArr.getJSONObject(i);
                list.add(new PhoneCountryCode(itemObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Keeps the input order. list must not be null.
     */
    public static ArrayList<String> getCountryCodeArray(ArrayList<PhoneCountryCode> list) {
        ArrayList<String> countryCodeArray = new ArrayList<>();
        for (PhoneCountryCode item : list) {
            countryCodeArray.add(item.getCountry());
        }

        return countryCodeArray;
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

    /**
     * The description is used as the dial code, so country "X" with description "44" gives "X
     * +44".
     */
    public String getCountryWithCode(){
        return this.getCountry() + " +" + this.getDescription();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.country);
        dest.writeString(this.description);
    }

    public static final Creator CREATOR = new Creator() {
        public PhoneCountryCode createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads fill id, country and
            // description in the order writeToParcel wrote them.
            return new PhoneCountryCode(in.readString(), in.readString(), in.readString());
        }

        public PhoneCountryCode[] newArray(int size) {
            return new PhoneCountryCode[size];
        }
    };
}
