/*
 * Shows the terms text followed by the privacy text, each built in code as a stack of TextViews
 * inside its own RelativeLayout, with the toolbar title following whichever section the reader is
 * looking at. onCreate sets up the toolbar, sizes a detection view to half the scroll view's
 * height once laid out, fills both sections through initTerms, and starts a repeating check that
 * compares the detection view's screen rectangle with the privacy layout's. When the intent
 * carries position 1, a one-shot layout listener scrolls to the privacy section and runs the check
 * at once. One Handler carries every posted check, and onDestroy removes them all.
 */
package com.melvetra.app.content.activity.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.melvetra.app.R;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.ui.id.ViewIDGenerater;

public class TermsActivity extends AppCompatActivity  {
    /**
     * Scroll container for both sections; its measured height sets the height of the detection
     * view.
     */
    private ScrollView scrollView;
    /**
     * View whose on-screen rectangle is tested against the privacy layout; its layout params are
     * cast to CoordinatorLayout params, so its parent must be a CoordinatorLayout.
     */
    private View detectView;
    /**
     * Created on first use in checkIntersect and shared by every posted check, so onDestroy can
     * remove all of them in one call.
     */
    private Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById call below, which would otherwise return null.
        setContentView(R.layout.activity_terms);
        scrollView = findViewById(R.id.termsScrollView);
        detectView = findViewById(R.id.detect_area);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // After this call, getSupportActionBar returns this toolbar, so the calls on actionBar
        // below act on it.
        setSupportActionBar(toolbar);

        String app_name = getString(R.string.app_name);

        TextView tv_top = findViewById(R.id.my_toolbar_title);
        // Starts with the terms title; checkIntersect later swaps this same TextView between the
        // terms and privacy titles.
        tv_top.setText(getString(R.string.terms_top_title));

        // Toolbar back button
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Hides the toolbar's built-in title so only the custom title TextView is visible.
        actionBar.setDisplayShowTitleEnabled(false);

