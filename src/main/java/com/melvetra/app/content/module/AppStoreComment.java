/*
 * Holds a titled layout with an icon, three headers, an email subject and rows of header, title,
 * button text and URL, built from JSON or restored from a Parcel so it can pass between Android
 * components. Each Parcel constructor reads fields in exactly the order its writeToParcel writes
 * them, and emailSubject is not part of that layout.
 */
package com.melvetra.app.content.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppStoreComment implements Parcelable {
	
	public String title;
	public String icon;
	public String header1;
	public String header2;
	public String header3;
	public String emailSubject;
	public ArrayList<AppStoreCommentRow> rows;

	public AppStoreComment(Parcel in) {
		// emailSubject is never written to the parcel, so after a round trip it is always empty.
		emailSubject = "";
		title = in.readString();
		icon = in.readString();
		header1 = in.readString();
		header2 = in.readString();
		header3 = in.readString();
		rows = new ArrayList<AppStoreComment.AppStoreCommentRow>();
		// readList needs the row class loader to rebuild each AppStoreCommentRow through its
		// CREATOR; writeToParcel stores them with writeList.
		in.readList(rows, AppStoreCommentRow.class.getClassLoader());
	}

	public AppStoreComment(JSONObject jsonObject) {
		title = "";
		icon = "";
		header1 = "";
		header2 = "";
		header3 = "";
		emailSubject = "";
		rows = new ArrayList<AppStoreComment.AppStoreCommentRow>();
		
		title = jsonObject.optString("title", "");
		icon = jsonObject.optString("icon", "");
		header1 = jsonObject.optString("header1", "");
		header2 = jsonObject.optString("header2", "");
		header3 = jsonObject.optString("header3", "");
		emailSubject = jsonObject.optString("emailSubject", "");
		// A missing rows array leaves the list empty rather than null, so callers can iterate it
		// directly.
		JSONArray mCaseArray = jsonObject.optJSONArray("rows");
        if(mCaseArray != null){
            for(int i=0; i<mCaseArray.length(); i++){
                rows.add(new AppStoreCommentRow(mCaseArray.optJSONObject(i)));
            }
        }
	}

	/**
	 * The framework uses CREATOR to rebuild instances from a Parcel and to size arrays of them.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		public AppStoreComment createFromParcel(Parcel in) {
			return new AppStoreComment(in);
		}

		public AppStoreComment[] newArray(int size) {
			return new AppStoreComment[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(icon);
		dest.writeString(header1);
		dest.writeString(header2);
		dest.writeString(header3);
		dest.writeList(rows);
	}

	public static class AppStoreCommentRow implements Parcelable {
		public String header;
		public String title;
		public String buttonText;
		public String url;

		/**
		 * Reads the four strings in the order writeToParcel writes them; changing one side means
		 * changing the other.
		 */
		public AppStoreCommentRow(Parcel in) {
			header = in.readString();
			title = in.readString();
			buttonText = in.readString();
			url = in.readString();
		}

		public AppStoreCommentRow(JSONObject jsonObject) {
			header = "";
			title = "";
			buttonText = "";
			url = "";
			
			header = jsonObject.optString("header", "");
			title = jsonObject.optString("title", "");
			buttonText = jsonObject.optString("buttonText", "");
			url = jsonObject.optString("url", "");
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

			public AppStoreCommentRow createFromParcel(Parcel in) {
				return new AppStoreCommentRow(in);
			}

			public AppStoreCommentRow[] newArray(int size) {
				return new AppStoreCommentRow[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(header);
			dest.writeString(title);
			dest.writeString(buttonText);
			dest.writeString(url);
		}
	}

}
