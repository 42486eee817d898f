/*
 * Adapts a list of PhoneCountryCode entries for a spinner, building each row as the country name
 * plus the code with a leading "+". Both the closed view and the dropdown rows come from the same
 * row builder. That builder reuses recycled rows through a tagged holder. The entries live in the
 * adapter's own list rather than the ArrayAdapter's storage, because super is called without
 * objects. getItem and getCount are overridden to read that list.
 */
package com.melvetra.app.content.activity.sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvetra.app.R;
import com.melvetra.app.content.module.PhoneCountryCode;

import java.util.ArrayList;

public class CountryCodeListAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    /**
     * Kept by reference, so later changes to the caller's list show up on the next redraw.
     */
    private ArrayList<PhoneCountryCode> countryCodeArrayList;

    public CountryCodeListAdapter(Context context, int resource,
                                  ArrayList<PhoneCountryCode> countryCodeArrayList) {
        super(context, resource);
        this.countryCodeArrayList = countryCodeArrayList;
    }

    @Override
    public PhoneCountryCode getItem(int position) {
        return countryCodeArrayList.get(position);
    }

    /**
     * Counts the adapter's own list, because the ArrayAdapter's internal list stays empty.
     */
    public int getCount() {
        return countryCodeArrayList.size();
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        return rowview(convertView, position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position);
    }

    /**
     * A fresh row is inflated only when no recycled view is passed in. Its TextViews are looked up
     * once and kept in the tag, so recycled rows skip findViewById.
     */
    private View rowview(View convertView, int position) {
        PhoneCountryCode item = getItem(position);
        viewHolder holder;
        View view = convertView;

        if (view == null) {
            holder = new viewHolder();
            inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout params on the row's root element in
            // XML are not applied.
            view = inflater.inflate(R.layout.item_country_code_spinner, null, false);

            holder.tvCountryName = (TextView) view.findViewById(R.id.tvCountryName);
            holder.tvCountryCode = (TextView) view.findViewById(R.id.tvCountryCode);

            view.setTag(holder);

        } else {
            holder = (viewHolder) view.getTag();
        }
        holder.tvCountryName.setText(item.getCountry());
        // The description is shown as the dialling code, so a description of "60" is displayed as
        // "+60".
        holder.tvCountryCode.setText("+" + item.getDescription());

        return view;
    }

    private class viewHolder {
        TextView tvCountryName;
        TextView tvCountryCode;
    }
}
