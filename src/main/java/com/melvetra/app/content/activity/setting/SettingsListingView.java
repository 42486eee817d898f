/*
 * Shows a section made of a clickable header, a list of row TextViews and an optional footer, all
 * assigned by the owner before reloadViews is called. reloadViews alternates row colors over the
 * visible rows, picks the footer background by the parity of the visible count, and installs click
 * listeners that report to the delegate. A header click also toggles collapse. setHidden animates
 * the section's height and rotates the arrow, but changes nothing visible when ivHeader is null.
 */
package com.melvetra.app.content.activity.setting;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvetra.app.R;

import java.util.ArrayList;

public class SettingsListingView extends LinearLayout {
    /**
     * The row order fixes the positions reported to the delegate; hidden rows keep their
     * positions.
     */
    public ArrayList<TextView> tvContents = new ArrayList<>();
    public RelativeLayout rlHeader;
    public TextView tvHeader, tvFooter;
    public ImageView ivHeader;
    /**
     * Holds the collapsed state, which each header click flips.
     */
    private boolean isHide = false;

    public SettingsListingView(Context context) {
        super(context);
    }

    public SettingsListingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsListingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void reloadViews() {
        // Index 0 of each array is used for the first visible row and for a footer after an even
        // visible count.
        int[] color = {R.color.setting_color_listing_1, R.color.setting_color_listing_0};
        int[] drawable = {R.drawable.bg_settings_footer_1, R.drawable.bg_settings_footer_0};
        int count = 0;
        for (TextView textView : tvContents) {
            // Only visible rows advance count. For rows A visible, B gone and C visible: A gets
            // color[0] and C gets color[1]. count ends at 2, so the footer takes drawable[0].
            if (textView.getVisibility() == View.VISIBLE) {
                textView.setBackgroundColor(ContextCompat.getColor(getContext(), color[count % 2]));
                count++;
            }
            // Every row gets a listener, hidden or not, and each reload replaces it. The position
            // is looked up with indexOf when the click happens.
            textView.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.onContentClicked(textView, tvContents.indexOf(textView));
                }
            });
        }
        if (tvFooter != null) {
            tvFooter.setBackground(ContextCompat.getDrawable(getContext(), drawable[count % 2]));
        }

        // rlHeader must be assigned before the first call. On a click the delegate runs first,
        // then the section toggles with animation.
        rlHeader.setOnClickListener(view -> {
            if (delegate != null) {
                delegate.onHeaderClicked();
            }
            setHidden(!isHide, true);
        });
    }

    public void setHidden(boolean hide, boolean animation) {
        // The expanded height is minHeight plus one SettingSmallField, plus another
        // SettingSmallField for each visible row. With three visible rows that makes minHeight
        // plus four fields. The collapsed height is minHeight.
        int smallMicroSpace = (int) getResources().getDimension(R.dimen.SettingSmallField);
        int minHeight = (int) getResources().getDimension(R.dimen.Value_64dp);
        int initMaxHeight = minHeight + smallMicroSpace;

        // The state is stored even when ivHeader is null and nothing animates.
        isHide = hide;
        for (TextView textView : tvContents) {
            if (textView.getVisibility() == View.VISIBLE) {
                initMaxHeight += smallMicroSpace;
            }
        }

        if (isHide)//hide
        {
            if (ivHeader != null) {
                // With no animation the duration is 0, so the end height applies at once. Each
                // frame writes the height into the layout params, so the view must already have
                // layout params.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(initMaxHeight, minHeight).setDuration(animation ? 250 : 0);
                valueAnimator.addUpdateListener(valueAnimator1 -> {
                    getLayoutParams().height = (int) valueAnimator1.getAnimatedValue();
                    requestLayout();
                });

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorSet.play(valueAnimator);
                animatorSet.start();

                // The arrow ends at 180 degrees when collapsed and at 360 degrees when expanded.
                ivHeader.animate().setDuration(animation ? 250 : 0).rotationBy(0).rotation(180);
            }
        } else//show
        {
            if (ivHeader != null) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(minHeight, initMaxHeight).setDuration(animation ? 250 : 0);
                valueAnimator.addUpdateListener(valueAnimator1 -> {
                    getLayoutParams().height = (int) valueAnimator1.getAnimatedValue();
                    requestLayout();
                });

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorSet.play(valueAnimator);
                animatorSet.start();

                ivHeader.animate().setDuration(animation ? 250 : 0).rotationBy(180).rotation(360);
            }
        }
    }

    //delegate

    public interface SettingsListingViewDelegate {
        void onHeaderClicked();

        void onContentClicked(TextView textView, int position);
    }

    /**
     * The delegate may be null; clicks then only toggle collapse.
     */
    public SettingsListingViewDelegate delegate;
}
