/*
 * Supplies the rows of a country code list, and each row shows the country name and its dialing
 * code with a leading plus. Each row is inflated once and then reused. Its two text views are kept
 * in a tag, so later binds skip the view lookups.
 */
package com.melvetra.app.content.activity.coupon;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvetra.app.R;
import com.melvetra.app.content.module.CountryCode;

import java.util.ArrayList;

public class CountryCodeAdapter extends ArrayAdapter<CountryCode> {

    private Context mContext;
    /**
     * This is the same list instance that is given to the superclass, and both getView and
     * getCount index it directly.
     */
    private ArrayList<CountryCode> countryCodes;

    public CountryCodeAdapter(Context context, ArrayList<CountryCode> objects) {
        super(context, R.layout.item_country_code, objects);
        mContext = context;
        countryCodes = objects;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CountryCode countryCode = countryCodes.get(position);

        if (view == null) {
            // The cast throws if the context is not an Activity. Inflating with a null parent
            // leaves the row's layout params to the list.
            view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_country_code, null);
            ViewHolder mHolder = new ViewHolder();
            mHolder.tvCountryName = (TextView) view.findViewById(R.id.tvCountryName);
            mHolder.tvCountryCode = (TextView) view.findViewById(R.id.tvCountryCode);
            view.setTag(mHolder);
        }

        ViewHolder mHolder = (ViewHolder) view.getTag();

        mHolder.tvCountryName.setText(countryCode.getCountry());
        // For example, a description of 44 is shown as +44.
        String text = "+" + countryCode.getDescription();
        mHolder.tvCountryCode.setText(text);

        return view;
    }

    @Override
    public int getCount() {
        return countryCodes.size();
    }

    private class ViewHolder {
        TextView tvCountryName;
        TextView tvCountryCode;
    }
}
