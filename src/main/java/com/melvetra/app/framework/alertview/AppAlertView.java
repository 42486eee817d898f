/*
 * Builds and shows a full-screen alert as a PopupWindow. Callers chain setters to collect a title,
 * plain and styled messages, text inputs and buttons; nothing is inflated until show(View). That
 * method inflates R.layout.alert_view, creates one view per stored entry in order, and shows the
 * result centered over a dimmed background. Each button dismisses the popup and then runs its
 * listener, unless a myalertviewDelegate is set and returns false, which keeps the popup open.
 * Inputs are kept in mEditText so callers can read them back by key or by position.
 */
package com.melvetra.app.framework.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppAlertView extends PopupWindow
{
    private boolean isHorizontal = false;
    /**
     * Prefix added to input keys. show() separates input keys from messages in mContents only by
     * whether a string contains this prefix, so message text must not include it.
     */
    private static String Flag_InputText = "InputText_";

    private CharSequence mTitle;

    private Context mContext;

    /**
     * Button labels in display order. mActionDict maps each label to its listener, so two buttons
     * with the same label share one listener.
     */
    private ArrayList<CharSequence> mActions;
	private Map<CharSequence, View.OnClickListener> mActionDict;

    /**
     * Holds messages and prefixed input keys, interleaved in the order they were added.
     */
    private ArrayList<CharSequence> mContents;

    /**
     * Styled messages, shown after every entry of mContents no matter when they were added.
     */
    private ArrayList<SpannableString> mSpanStringContents;

    /**
     * A LinkedHashMap keeps insertion order, which getEditText(int) relies on to map an index to
     * the n-th added input.
     */
    private Map<String, EditText> mEditText;

    private boolean mCancelable;
    private boolean mIsList;
    private boolean canFocusable;

    /**
     * Optional; when set, it decides whether a button click closes the popup.
     */
    public myalertviewDelegate mDelegate;

    public AppAlertView(Context context)
    {
    		this.mContext = context;
            this.mTitle = "";
    		this.mActions = new ArrayList<CharSequence>();
    		this.mActionDict = new HashMap<CharSequence, View.OnClickListener>();
    		this.mContents = new ArrayList<CharSequence>();
    		this.mSpanStringContents = new ArrayList<SpannableString>();
            this.mEditText = new LinkedHashMap<String, EditText>();
    		this.mCancelable = false;
    		this.mIsList = false;
            // Focusable by default, so inputs can take keyboard entry; this is applied at the end
            // of show(View).
            this.canFocusable = true;
    }

    public static void setsActivity(AppCompatActivity activity) {
        sActivity = activity;
    }
    /**
     * Context used by the no-argument constructor. It must be set before that constructor runs, or
     * show(View) logs an error and returns without showing.
     */
    public static AppCompatActivity sActivity = null;

    public AppAlertView()
    {
        // Captures sActivity at construction, so a later setsActivity call does not affect this
        // instance.
        this(sActivity);
    }

    public void show()
    {
        mIsList = false;
        // Resets mIsList first, so this overload always lays buttons side by side, even after
        // setIsList(true).
        show(MyApplication.getApplication().mCurrentActivity.findViewById(android.R.id.content));
    }

    public AppAlertView setIsList(boolean paraBoolean)
    {
        this.mIsList = paraBoolean;
        return(this);
    }

    public AppAlertView setCancelable(boolean paraBoolean)
    {
        this.mCancelable = paraBoolean;
        return(this);
    }

    public AppAlertView setTitle(int paraResId)
    {
    		return setTitle(this.mContext.getText(paraResId));
    }

    public AppAlertView setTitle(CharSequence title)
    {
	    	if(title != null)
	    {
	    		this.mTitle = title;
	    }
    		return(this);
    }

    public AppAlertView addMessage(int paraResId)
    {
	    	return addMessage(this.mContext.getText(paraResId));
    }

    public AppAlertView addMessage(CharSequence content)
    {
	    	if(content != null)
	    {
	    		// Converting to String drops any spans. A backslash followed by n in the text
	    		// becomes a real line break.
	    		this.mContents.add(content.toString().replace("\\n", "\n"));
	    }
    		return(this);
    }

    public AppAlertView addMessage(SpannableString spannableString)
    {
        if(spannableString != null)
        {
            // Keeps spans. A SpannableString argument selects this overload over the CharSequence
            // one.
            this.mSpanStringContents.add(spannableString);
        }
        return(this);
    }

    public AppAlertView addEditText(String InputTextKey)
    {
        if(InputTextKey != null && InputTextKey.length() > 0)
        {
            String Key = Flag_InputText + InputTextKey;
            // The EditText is created immediately with mContext, so it can be fetched before
            // show().
            final EditText et = new EditText(mContext);
            et.setTextColor(Color.BLACK);
            et.setHintTextColor(ContextCompat.getColor(mContext, R.color.alert_view_message));
            et.setTextSize(14);
            et.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color.alert_view_button_bg), PorterDuff.Mode.SRC_ATOP);
            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning true consumes every editor action, such as the keyboard's done
                    // key, after clearing any error shown on the field.
                    et.setError(null);
                    return true;
                }
            });
            this.mEditText.put(Key, et);
            // The prefixed key also goes into mContents, so the input appears in sequence with the
            // messages.
            this.mContents.add(Key);
        }
        return(this);
    }

    public AppAlertView setCanFocusable(boolean flag) {
        canFocusable = flag;
        return(this);
    }

    public void setHorizontal(boolean flag) {
        isHorizontal = flag;
    }

    public EditText getEditText(int index)
    {
        EditText et = null;
        // Positions follow the order of addEditText calls: index 0 is the first input added.
        if(this.mEditText.size() > index)
        {
            Collection<EditText> list = new ArrayList<EditText>(this.mEditText.values());
            et = (EditText) list.toArray()[index];
        }
        return et;
    }

    /**
     * Returns the EditText that was added under the given key, or null.
     */
    public EditText getEditText(String InputTextKey)
    {
        EditText et = null;
        if(InputTextKey != null && InputTextKey.length() > 0)
        {
            // Callers pass the unprefixed key they used with addEditText; the prefix is added
            // here.
            String Key = Flag_InputText + InputTextKey;
            if(mEditText.containsKey(Key))
            {
                et = mEditText.get(Key);
            }
        }
        return et;
    }

    public AppAlertView addButton(int paraResId, View.OnClickListener onClickListener)
    {
	    	return addButton(this.mContext.getText(paraResId), onClickListener);
    }

    public AppAlertView addButton(CharSequence action, View.OnClickListener onClickListener)
    {
	    	if(action != null)
	    {
	    		// A null listener still adds the button; tapping it then only dismisses the popup
	    		// or consults the delegate.
	    		this.mActions.add(action);
	    		if(onClickListener != null)
	        {
	        		this.mActionDict.put(action, onClickListener);
	        }
	    }
    		return(this);
    }

    public AppAlertView removeButton(int paraResId)
    {
	    	return removeButton(this.mContext.getText(paraResId));
    }

    public AppAlertView removeButton(CharSequence action)
    {
	    	if(action != null)
	    {
	    		// Removes the first matching label from the list, and removes that label's
	    		// listener entry.
	    		this.mActions.remove(action);
	    		if(this.mActionDict.containsKey(action))
	        {
	        		this.mActionDict.remove(action);
	        }
	    }
    		return(this);
    }

    public void showV2(AppCompatActivity activity)
    {
        // Skips a null or destroyed activity without showing anything.
        if (activity == null)
            return;
        if (activity.isDestroyed())
            return;
        show(activity.findViewById(android.R.id.content));
    }
    public void show(Activity paraActivity)
    {
        // Anchors to MyApplication's current activity like show(), but keeps the current mIsList
        // value.
        show(MyApplication.getApplication().mCurrentActivity.findViewById(android.R.id.content));
    }

    public void show(View rootView)
    {
	    	if(this.mContext == null)
	    {
	    		Log.e("AppAlertView", "No Context Can be use.");
	        return;
	    }

        // A fresh view tree is inflated on every call, so show(View) can run again after the
        // builder changes.
        View alertView = LayoutInflater.from(this.mContext).inflate(R.layout.alert_view, null);

        TextView tvTitle = (TextView)alertView.findViewById(R.id.tvTitle);

        RelativeLayout llTitleView = (RelativeLayout) alertView.findViewById(R.id.llTitleView);

        // An empty title hides the whole title row, not just the text.
        if(this.mTitle == null || this.mTitle.length() == 0)
        {
            tvTitle.setVisibility(View.GONE);
            llTitleView.setVisibility(View.GONE);
        }
        else
        {
            tvTitle.setText(this.mTitle);
        }

        LinearLayout llTextViews = (LinearLayout)alertView.findViewById(R.id.llTextViews);

        if(isHorizontal)
        {
            llTextViews.setOrientation(LinearLayout.HORIZONTAL);
        }

        // With no messages and no inputs, both the separator line and the message container are
        // hidden.
        if(this.mContents.size() == 0 && this.mSpanStringContents.size() == 0)
	    {
            ((LinearLayout)alertView.findViewById(R.id.llTextViewLine)).setVisibility(View.GONE);
            llTextViews.setVisibility(View.GONE);
	    }
	    else
	    {
	    		if(isHorizontal)
	    		{
	    			for (CharSequence contentText : this.mContents) {
	    				if(contentText.toString().contains(Flag_InputText)){
	    					EditText et = this.mEditText.get(contentText);
	    					// An EditText keeps its parent across shows. Detaching it first avoids
	    					// the error Android raises when adding a view that already has a
	    					// parent.
	    					if(et.getParent() != null) ((ViewGroup) et.getParent()).removeView(et);
	    					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    					layoutParams.setMargins(0,0,0,(int)this.mContext.getResources().getDimension(R.dimen.Value_16dp));
	    					llTextViews.addView(et, layoutParams);
	    				}else {
	    					TextView tv = new TextView(this.mContext);
	    					tv.setText(contentText);
	    					tv.setTextColor(ContextCompat.getColor(this.mContext, R.color.alert_view_message));
	    					tv.setTextSize(14);
	    					tv.setGravity(Gravity.CENTER);
	    					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    					layoutParams.setMargins(0,0,0,(int)this.mContext.getResources().getDimension(R.dimen.Value_16dp));
	    					llTextViews.addView(tv, layoutParams);
	    				}
	    			}

	    			for (SpannableString contentText : this.mSpanStringContents) {
	    				TextView tv = new TextView(this.mContext);
	    				tv.setText(contentText);
	    				tv.setTextColor(ContextCompat.getColor(this.mContext, R.color.alert_view_message));
	    				tv.setTextSize(14);
	    				tv.setGravity(Gravity.CENTER);
	    				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    				layoutParams.setMargins(0,0,0,(int)this.mContext.getResources().getDimension(R.dimen.Value_16dp));
	    				llTextViews.addView(tv, layoutParams);
	    			}
	    		}
	    		else {
	    			// Builds the same views as the horizontal branch; only the container
	    			// orientation set above differs.
	    			for (CharSequence contentText : this.mContents) {
	    				if(contentText.toString().contains(Flag_InputText)){
	    					EditText et = this.mEditText.get(contentText);
	    					if(et.getParent() != null) ((ViewGroup) et.getParent()).removeView(et);
	    					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    					layoutParams.setMargins(0,0,0,(int)this.mContext.getResources().getDimension(R.dimen.Value_16dp));
	    					llTextViews.addView(et, layoutParams);
	    				}else {
	    					TextView tv = new TextView(this.mContext);
	    					tv.setText(contentText);
	    					tv.setTextColor(ContextCompat.getColor(this.mContext, R.color.alert_view_message));
	    					tv.setTextSize(14);
	    					tv.setGravity(Gravity.CENTER);
	    					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    					layoutParams.setMargins(0,0,0,(int)this.mContext.getResources().getDimension(R.dimen.Value_16dp));
	    					llTextViews.addView(tv, layoutParams);
	    				}
	    			}

	    			for (SpannableString contentText : this.mSpanStringContents) {
	    				TextView tv = new TextView(this.mContext);
	    				tv.setText(contentText);
	    				tv.setTextColor(ContextCompat.getColor(this.mContext, R.color.alert_view_message));
	    				tv.setTextSize(14);
	    				tv.setGravity(Gravity.CENTER);
	    				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    				layoutParams.setMargins(0,0,0,(int)this.mContext.getResources().getDimension(R.dimen.Value_16dp));
	    				llTextViews.addView(tv, layoutParams);
	    			}
	    		}
	    }

    		// Integer division happens first: 2 buttons give 1 - 0.1 = 0.9, 3 give 1 - 0.2 = 0.8,
    		// and 1 gives 0. Every button gets this same value.
    		float weight = this.mActions.size() / 2 -  (this.mActions.size() - 1) * 0.1f;

    	final LinearLayout llButtons = (LinearLayout)alertView.findViewById(R.id.llButtons);

    	if(this.mIsList)
    	{
    		llButtons.setOrientation(LinearLayout.VERTICAL);
    	}

        for (final CharSequence action : this.mActions)
        {
        		// A 1-pixel spacer goes before every button except the first: a full-width row in
        		// list mode, or a full-height column otherwise.
        		if(llButtons.getChildCount() > 0)
	        {
            		if(this.mIsList)
            		{
            			llButtons.addView(new LinearLayout(this.mContext), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            		}
            		else
            		{
            			llButtons.addView(new LinearLayout(this.mContext), new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            		}
	        }

		    	Button button = new Button(this.mContext);
		    	button.setText(action);
            button.setBackgroundColor(Color.TRANSPARENT);
		    	button.setTextColor(ContextCompat.getColor(this.mContext, R.color.alert_view_button));

		    	button.setOnClickListener(new View.OnClickListener()
		        {
		        		@Override
		            public void onClick(View paramView)
		        		{
		                // The delegate may veto closing the alert for this button
		                if(mDelegate != null) {
		                    // The delegate receives the label's first index in mActions. A false
		                    // result leaves the popup open and skips the listener.
		                    Boolean canSubmit = mDelegate.didmyalertviewOnButtonClick(AppAlertView.this, mActions.indexOf(action)).booleanValue();
		                    if (canSubmit) {
                                // Dismiss runs before the listener, so a listener that shows
                                // another alert does so after this one is gone.
                                dismiss();
                                if(mActionDict.containsKey(action)) {
		                    			mActionDict.get(action).onClick(paramView);
		                    		}
                            }
                        }else {
		                    dismiss();
		                    if(mActionDict.containsKey(action)) {
		                    			mActionDict.get(action).onClick(paramView);
		                    		}
                        }
		        		}
		        });

		        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		        buttonLayoutParams.weight = weight;
		        llButtons.addView(button, buttonLayoutParams);
        }

        setContentView(alertView);
        // The window covers the whole screen with a translucent dark fill, so the alert appears
        // over a dimmed screen.
        setBackgroundDrawable(new ColorDrawable(0x66333333));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is shown before the touch, animation and focus settings below are made; the
        // update() at the end applies them to the visible window.
        showAtLocation(rootView, Gravity.CENTER, 0, 0);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopUpWindowAnimation);

        // Focus lets the inputs receive typing and lets the back key reach the popup.
        if(canFocusable) {
            setFocusable(true);
        }

        update();
    }

    public interface myalertviewDelegate
    {
    		/**
    		 * Receives the button's position in label order; returning true lets the popup close
    		 * and the listener run.
    		 */
    		Boolean didmyalertviewOnButtonClick(AppAlertView sender, int index);
    }

}
