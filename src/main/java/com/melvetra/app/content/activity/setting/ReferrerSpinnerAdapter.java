/*
 * Builds the rows of a share-option spinner, using one layout for both the closed view and the
 * dropdown rows. Each row's background alternates by position, and the last row gets its own
 * drawable. Its label is a localized string for the "copy" type and the raw type text for any
 * other type, and its icon is chosen by matching the type string.
 */
package com.melvetra.app.content.activity.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetra.app.R;
import com.melvetra.app.content.module.ReferrerShareItem;

import java.util.ArrayList;

public class ReferrerSpinnerAdapter extends ArrayAdapter<ReferrerShareItem>
{
    /**
     * Same list handed to the superclass, kept only to find the index of the last row.
     */
    ArrayList<ReferrerShareItem> mreferrerShareItemArrayList;

    public ReferrerSpinnerAdapter(Context context, ArrayList<ReferrerShareItem> referrerShareItemArrayList)
    {
        // Resource id 0 is passed because every row is inflated in initView rather than by
        // ArrayAdapter's default view.
        super(context, 0, referrerShareItemArrayList);

        mreferrerShareItemArrayList = referrerShareItemArrayList;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return initView(position, convertView, parent);
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return initView(position, convertView, parent);
    }

    /**
     * A recycled convertView is reused, so its text, icon and background are set again for each
     * position.
     */
    private View initView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.referrer_spinner, parent, false);
        }

        TextView shareTypeText = convertView.findViewById(R.id.text_share_type);
        ImageView shareImage = convertView.findViewById(R.id.img_share);
        RelativeLayout layout = convertView.findViewById(R.id.rl_referrer_spinner);

        ReferrerShareItem referrerShareItem = getItem(position);

        // Backgrounds alternate by index: positions 0 and 2 get spinner_bg1, and positions 1 and 3
        // get spinner_bg2.
        if (position % 2 == 0) {
            layout.setBackgroundColor(getContext().getResources().getColor(R.color.spinner_bg1));
        } else {
            layout.setBackgroundColor(getContext().getResources().getColor(R.color.spinner_bg2));
        }

        // Runs after the alternating color so it replaces that background: with four items,
        // position 3 shows last_spinner_bg instead of spinner_bg2.
        if (position == mreferrerShareItemArrayList.size() - 1){
            layout.setBackgroundResource(R.drawable.last_spinner_bg);
        }

        if (referrerShareItem != null)
        {
            if (referrerShareItem.getShareType().equals("copy")) {
                shareTypeText.setText(R.string.referrer_btn_copy);
            } else {
                shareTypeText.setText(referrerShareItem.getShareType());
            }
        }

        // Matching is exact and case-sensitive, and a type matching none of the four cases sets no
        // icon here.
        switch (referrerShareItem.getShareType()) {
            case "Telegram":
                shareImage.setImageResource(R.drawable.ic_telegram);
                break;
            case "WhatsApp":
                shareImage.setImageResource(R.drawable.ic_whatsapp);
                break;
            case "LINE":
                shareImage.setImageResource(R.drawable.ic_line);
                break;
            case "copy":
                shareImage.setImageResource(R.drawable.ic_copy);
                break;
        }
        return convertView;
    }
}
