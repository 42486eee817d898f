/*
 * Models one row of a member-search form: a header, a text option with a chosen key and label, or
 * a range slider with from and to values. A slider builds parallel lists of numeric ids and
 * display labels. These come from the build-in type map for its key when one exists, or otherwise
 * count from rangeMin to rangeMax. Chosen values are turned into and read back from strings kept
 * in shared preferences, where a range is stored as from and to joined by "#//-//#". Static
 * helpers turn those saved strings into request pairs or remove them.
 */
package com.melvetra.app.content.ViewModule;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.global.Constant;
import com.melvetra.app.framework.connection.ETKeyValuePairList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SearchMember {
	/**
	 * The row type selects how values are saved and restored in getValueForSaveToSP and
	 * setValueFromSP.
	 */
	public static final int Type_Header = 0;
	public static final int Type_Text = 1;
	public static final int Type_Range = 2;

	public static final int Level_Normal = 1;
	public static final int Level_VIP = 2;

	private String title;
	private String key;
	private int type = Type_Header;
	private String txtValueKey;
	private String txtValue;
	private int rangeMin;
	private int rangeMax;
	private int rangeValueFrom;
	private int rangeValueTo;
	/**
	 * These hold the range as it stood after construction, and reset() returns to it.
	 */
	private int oriRangeValueFrom;
	private int oriRangeValueTo;

	private ArrayList<Integer> idList;
	/**
	 * Index i of displayValues is the label for index i of idList; the two lists exist only for
	 * slider rows.
	 */
	private ArrayList<String> displayValues;
	/**
	 * This is the id that stands for a blank choice; a negative value means the slider has no
	 * blank entry.
	 */
	private int emptyValue;
	private int level;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	// 一级目录
	public SearchMember(String t, int l) {
		title = t;
		level = l;
		type = Type_Header;
	}

	// options
	public SearchMember(String k, String t, String text, String value, int l) {
		key = k;
		title = t;
		type = Type_Text;
		txtValue = text;
		txtValueKey = value;
		level = l;
	}

	// SliderValue
	public SearchMember(Context context, String k, String t, int rangeMax,
						int rangeMin, int rangeValueFrom, int rangeValueTo, int blank, int l) {
		// For slider rows, rangeMax comes before rangeMin in the parameter list, and the blank
		// value takes part in building the id and label lists.
		key = k;
		title = t;
		type = Type_Range;
		this.rangeValueFrom = rangeValueFrom;
		this.rangeValueTo = rangeValueTo;
		this.rangeMin = rangeMin;
		this.rangeMax = rangeMax;
		this.emptyValue = blank;
		level = l;

		displayValues = new ArrayList<>();
		idList = new ArrayList<>();

		Map<String, String> map = AppBuildInType.SharedBuildType().getMapValue(
				k, null);
		if (map != null) {
			Set<String> set = map.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				final String key = iterator.next();
				try {
					// Every character except digits and dots is stripped, so a key such as "age25"
					// gives 25. Keys that still fail to parse are logged and skipped.
					idList.add(Integer.parseInt(key.replaceAll("[^\\d.]", "")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The ids are sorted in ascending order so that the labels are built from smallest to
			// largest.
			Collections.sort(idList, new Comparator<Integer>() {
				@Override
				public int compare(Integer lhs, Integer rhs) {
					return lhs - rhs;
				}
			});

			if (idList.size() > 0) {
				Iterator<Integer> idListIterator = idList.iterator();
				while (idListIterator.hasNext()) {
					// The label is fetched with the bare number as key, so it matches only map
					// keys that are already plain digits.
					displayValues.add(map.get("" + idListIterator.next()));
				}
			}

			// A non-negative blank puts the blank id and label at index 0, ahead of the sorted
			// values.
			if (blank >= 0) {
				idList.add(0, blank);
				displayValues.add(0,
						context.getResources().getString(R.string.search_member_blank));
			}
		} else {
			// Without a map, there is one entry per integer from rangeMin to rangeMax inclusive.
			// For example, min 18, max 20 and blank 20 give ids 18, 19, 20 with labels "18", "19"
			// and the blank string.
			for (int i = 0; i < rangeMax - rangeMin + 1; i++) {
				int value = rangeMin + i;
				if (value == blank) {
					displayValues.add(context.getResources().getString(
							R.string.search_member_blank));
					idList.add(blank);
				} else {
					displayValues.add(value + "");
					idList.add(value);
				}
			}
		}

		if (rangeValueFrom >= rangeMin && rangeValueFrom >= 0) {
			this.rangeValueFrom = rangeValueFrom;
		}
		if (rangeValueTo <= rangeMax && rangeValueTo >= 0) {
			this.rangeValueTo = rangeValueTo;
		}
		// The starting range is saved here so that reset() can restore it.
		this.oriRangeValueFrom = this.rangeValueFrom;
		this.oriRangeValueTo = this.rangeValueTo;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getEmptyValue() {
		return emptyValue;
	}

	public ArrayList<String> getDisplayValues() {
		return displayValues;
	}

	public ArrayList<Integer> getIdList() {
		return idList;
	}

	public String getTxtValue() {
		return txtValue;
	}

	public String getTxtValueKey() {
		return txtValueKey;
	}

	public int getRangeMax() {
		return rangeMax;
	}

	public int getRangeMin() {
		return rangeMin;
	}

	public int getRangeValueFrom() {
		return rangeValueFrom;
	}

	public String getRangeValueFromDisplayValue() {
		// This finds the label at the same index as rangeValueFrom in idList. The Integer is
		// unboxed, so ids compare by number, and an absent id gives an empty string.
		for (int i = 0; i < idList.size(); i++) {
			if (idList.get(i) == rangeValueFrom) {
				return displayValues.get(i);
			}
		}

		return "";
	}

	public int getRangeValueTo() {
		return rangeValueTo;
	}

	public String getRangeValueToDisplayValue() {
		for (int i = 0; i < idList.size(); i++) {
			if (idList.get(i) == rangeValueTo) {
				return displayValues.get(i);
			}
		}

		return "";
	}

	public String getRangeFromToValue() {
		// For example, from 18 to 30 gives "18#//-//#30", the form that setSliderFromToValue and
		// getSharedSearchCriteria split apart.
		return rangeValueFrom + "#//-//#" + rangeValueTo;
	}

	public String getValueForSaveToSP() {
		// Text rows save their option key. Range rows save the joined range, unless both ends
		// equal a non-negative blank id, in which case they save an empty string. Header rows also
		// save an empty string.
		if (type == Type_Text) {
			return txtValueKey;
		} else if (type == Type_Range) {
			if (emptyValue >= 0) {
				if (rangeValueFrom == emptyValue && rangeValueTo == emptyValue) {
					return "";
				} else {
					return getRangeFromToValue();
				}
			} else {
				return getRangeFromToValue();
			}
		}
		return "";
	}

	public String getFormattedSliderValue(Context context) {
		String formattedValue = "";

		// The cases are checked in order: full range, single value, open lower end, open upper
		// end, then a general range. With min 18, max 60, from 18 and to 30 the result is "<" plus
		// the label for 30.
		if (getRangeMin() == getRangeValueFrom()
				&& getRangeMax() == getRangeValueTo()) { // blank
			formattedValue = context.getResources().getString(
					R.string.search_member_blank);
		} else if (getRangeValueFrom() == getRangeValueTo()) {
			formattedValue = String.format("%s %s %s",
					getRangeValueFromDisplayValue(),
					" - ",
					getRangeValueToDisplayValue());
		} else if (getRangeMin() == getRangeValueFrom()) {
			formattedValue = "<"
					+ getRangeValueToDisplayValue();
		} else if (getRangeMax() == getRangeValueTo()) {
			formattedValue = ">"
					+ getRangeValueFromDisplayValue();
		} else {
			formattedValue = String.format("%s %s %s",
					getRangeValueFromDisplayValue(),
					" - ",
					getRangeValueToDisplayValue());
		}

		return formattedValue;
	}

	public void setTxtValue(String txtValue) {
		this.txtValue = txtValue;
	}

	public void setTxtValueKey(String txtValueKey) {
		this.txtValueKey = txtValueKey;
	}

	public void setRangeValueFrom(int rangeValueFrom) {
		this.rangeValueFrom = rangeValueFrom;
	}

	public void setRangeValueTo(int rangeValueTo) {
		this.rangeValueTo = rangeValueTo;
	}

	public void setSliderFromToValue(String fromToValue) {
		String[] values = fromToValue
				.split("#//-//#");
		// Input without exactly two parts is ignored. If only the second part fails to parse, the
		// first part has already been stored.
		if (values.length == 2) {
			try {
				rangeValueFrom = Integer.parseInt(values[0]);
				rangeValueTo = Integer.parseInt(values[1]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	public void setValueFromSP(String value) {
		if (type == Type_Text) {
			String txtValue = AppBuildInType.SharedBuildType().getValueByTypeAndKey(key, value, "");
			// An empty label clears the key as well, so the row keeps a key only when a label was
			// found for it.
			setTxtValueKey(txtValue.length() == 0 ? "" : value);
			setTxtValue(txtValue);
		} else if (type == Type_Range) {
			setSliderFromToValue(value);
		}
	}

	public void reset() {
		// This clears any text choice and restores the range captured at construction.
		txtValue = "";
		txtValueKey = "";
		rangeValueFrom = oriRangeValueFrom;
		rangeValueTo = oriRangeValueTo;
	}

	public static ETKeyValuePairList getSharedSearchCriteria(Context context) {
		// Age and location are always read, while other keys are read only when the current member
		// is VIP. For example, a saved age of "18#//-//#30" becomes fromAge=18 and toAge=30, and
		// any other non-empty value is added under its own key.
		ETKeyValuePairList pairList = new ETKeyValuePairList();

		// A null context falls back to the application; if both are null, an empty list is
		// returned.
		if (context == null && MyApplication.getApplication() != null) {
			context = MyApplication.getApplication();
		}

		if (null != context) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"MyApp", Context.MODE_PRIVATE);
			String[] searchMemberKeys = Constant.SEARCH_MEMBER_KEY;

			for (String key : searchMemberKeys) {
				if (key.equals("age")
						|| key.equals("location")
						|| AppGlobal.mMember().isVip()) {
					// The preference file and the "YesNoSearch_" prefix match those that
					// clearSearchCriteria removes.
					String value = sharedPreferences.getString(
							"YesNoSearch_" + key,
							"");

					if (!TextUtils.isEmpty(value)) {

						if (value.contains("#//-//#")) {
							String[] values = value
									.split("#//-//#");
							if (values.length == 2) {
								String properKey = key.substring(0, 1)
										.toUpperCase()
										+ key.substring(1);

								pairList.add(
										"from"
												+ properKey, values[0]);
								pairList.add(
										"to"
												+ properKey, values[1]);
							}
						} else {
							pairList.add(key, value);
						}
					}
				}
			}
		}

		return pairList;
	}

	public static void clearSearchCriteria(Context context) {
		// Unlike getSharedSearchCriteria, this has no fallback for a null context.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"MyApp", Context.MODE_PRIVATE);
		String[] searchMemberKeys = Constant.SEARCH_MEMBER_KEY;

		for (String key : searchMemberKeys) {
			// Each key gets its own edit, written in the background by apply().
			sharedPreferences
					.edit()
					.remove("YesNoSearch_" + key)
					.apply();
		}
	}
}
