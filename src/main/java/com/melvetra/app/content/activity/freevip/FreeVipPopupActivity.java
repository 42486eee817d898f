/*
 * Shows a popup built from a FreeVip object passed in the launching intent under the key
 * "freeVip". The popup has an icon loaded with Glide, a header, a description and up to two
 * buttons. onCreate wires each shown button to one of three actions chosen by its
 * redirectActionType: open PaymentPlanActivity, open ShareCommentActivity, or only close. Every
 * exit, including the close icon, goes through finishAct, which finishes the popup before any next
 * screen is started. getResources is overridden to keep the font scale at 1.
 */
package com.melvetra.app.content.activity.freevip;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.module.FreeVip;
import com.melvetra.app.framework.Pixel.AppPixel;

import java.util.ArrayList;

public class FreeVipPopupActivity extends AppCompatActivity {

	// Data
	private FreeVip mFreeVip;

	// UI
	private TextView tvHeader, tvDesc, tvButton, tvButton2, tvOr;
	private ImageView ivIcon;
	private RelativeLayout rlButton, rlButton2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_vip_popup);
		// Intent
		if (getIntent() != null && getIntent().hasExtra("freeVip"))
			mFreeVip = getIntent().getParcelableExtra("freeVip");
		// UI
		ivIcon = findViewById(R.id.ivIcon);
		tvHeader = findViewById(R.id.tvHeader);
		tvDesc = findViewById(R.id.tvDesc);
		rlButton = findViewById(R.id.rlButton);
		tvButton = findViewById(R.id.tvButton);
		rlButton2 = findViewById(R.id.rlButton2);
		tvButton2 = findViewById(R.id.tvButton2);
		tvOr = findViewById(R.id.tvOr);
		// Data
		Glide.with(this)
				.load(mFreeVip.icon)
				.placeholder(R.drawable.ic_transparent_holder)
				.error(R.drawable.ic_transparent_holder)
				.into(ivIcon);
		tvHeader.setText(mFreeVip.header);
		tvDesc.setText(mFreeVip.desc);

		// For the buy action, the clicked view's tag holds the source value from the button data
		// and is sent on as the "comeFrom" extra, and a view without a tag sends 0. For example, a
		// first button with source 3 gets tag 3, so PaymentPlanActivity receives comeFrom 3.
		final View.OnClickListener buyListener = view -> {
			int comeFrom = 0;
			if (view.getTag() != null)
				comeFrom = (int) view.getTag();
			finishAct();
			Intent intent = new Intent(this, PaymentPlanActivity.class);
			intent.putExtra("comeFrom", comeFrom);
			startActivity(intent);
			AnimationHelper.intentDialogAnimation(this);
		};
		final View.OnClickListener shareListener = view -> {
			finishAct();
			Intent intent = new Intent(this, ShareCommentActivity.class);
			startActivity(intent);
		};

		ArrayList<FreeVip.FreeViewPopupButton> freeViewPopupButtons = mFreeVip.freeViewPopupButtons;
		if(freeViewPopupButtons.size() > 0) {
			FreeVip.FreeViewPopupButton freeViewPopupButton = freeViewPopupButtons.get(0);
			int actionType = freeViewPopupButton.redirectActionType;
			int comeFrom = freeViewPopupButton.source;
			tvButton.setText(freeViewPopupButton.title);
			// Action type 1 goes to payment, 5 goes to sharing, and any other value only closes
			// the popup.
			if(actionType == 1) {
				rlButton.setTag(comeFrom);
				rlButton.setOnClickListener(buyListener);
			} else if (actionType == 5) {
				rlButton.setOnClickListener(shareListener);
			} else {
				rlButton.setOnClickListener(view -> finishAct());
			}
		}

		// The second button is set up the same way, and only when the list has at least two
		// entries.
		if(freeViewPopupButtons.size() > 1) {
			FreeVip.FreeViewPopupButton freeViewPopupButton = freeViewPopupButtons.get(1);
			tvButton2.setText(freeViewPopupButton.title);
			int actionType = freeViewPopupButton.redirectActionType;
			int comeFrom = freeViewPopupButton.source;
			if(actionType == 1) {
				rlButton2.setTag(comeFrom);
				rlButton2.setOnClickListener(buyListener);
			} else if (actionType == 5) {
				rlButton2.setOnClickListener(shareListener);
			} else {
				rlButton2.setOnClickListener(view -> finishAct());
			}
		}

		// Visibility follows the list size: two or more entries show both buttons and the "or"
		// label, one entry hides the second button and the label, and none hides all three.
		if(freeViewPopupButtons.size() == 1) {
			rlButton2.setVisibility(View.GONE);
			tvOr.setVisibility(View.GONE);
		}

		if(freeViewPopupButtons.size() == 0) {
			rlButton.setVisibility(View.GONE);
			rlButton2.setVisibility(View.GONE);
			tvOr.setVisibility(View.GONE);
		}

		findViewById(R.id.ivClose).setOnClickListener(view -> finishAct());
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppPixel.setScreenName(this, "FreeVipPopupActivity");
	}

	private void finishAct() {
		finish();
		AnimationHelper.finishExitSlideDown(FreeVipPopupActivity.this);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		// Resets fontScale to 1 on the shared configuration, so a system font size of, say, 1.3
		// does not enlarge this screen's text. The check skips the update when the scale is
		// already 1.
		if (config.fontScale != 1) {
			config.fontScale = 1f;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;
	}
}
