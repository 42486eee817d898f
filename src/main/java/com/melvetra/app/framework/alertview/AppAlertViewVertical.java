/*
 * Builds a full-screen PopupWindow that holds the alert_view layout with its message area hidden
 * and one Button per collected label, stacked vertically. The builder setters only fill mTitle,
 * the ordered label list mActions and the label-to-listener map mActionDict. show and showV2 pick
 * a live host screen and call the private show(View), which creates every view from that data.
 * Each click dismisses the window and then looks up its listener by label, so later changes to the
 * map still affect a sheet already on screen.
 */
package com.melvetra.app.framework.alertview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Option sheet in the look of AppAlertView (same alert_view layout and colours) whose buttons are
 * always stacked one per row, e.g. camera / album / cancel. Setters only collect data; the views
 * are built each time the sheet is shown. Every button closes the sheet before its listener runs.
 */
public class AppAlertViewVertical extends PopupWindow {

    private final AppCompatActivity mActivity;
    /**
     * An empty title hides both the title text and its container row.
     */
    private CharSequence mTitle = "";
    /**
     * Labels in display order; duplicates are allowed and each gets its own row.
     */
    private final ArrayList<CharSequence> mActions = new ArrayList<>();
    /**
     * Listeners keyed by label, so rows with an equal label share one entry: adding the same label
     * again replaces it, and adding it with a null listener removes it for every such row.
     */
    private final Map<CharSequence, View.OnClickListener> mActionDict = new LinkedHashMap<>();
    private boolean mIsList = false;

    public AppAlertViewVertical(AppCompatActivity activity) {
        super(activity);
        mActivity = activity;
    }

    public AppAlertViewVertical setTitle(String title) {
        mTitle = title != null ? title : "";
        return this;
    }

    /**
     * A button without a listener only closes the sheet.
     */
    public AppAlertViewVertical addButton(int resId, View.OnClickListener onClickListener) {
        // getText resolves the resource against the constructing activity, not the screen the
        // sheet is later shown on.
        CharSequence action = mActivity.getText(resId);
        mActions.add(action);
        if (onClickListener != null) {
            mActionDict.put(action, onClickListener);
        } else {
            mActionDict.remove(action);
        }
        return this;
    }

    /**
     * Removes the first button with this label.
     */
    public AppAlertViewVertical removeButton(int resId) {
        CharSequence action = mActivity.getText(resId);
        // Labels are compared as plain text, so a styled and an unstyled copy of the same words
        // count as the same label.
        for (int i = 0; i < mActions.size(); i++) {
            if (mActions.get(i).toString().equals(action.toString())) {
                mActions.remove(i);
                break;
            }
        }
        // The listener stays while another row with this label remains; for example, with two
        // "Cancel" rows, one removeButton leaves one row that still calls the listener.
        if (!containsAction(action)) {
            mActionDict.remove(action);
        }
        return this;
    }

    /**
     * List mode: buttons are start-aligned rows separated by dividers; otherwise they are centred.
     */
    public AppAlertViewVertical setIsList(boolean isList) {
        mIsList = isList;
        return this;
    }

    /**
     * Shows over the current screen.
     */
    public void show() {
        // Prefers the app's current screen, so a sheet built on an activity that has since been
        // covered still appears on top. It falls back to the constructing activity and shows
        // nothing when neither is alive.
        android.app.Activity current = MyApplication.getApplication() != null ? MyApplication.getApplication().mCurrentActivity : null;
        if (current == null || current.isFinishing() || current.isDestroyed()) {
            current = mActivity;
        }
        if (current == null || current.isFinishing() || current.isDestroyed()) {
            return;
        }
        show(current.findViewById(android.R.id.content));
    }

    /**
     * Shows over the given screen; nothing happens when it is gone.
     */
    public void showV2(AppCompatActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        show(activity.findViewById(android.R.id.content));
    }

    private void show(View rootView) {
        if (rootView == null) {
            Log.e("AppAlertViewVertical", "No view to show on.");
            return;
        }

        // Views are inflated from the constructing activity's context even when shown over another
        // screen. setContentView below replaces any earlier content, so each show rebuilds the
        // sheet from the current data.
        View alertView = LayoutInflater.from(mActivity).inflate(R.layout.alert_view, null);

        TextView tvTitle = alertView.findViewById(R.id.tvTitle);
        RelativeLayout llTitleView = alertView.findViewById(R.id.llTitleView);
        if (mTitle == null || mTitle.length() == 0) {
            tvTitle.setVisibility(View.GONE);
            llTitleView.setVisibility(View.GONE);
        } else {
            tvTitle.setText(mTitle);
            tvTitle.setGravity(Gravity.CENTER);
        }

        // The sheet carries no message text.
        alertView.findViewById(R.id.llTextViewLine).setVisibility(View.GONE);
        alertView.findViewById(R.id.llTextViews).setVisibility(View.GONE);

        LinearLayout llButtons = alertView.findViewById(R.id.llButtons);
        llButtons.setOrientation(LinearLayout.VERTICAL);
        // Hairline in 12% black, visible on the white sheet.
        int dividerColor = 0x1F000000;

        for (final CharSequence action : mActions) {
            // Dividers appear only in list mode and only between rows: three buttons get two
            // dividers and none goes before the first.
            if (llButtons.getChildCount() > 0 && mIsList) {
                View divider = new View(mActivity);
                divider.setBackgroundColor(dividerColor);
                llButtons.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }

            Button button = new Button(mActivity);
            button.setText(action);
            button.setAllCaps(false);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(ContextCompat.getColor(mActivity, R.color.alert_view_button));
            button.setGravity(mIsList ? (Gravity.START | Gravity.CENTER_VERTICAL) : Gravity.CENTER);
            // Dismissing before the listener runs means the sheet is already closed when the
            // listener runs, even if it throws or opens another sheet.
            button.setOnClickListener(view -> {
                dismiss();
                View.OnClickListener listener = mActionDict.get(action);
                if (listener != null) {
                    listener.onClick(view);
                }
            });
            llButtons.addView(button, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        setContentView(alertView);
        // Same translucent dim as AppAlertView.
        setBackgroundDrawable(new ColorDrawable(0x66333333));
        // The window is sized to the whole screen, so the translucent background dims everything
        // around the sheet. Being focusable, the popup receives key events such as back.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.PopUpWindowAnimation);
        showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Text-based membership test used by removeButton; it matches labels the same way as
     * removeButton's own removal loop.
     */
    private boolean containsAction(CharSequence action) {
        for (CharSequence existing : mActions) {
            if (existing.toString().equals(action.toString())) {
                return true;
            }
        }
        return false;
    }
}