        // The detection area covers the upper half of the scroll view
        scrollView.post(() -> {
            // Runs inside post, after the scroll view has been measured; read directly in
            // onCreate, getHeight would still be 0. Example: a scroll view 1600 px tall gives a
            // detection view 800 px tall.
            CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) detectView.getLayoutParams();
            coordinatorLayoutParams.height = (scrollView.getHeight() / 2);
            detectView.setLayoutParams(coordinatorLayoutParams);
        });

        // Fills both layouts before any check runs, so the privacy layout has children and a real
        // height by the time its rectangle is read.
        initTerms();

        // Passing false gives a first check after 2000 ms, and that check keeps re-posting itself
        // for the life of the activity.
        checkIntersect(false);


        final RelativeLayout termsLayout = findViewById(R.id.terms_layout);
        // Defaults to 0 when the extra is absent; any value other than 1 leaves the scroll at the
        // top of the terms.
        int position = getIntent().getIntExtra("position", 0);
        if(position == 1) {
            // Jump past the terms to the privacy section once laid out
            termsLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // Runs after a layout pass, so the terms layout height is its measured
                            // value and not 0. The scroll moves down by that full height.
                            scrollView.scrollTo(0, termsLayout.getHeight());
                            // Removing the listener after its first call stops later layout passes
                            // from scrolling the reader back to the same spot.
                            termsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Passing true checks with no delay and does not re-post, so the title
                            // updates right after the jump; the periodic chain started in onCreate
                            // keeps running alongside it.
                            checkIntersect(true);
                        }

                    });
        }
    }

    // Periodically switches the toolbar title depending on whether the privacy section is in the detection area
    private void checkIntersect(boolean isForceLoadPrivacy) {
        // A Handler built without a Looper binds to the calling thread; both callers run on the
        // main thread, so the checks run where views may be touched.
        if(mHandler == null)
            mHandler = new Handler();
        // The delay only applies to the periodic chain; the forced call after the jump runs on the
        // next pass of the message loop.
        int delay = 2000;
        if(isForceLoadPrivacy)
            delay = 0;
        mHandler.postDelayed(() -> {
            // Looked up again on each run.
            RelativeLayout privacyLayout = findViewById(R.id.privacy_layout);

            int[] detect_location = new int[2];
            // Both rectangles use screen coordinates, so they can be compared even though the two
            // views have different parents.
            detectView.getLocationOnScreen(detect_location);
            // Example: a detection view at (0, 200) that is 1080 by 800 px gives Rect(0, 200,
            // 1080, 1000).
            Rect detect_rect = new Rect(detect_location[0], detect_location[1],
                    detect_location[0] + detectView.getWidth(),detect_location[1] + detectView.getHeight());

            int[] privacy_location = new int[2];
            privacyLayout.getLocationOnScreen(privacy_location);
            Rect privacy_rect = new Rect(privacy_location[0], privacy_location[1],
                    privacy_location[0] + privacyLayout.getWidth(),privacy_location[1] + privacyLayout.getHeight());

            // Rect.intersect returns true when the two rectangles overlap and also shrinks
            // detect_rect to the overlap, which is not read afterwards. With detect_rect spanning
            // 200 to 1000, a privacy top at 900 overlaps and shows the privacy title; a privacy
            // top at 1200 does not and shows the terms title.
            if(detect_rect.intersect(privacy_rect))
                ((TextView) findViewById(R.id.my_toolbar_title)).setText(getResources().getString(R.string.privacy_header));
            else
                ((TextView) findViewById(R.id.my_toolbar_title)).setText(getResources().getString(R.string.terms_top_title));
            // The call from onCreate re-posts itself every 2000 ms; the one after the jump to
            // privacy runs once.
            if(!isForceLoadPrivacy)
                checkIntersect(false);
        },delay);
    }

    private void initTerms() {
        // getDimension returns pixels for the current density, and the cast drops the fraction. At
        // density 2 the 10dp value is 20 px, so the doubled spacing is 40 px.
        int spacing = (int) getResources().getDimension(R.dimen.Value_10dp);
        spacing *= 2;
        // Holds the id of the last view added; each add call returns the new view's id, and it
        // becomes the anchor for the next view.
        int previousId = 0;
        // Passed as the format argument to the strings that take it; getString(id, args) formats
        // the resource text with it.
        String app_name = getString(R.string.app_name);

        RelativeLayout termsLayout = findViewById(R.id.terms_layout);
        String tmp = getResources().getString(R.string.terms_header);
        // Each string is wrapped as a SpannableString so a color span can be set on the section
        // headings below.
        Spannable terms_header = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_0_0, app_name);
        Spannable terms_0_0 = new SpannableString(tmp);

        tmp = getResources().getString(R.string.terms_1_0, app_name);
        Spannable terms_1_0 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_2_0);
        Spannable terms_2_0 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_2_1, app_name);
        Spannable terms_2_1 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_2_2, app_name);
        Spannable terms_2_2 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_3_0);
        Spannable terms_3_0 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_3_1, app_name);
        Spannable terms_3_1 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_3_2, app_name);
        Spannable terms_3_2 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_3_3, app_name);
        Spannable terms_3_3 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_3_4, app_name);
        Spannable terms_3_4 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_3_5, app_name);
        Spannable terms_3_5 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_3_6, app_name);
        Spannable terms_3_6 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_3_7, app_name);
        Spannable terms_3_7 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_3_8, app_name);
        Spannable terms_3_8 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_4_0);
        Spannable terms_4_0 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_4_1);
        Spannable terms_4_1 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_4_2);
        Spannable terms_4_2 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_4_3, app_name);
        Spannable terms_4_3 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_4_4);
        Spannable terms_4_4 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_4_5);
        Spannable terms_4_5 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_4_6);
        Spannable terms_4_6 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_4_7);
        Spannable terms_4_7 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_4_8);
        Spannable terms_4_8 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_4_9);
        Spannable terms_4_9 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_4_10);
        Spannable terms_4_10 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_4_11, app_name);
        Spannable terms_4_11 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_4_12, app_name);
        Spannable terms_4_12 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_5_0);
        Spannable terms_5_0 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_5_1);
        Spannable terms_5_1 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_5_2, app_name);
        Spannable terms_5_2 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_5_3, app_name);
        Spannable terms_5_3 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_5_4, app_name);
        Spannable terms_5_4 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.terms_6_0, app_name);
        Spannable terms_6_0 = new SpannableString(tmp);
        // The color is resolved once and spans the whole text of a heading. In the terms section
        // only headings 1 through 4 get it.
        int color = ContextCompat.getColor(this, R.color.white_color);
        terms_1_0.setSpan(new ForegroundColorSpan(color), 0, terms_1_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms_2_0.setSpan(new ForegroundColorSpan(color), 0, terms_2_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms_3_0.setSpan(new ForegroundColorSpan(color), 0, terms_3_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms_4_0.setSpan(new ForegroundColorSpan(color), 0, terms_4_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The header starts the chain with no BELOW rule, so it sits at the top of the terms
        // layout. Each later call is placed below the view from the call before it, so the order
        // of these calls is the order on screen.
        previousId = addHeaderTextView(terms_header, termsLayout);
        // This top margin is a raw 10 px, not scaled by density, unlike the spacing value used for
        // the rest.
        previousId = addTextViewB(terms_0_0, termsLayout, previousId, 10);
        // Headings and the first item after a heading get the doubled spacing as their top margin;
        // later items in the same section get 0 and sit directly under the line above.
        previousId = addTextViewB(terms_1_0, termsLayout, previousId, spacing);
        previousId = addTextViewB(terms_2_0, termsLayout, previousId, spacing);
        previousId = addTextView(terms_2_1, termsLayout, previousId, spacing);
        previousId = addTextView(terms_2_2, termsLayout, previousId, 0);
        previousId = addTextViewB(terms_3_0, termsLayout, previousId, spacing);
        previousId = addTextView(terms_3_1, termsLayout, previousId, spacing);
        previousId = addTextView(terms_3_2, termsLayout, previousId, 0);
        previousId = addTextView(terms_3_3, termsLayout, previousId, 0);
        previousId = addTextView(terms_3_4, termsLayout, previousId, 0);
        previousId = addTextView(terms_3_5, termsLayout, previousId, 0);
        previousId = addTextView(terms_3_6, termsLayout, previousId, 0);
        previousId = addTextView(terms_3_7, termsLayout, previousId, 0);
        previousId = addTextView(terms_3_8, termsLayout, previousId, 0);
        previousId = addTextViewB(terms_4_0, termsLayout, previousId, spacing);
        previousId = addTextView(terms_4_1, termsLayout, previousId, spacing);
        previousId = addTextView(terms_4_2, termsLayout, previousId, 0);
        previousId = addTextView(terms_4_3, termsLayout, previousId, 0);
        previousId = addTextView(terms_4_4, termsLayout, previousId, 0);
        previousId = addTextView(terms_4_5, termsLayout, previousId, 0);
        previousId = addTextView(terms_4_6, termsLayout, previousId, 0);
        previousId = addTextView(terms_4_7, termsLayout, previousId, 0);
        previousId = addTextView(terms_4_8, termsLayout, previousId, 0);
        previousId = addTextView(terms_4_9, termsLayout, previousId, 0);
        previousId = addTextView(terms_4_10, termsLayout, previousId, 0);
        previousId = addTextView(terms_4_11, termsLayout, previousId, 0);
        previousId = addTextView(terms_4_12, termsLayout, previousId, 0);
        previousId = addTextViewB(terms_5_0, termsLayout, previousId, spacing);
        previousId = addTextView(terms_5_1, termsLayout, previousId, spacing);
        previousId = addTextView(terms_5_2, termsLayout, previousId, 0);
        previousId = addTextView(terms_5_3, termsLayout, previousId, 0);
        previousId = addTextView(terms_5_4, termsLayout, previousId, 0);
        previousId = addTextViewB(terms_6_0, termsLayout, previousId, spacing);

        // The privacy views go into a separate RelativeLayout. BELOW rules only resolve among
        // siblings, so the chain restarts with this layout's own header.
        RelativeLayout privacyLayout = findViewById(R.id.privacy_layout);
        tmp = getResources().getString(R.string.privacy_header);
        Spannable privacy_header = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_0_0, app_name);
        Spannable privacy_0_0 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_1_0);
        Spannable privacy_1_0 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_1_1);
        Spannable privacy_1_1 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_1_2);
        Spannable privacy_1_2 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_2_0);
        Spannable privacy_2_0 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_2_1);
        Spannable privacy_2_1 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_2_2);
        Spannable privacy_2_2 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_2_3);
        Spannable privacy_2_3 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_2_4);
        Spannable privacy_2_4 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_2_5);
        Spannable privacy_2_5 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_3_0);
        Spannable privacy_3_0 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_3_1);
        Spannable privacy_3_1 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_3_2);
        Spannable privacy_3_2 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_3_3);
        Spannable privacy_3_3 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_3_4);
        Spannable privacy_3_4 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_3_5);
        Spannable privacy_3_5 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_4_0);
        Spannable privacy_4_0 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_4_1);
        Spannable privacy_4_1 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_4_2);
        Spannable privacy_4_2 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_4_3);
        Spannable privacy_4_3 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_5_0);
        Spannable privacy_5_0 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_5_1);
        Spannable privacy_5_1 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_6_0);
        Spannable privacy_6_0 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_6_1);
        Spannable privacy_6_1 = new SpannableString(tmp);
        tmp = getResources().getString(R.string.privacy_6_2);
        Spannable privacy_6_2 = new SpannableString(tmp);
        privacy_1_0.setSpan(new ForegroundColorSpan(color), 0, privacy_1_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy_2_0.setSpan(new ForegroundColorSpan(color), 0, privacy_2_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy_3_0.setSpan(new ForegroundColorSpan(color), 0, privacy_3_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy_4_0.setSpan(new ForegroundColorSpan(color), 0, privacy_4_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy_5_0.setSpan(new ForegroundColorSpan(color), 0, privacy_5_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy_6_0.setSpan(new ForegroundColorSpan(color), 0, privacy_6_0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // addHeaderTextView ignores any previous id, so the id left over from the terms chain is
        // replaced here.
        previousId = addHeaderTextView(privacy_header, privacyLayout);
        // Unlike the terms section, the first paragraph here uses the density-scaled spacing
        // rather than 10 px.
        previousId = addTextView(privacy_0_0, privacyLayout, previousId, spacing);
        previousId = addTextViewB(privacy_1_0, privacyLayout, previousId, spacing);
        previousId = addTextView(privacy_1_1, privacyLayout, previousId, spacing);
        previousId = addTextView(privacy_1_2, privacyLayout, previousId, 0);
        previousId = addTextViewB(privacy_2_0, privacyLayout, previousId, spacing);
        previousId = addTextView(privacy_2_1, privacyLayout, previousId, spacing);
        previousId = addTextView(privacy_2_2, privacyLayout, previousId, 0);
        previousId = addTextView(privacy_2_3, privacyLayout, previousId, 0);
        previousId = addTextView(privacy_2_4, privacyLayout, previousId, 0);
        previousId = addTextView(privacy_2_5, privacyLayout, previousId, 0);
        previousId = addTextViewB(privacy_3_0, privacyLayout, previousId, spacing);
        previousId = addTextView(privacy_3_1, privacyLayout, previousId, spacing);
        previousId = addTextView(privacy_3_2, privacyLayout, previousId, 0);
        previousId = addTextView(privacy_3_3, privacyLayout, previousId, 0);
        previousId = addTextView(privacy_3_4, privacyLayout, previousId, 0);
        previousId = addTextView(privacy_3_5, privacyLayout, previousId, 0);
        previousId = addTextViewB(privacy_4_0, privacyLayout, previousId, spacing);
        previousId = addTextView(privacy_4_1, privacyLayout, previousId, spacing);
        previousId = addTextView(privacy_4_2, privacyLayout, previousId, 0);
        previousId = addTextView(privacy_4_3, privacyLayout, previousId, 0);
        previousId = addTextViewB(privacy_5_0, privacyLayout, previousId, spacing);
        previousId = addTextView(privacy_5_1, privacyLayout, previousId, spacing);
        previousId = addTextViewB(privacy_6_0, privacyLayout, previousId, spacing);
        previousId = addTextView(privacy_6_1, privacyLayout, previousId, spacing);
        previousId = addTextView(privacy_6_2, privacyLayout, previousId, 0);
    }

    /**
     * Adds an 18sp title as the first child of a section and returns its id so the following views
     * can anchor below it. It sets no BELOW rule, so it rests at the top of its RelativeLayout.
     * Margins are 5 px on the left, 16dp on the right, 0 on top, and twice 10dp at the bottom; at
     * density 2 that gives 5, 32, 0, 40 px.
     */
    public int addHeaderTextView(Spannable term, ViewGroup viewGroup) {
        TextView textView = new TextView(this);
        // Later BELOW rules point at this id, so it must differ from every sibling's id within the
        // layout.
        final int id = ViewIDGenerater.generateViewId();
        textView.setId(id);
        textView.setTextSize(18f);
        textView.setText(term);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        int top = (int) getResources().getDimension(R.dimen.Value_10dp);
        int bottom = top * 2;
        int left = 5;
        int right = (int) getResources().getDimension(R.dimen.Value_16dp);
        layoutParams.setMargins(left, 0, right, bottom);
        // Aligning to both parent edges stretches the view across the parent's width despite
        // WRAP_CONTENT, so long text wraps inside the side margins.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewGroup.addView(textView, layoutParams);
        return textView.getId();
    }

    /**
     * Adds a 12sp body paragraph with 16dp side margins and the given top margin, anchors it below
     * previousId, and returns the new view's id for the next call in the chain.
     */
    public int addTextView(Spannable term, ViewGroup viewGroup, int previousId, int topMargin) {
        TextView textView = new TextView(this);
        final int id = ViewIDGenerater.generateViewId();
        textView.setId(id);
        textView.setTextSize(12f);
        textView.setText(term);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        int top = topMargin;
        int left;
        // Both side margins get the same 16dp pixel value through the chained assignment.
        int right = left = (int) getResources().getDimension(R.dimen.Value_16dp);
        int bottom = 0;
        layoutParams.setMargins(left, top, right, bottom);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Without an anchor id greater than 0 no BELOW rule is added, and the view would sit at
        // the top of the parent, over the header. In initTerms each call gets the id returned by
        // the call before it.
        if(previousId > 0) layoutParams.addRule(RelativeLayout.BELOW, previousId);
        viewGroup.addView(textView, layoutParams);
        // Returning the new id is what lets the caller chain these calls one below another.
        previousId = textView.getId();
        return previousId;
    }

    /**
     * Same placement as addTextView, but at 14sp; initTerms uses it for the numbered section
     * headings and a few standalone lines.
     */
    public int addTextViewB(Spannable term, ViewGroup viewGroup, int previousId, int topMargin) {
        TextView textView = new TextView(this);
        final int id = ViewIDGenerater.generateViewId();
        textView.setId(id);
        textView.setTextSize(14f);
        textView.setText(term);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        int top = topMargin;
        int left;
        int right = left = (int) getResources().getDimension(R.dimen.Value_16dp);
        int bottom = 0;
        layoutParams.setMargins(left, top, right, bottom);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if(previousId > 0) layoutParams.addRule(RelativeLayout.BELOW, previousId);
        viewGroup.addView(textView, layoutParams);
        previousId = textView.getId();
        return previousId;
    }


    /**
     * Lays out a view exactly as the four-argument addTextView does, at 12sp, below previousId,
     * with the given top margin.
     */
    public int addTextView(int index, Spannable term, ViewGroup viewGroup, int previousId, int topMargin) {
        TextView textView = new TextView(this);
        final int id = ViewIDGenerater.generateViewId();
        textView.setId(id);
        textView.setTextSize(12f);
        textView.setText(term);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        int top = topMargin;
        int left;
        int right = left = (int) getResources().getDimension(R.dimen.Value_16dp);
        int bottom = 0;
        layoutParams.setMargins(left, top, right, bottom);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if(previousId > 0) layoutParams.addRule(RelativeLayout.BELOW, previousId);
        viewGroup.addView(textView, layoutParams);
        previousId = textView.getId();
        return previousId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes a fixed screen name on every resume, so returning to this screen from another one
        // calls it again.
        AppPixel.setScreenName(this, "TermsActivity");
    }

    @Override
    protected void onDestroy() {
        // Removes every pending check, including the self-reposting one, so no runnable looks up
        // views after the activity is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate.
        switch (item.getItemId()) {
            case android.R.id.home:
                // The hasExtra and null checks run before equals, so a missing or null extra just
                // finishes the screen. Only the exact value "landing" opens LandingActivity first.
                if(getIntent().hasExtra("comeFrom") && getIntent().getStringExtra("comeFrom") != null && getIntent().getStringExtra("comeFrom").equals("landing")) {
                    startActivity(new Intent(this, LandingActivity.class));
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key finishes directly and does not take the LandingActivity path that
        // the up arrow can take.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // The Configuration from getConfiguration is changed in place. Any scale such as 1.3 set
        // in system settings is forced back to 1, so sp text sizes on this screen do not follow
        // the user's font size. This runs on every getResources call, including each lookup in
        // initTerms.
        if (config.fontScale != 1) {//非默认值
            config.fontScale = 1.0f;
            // Pushes the changed configuration back to the Resources object so its display metrics
            // reflect the font scale of 1.
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
