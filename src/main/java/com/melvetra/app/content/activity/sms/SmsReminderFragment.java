/*
 * Shows a description and an optional icon taken from the fragment arguments, and its button sends
 * the host SmsBasicActivity to its next step through goToNextStep. The view is built in order:
 * views found, arguments read, then content and the click handler applied.
 */
package com.melvetra.app.content.activity.sms;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.global.AppGlobal;

public class SmsReminderFragment extends BaseFragment{

    private Context mContext;
    private View view;

    private ImageView ivIcon;
    private TextView tvDesc;
    private Button btnSubmit;

    private String desc,iconURL;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sms_reminder, container, false);
        mContext = this.getAppCompatActivty();

        findViewById();
        initVar();
        initView();
        setListener();

        return view;
    }

    private void findViewById(){
        ivIcon = view.findViewById(R.id.ivLogo);
        tvDesc = view.findViewById(R.id.tvDesc);
        btnSubmit = view.findViewById(R.id.btnSubmit);
    }

    private void initVar(){
        Bundle bundle = getArguments();
        if (bundle != null){
            desc = bundle.getString("desc","");
            iconURL = bundle.getString("iconURLL","");
        }
        // desc stays null when there is no arguments bundle, so it becomes "" before replace,
        // which would throw on null.
        desc = desc != null ? desc : "";
        // Turns literal backslash-n sequences into real line breaks.
        desc = desc.replace("\\n","\n");
    }

    private void initView(){
        tvDesc.setText(desc);
        // Glide loads the icon only when a name is given; otherwise ivLogo keeps whatever the
        // layout sets.
        if (!TextUtils.isEmpty(iconURL)){
            Glide.with(mContext)
                    .load(AppGlobal.getPhotoUrl(iconURL))
                    .into(ivIcon);
        }
    }

    private void setListener(){
        // Casts the context to SmsBasicActivity, so the fragment must be hosted by that activity.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SmsBasicActivity)mContext).goToNextStep();
            }
        });
    }
}
