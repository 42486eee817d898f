/*
 * Wraps the view tree inflated from the activity_settings layout and holds a typed reference to
 * each named view in it, so callers read fields instead of searching by id. Both inflate overloads
 * create the tree and hand it to bind. bind looks up every required view below the root, stops at
 * the first one not found, and otherwise passes all of them to the private constructor in one
 * call. Once built, the object's references are fixed: the fields are final, and getRoot returns
 * the same view that bind received. The layout's ids and view classes must match these lookups,
 * since a missing id or a different class fails at bind time.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.setting.SettingsListingView;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing this
 * layout's other views.
 */
public final class ActivitySettingsBinding implements ViewBinding {
    /**
     * bind casts the view it receives to RelativeLayout before storing it here, so this always
     * holds that class.
     */
    private final RelativeLayout rootView;

    /**
     * Each public field is resolved once in bind from the resource id of nearly the same name:
     * underscores are dropped, and a lowercase letter that follows one is capitalised. For
     * example, tvNotiContent_3_1 becomes tvNotiContent31 and my_toolbar_title becomes
     * myToolbarTitle.
     */
    public final ImageView ivEmailHeader;

    public final ImageView ivNotiHeader;

    public final ImageView ivOtherHeader;

    /**
     * These four fields are typed as the app's SettingsListingView. If the layout puts those ids
     * on another view class, bind throws a ClassCastException for them instead of returning.
     */
    public final SettingsListingView llAppIcon;

    public final SettingsListingView llEmail;

    public final SettingsListingView llNoti;

    public final SettingsListingView llOther;

    public final TextView myToolbarTitle;

    public final RelativeLayout rlAppIconHeader;

    public final RelativeLayout rlEmailHeader;

    public final RelativeLayout rlNotiHeader;

    public final RelativeLayout rlOtherHeader;

    public final Toolbar toolbar;

    public final TextView tvAppIconHeader;

    public final TextView tvEmailContent1;

    public final TextView tvEmailContent2;

    public final TextView tvEmailFooter;

    public final TextView tvEmailHeader;

    public final TextView tvNotiContent1;

    public final TextView tvNotiContent2;

    public final TextView tvNotiContent3;

    public final TextView tvNotiContent31;

    public final TextView tvNotiContent32;

    public final TextView tvNotiContent33;

    public final TextView tvNotiContent4;

    public final TextView tvNotiFooter;

    public final TextView tvNotiHeader;

    public final TextView tvOtherContent1;

    public final TextView tvOtherContent2;

    public final TextView tvOtherContent3;

    public final TextView tvOtherContent4;

    public final TextView tvOtherContent5;

    public final TextView tvOtherContent6;

    public final TextView tvOtherFooter;

    public final TextView tvOtherHeader;

    /**
     * Private, so instances come only from bind, which passes only non-null views. The parameter
     * order must match bind's constructor call exactly, because many neighbouring parameters share
     * the TextView type and a swapped pair would still compile.
     */
    private ActivitySettingsBinding(RelativeLayout rootView, ImageView ivEmailHeader,
            ImageView ivNotiHeader, ImageView ivOtherHeader, SettingsListingView llAppIcon,
            SettingsListingView llEmail, SettingsListingView llNoti, SettingsListingView llOther,
            TextView myToolbarTitle, RelativeLayout rlAppIconHeader, RelativeLayout rlEmailHeader,
            RelativeLayout rlNotiHeader, RelativeLayout rlOtherHeader, Toolbar toolbar,
            TextView tvAppIconHeader, TextView tvEmailContent1, TextView tvEmailContent2,
            TextView tvEmailFooter, TextView tvEmailHeader, TextView tvNotiContent1,
            TextView tvNotiContent2, TextView tvNotiContent3, TextView tvNotiContent31,
            TextView tvNotiContent32, TextView tvNotiContent33, TextView tvNotiContent4,
            TextView tvNotiFooter, TextView tvNotiHeader, TextView tvOtherContent1,
            TextView tvOtherContent2, TextView tvOtherContent3, TextView tvOtherContent4,
            TextView tvOtherContent5, TextView tvOtherContent6, TextView tvOtherFooter,
            TextView tvOtherHeader) {
        this.rootView = rootView;
        this.ivEmailHeader = ivEmailHeader;
        this.ivNotiHeader = ivNotiHeader;
        this.ivOtherHeader = ivOtherHeader;
        this.llAppIcon = llAppIcon;
        this.llEmail = llEmail;
        this.llNoti = llNoti;
        this.llOther = llOther;
        this.myToolbarTitle = myToolbarTitle;
        this.rlAppIconHeader = rlAppIconHeader;
        this.rlEmailHeader = rlEmailHeader;
        this.rlNotiHeader = rlNotiHeader;
        this.rlOtherHeader = rlOtherHeader;
        this.toolbar = toolbar;
        this.tvAppIconHeader = tvAppIconHeader;
        this.tvEmailContent1 = tvEmailContent1;
        this.tvEmailContent2 = tvEmailContent2;
        this.tvEmailFooter = tvEmailFooter;
        this.tvEmailHeader = tvEmailHeader;
        this.tvNotiContent1 = tvNotiContent1;
        this.tvNotiContent2 = tvNotiContent2;
        this.tvNotiContent3 = tvNotiContent3;
        this.tvNotiContent31 = tvNotiContent31;
        this.tvNotiContent32 = tvNotiContent32;
        this.tvNotiContent33 = tvNotiContent33;
        this.tvNotiContent4 = tvNotiContent4;
        this.tvNotiFooter = tvNotiFooter;
        this.tvNotiHeader = tvNotiHeader;
        this.tvOtherContent1 = tvOtherContent1;
        this.tvOtherContent2 = tvOtherContent2;
        this.tvOtherContent3 = tvOtherContent3;
        this.tvOtherContent4 = tvOtherContent4;
        this.tvOtherContent5 = tvOtherContent5;
        this.tvOtherContent6 = tvOtherContent6;
        this.tvOtherFooter = tvOtherFooter;
        this.tvOtherHeader = tvOtherHeader;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root comes back unattached and its parent-dependent layout
     * attributes are not turned into LayoutParams.
     */
    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: parent must be non-null whenever attachToParent is true, since it is
     * dereferenced to add the view.
     */
    public static ActivitySettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false even when attaching, because LayoutInflater would then return
        // parent instead of the layout's own root, and bind would search the wrong view. Passing
        // parent still lets the root receive LayoutParams generated by parent, and the attach step
        // is done by hand below.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so if a view is missing, the tree has already been added to
        // parent when the exception is thrown.
        return bind(root);
    }

    /**
     * Also works on a tree inflated elsewhere, as long as its root is a RelativeLayout and it
     * contains every id looked up below.
     */
    public static ActivitySettingsBinding bind(View rootView) {
        // Holds the id of the lookup in progress. When a lookup returns null, the break leaves
        // this set to that id, and the code after the block turns it into the error message.
        int id;
        // A labeled block, not a loop: break missingId jumps past the return straight to the
        // throw. The return is reached only when every lookup has found its view.
        missingId: {
            // Lookups run in this fixed order, so when several views are absent only the first in
            // the sequence is reported. For example, with both ivNotiHeader and toolbar absent,
            // the message names ivNotiHeader.
            id = R.id.ivEmailHeader;
            // findChildViewById searches the views below rootView for the id. The result takes the
            // static type of the variable it is assigned to, so a view of another class with this
            // id throws a ClassCastException here rather than taking the break.
            ImageView ivEmailHeader = ViewBindings.findChildViewById(rootView, id);
            if (ivEmailHeader == null) {
                break missingId;
            }

            id = R.id.ivNotiHeader;
            ImageView ivNotiHeader = ViewBindings.findChildViewById(rootView, id);
            if (ivNotiHeader == null) {
                break missingId;
            }

            id = R.id.ivOtherHeader;
            ImageView ivOtherHeader = ViewBindings.findChildViewById(rootView, id);
            if (ivOtherHeader == null) {
                break missingId;
            }

            id = R.id.llAppIcon;
            SettingsListingView llAppIcon = ViewBindings.findChildViewById(rootView, id);
            if (llAppIcon == null) {
                break missingId;
            }

            id = R.id.llEmail;
            SettingsListingView llEmail = ViewBindings.findChildViewById(rootView, id);
            if (llEmail == null) {
                break missingId;
            }

            id = R.id.llNoti;
            SettingsListingView llNoti = ViewBindings.findChildViewById(rootView, id);
            if (llNoti == null) {
                break missingId;
            }

            id = R.id.llOther;
            SettingsListingView llOther = ViewBindings.findChildViewById(rootView, id);
            if (llOther == null) {
                break missingId;
            }

            id = R.id.my_toolbar_title;
            TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (myToolbarTitle == null) {
                break missingId;
            }

            id = R.id.rlAppIconHeader;
            RelativeLayout rlAppIconHeader = ViewBindings.findChildViewById(rootView, id);
            if (rlAppIconHeader == null) {
                break missingId;
            }

            id = R.id.rlEmailHeader;
            RelativeLayout rlEmailHeader = ViewBindings.findChildViewById(rootView, id);
            if (rlEmailHeader == null) {
                break missingId;
            }

            id = R.id.rlNotiHeader;
            RelativeLayout rlNotiHeader = ViewBindings.findChildViewById(rootView, id);
            if (rlNotiHeader == null) {
                break missingId;
            }

            id = R.id.rlOtherHeader;
            RelativeLayout rlOtherHeader = ViewBindings.findChildViewById(rootView, id);
            if (rlOtherHeader == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvAppIconHeader;
            TextView tvAppIconHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvAppIconHeader == null) {
                break missingId;
            }

            id = R.id.tvEmailContent_1;
            TextView tvEmailContent1 = ViewBindings.findChildViewById(rootView, id);
            if (tvEmailContent1 == null) {
                break missingId;
            }

            id = R.id.tvEmailContent_2;
            TextView tvEmailContent2 = ViewBindings.findChildViewById(rootView, id);
            if (tvEmailContent2 == null) {
                break missingId;
            }

            id = R.id.tvEmailFooter;
            TextView tvEmailFooter = ViewBindings.findChildViewById(rootView, id);
            if (tvEmailFooter == null) {
                break missingId;
            }

            id = R.id.tvEmailHeader;
            TextView tvEmailHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvEmailHeader == null) {
                break missingId;
            }

            id = R.id.tvNotiContent_1;
            TextView tvNotiContent1 = ViewBindings.findChildViewById(rootView, id);
            if (tvNotiContent1 == null) {
                break missingId;
            }

            id = R.id.tvNotiContent_2;
            TextView tvNotiContent2 = ViewBindings.findChildViewById(rootView, id);
            if (tvNotiContent2 == null) {
                break missingId;
            }

            id = R.id.tvNotiContent_3;
            TextView tvNotiContent3 = ViewBindings.findChildViewById(rootView, id);
            if (tvNotiContent3 == null) {
                break missingId;
            }

            // The three _3_x lookups sit between tvNotiContent_3 and tvNotiContent_4, matching
            // their constructor positions right after tvNotiContent3.
            id = R.id.tvNotiContent_3_1;
            TextView tvNotiContent31 = ViewBindings.findChildViewById(rootView, id);
            if (tvNotiContent31 == null) {
                break missingId;
            }

            id = R.id.tvNotiContent_3_2;
            TextView tvNotiContent32 = ViewBindings.findChildViewById(rootView, id);
            if (tvNotiContent32 == null) {
                break missingId;
            }

            id = R.id.tvNotiContent_3_3;
            TextView tvNotiContent33 = ViewBindings.findChildViewById(rootView, id);
            if (tvNotiContent33 == null) {
                break missingId;
            }

            id = R.id.tvNotiContent_4;
            TextView tvNotiContent4 = ViewBindings.findChildViewById(rootView, id);
            if (tvNotiContent4 == null) {
                break missingId;
            }

            id = R.id.tvNotiFooter;
            TextView tvNotiFooter = ViewBindings.findChildViewById(rootView, id);
            if (tvNotiFooter == null) {
                break missingId;
            }

            id = R.id.tvNotiHeader;
            TextView tvNotiHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvNotiHeader == null) {
                break missingId;
            }

            id = R.id.tvOtherContent_1;
            TextView tvOtherContent1 = ViewBindings.findChildViewById(rootView, id);
            if (tvOtherContent1 == null) {
                break missingId;
            }

            id = R.id.tvOtherContent_2;
            TextView tvOtherContent2 = ViewBindings.findChildViewById(rootView, id);
            if (tvOtherContent2 == null) {
                break missingId;
            }

            id = R.id.tvOtherContent_3;
            TextView tvOtherContent3 = ViewBindings.findChildViewById(rootView, id);
            if (tvOtherContent3 == null) {
                break missingId;
            }

            id = R.id.tvOtherContent_4;
            TextView tvOtherContent4 = ViewBindings.findChildViewById(rootView, id);
            if (tvOtherContent4 == null) {
                break missingId;
            }

            id = R.id.tvOtherContent_5;
            TextView tvOtherContent5 = ViewBindings.findChildViewById(rootView, id);
            if (tvOtherContent5 == null) {
                break missingId;
            }

            id = R.id.tvOtherContent_6;
            TextView tvOtherContent6 = ViewBindings.findChildViewById(rootView, id);
            if (tvOtherContent6 == null) {
                break missingId;
            }

            id = R.id.tvOtherFooter;
            TextView tvOtherFooter = ViewBindings.findChildViewById(rootView, id);
            if (tvOtherFooter == null) {
                break missingId;
            }

            // Last lookup; the return below requires this one and every earlier one to have found
            // its view.
            id = R.id.tvOtherHeader;
            TextView tvOtherHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvOtherHeader == null) {
                break missingId;
            }

            // The cast succeeds only when rootView is a RelativeLayout. Otherwise a
            // ClassCastException is thrown here, after every lookup has already succeeded.
            return new ActivitySettingsBinding((RelativeLayout) rootView, ivEmailHeader,
                    ivNotiHeader, ivOtherHeader, llAppIcon, llEmail, llNoti, llOther,
                    myToolbarTitle, rlAppIconHeader, rlEmailHeader, rlNotiHeader, rlOtherHeader,
                    toolbar, tvAppIconHeader, tvEmailContent1, tvEmailContent2, tvEmailFooter,
                    tvEmailHeader, tvNotiContent1, tvNotiContent2, tvNotiContent3, tvNotiContent31,
                    tvNotiContent32, tvNotiContent33, tvNotiContent4, tvNotiFooter, tvNotiHeader,
                    tvOtherContent1, tvOtherContent2, tvOtherContent3, tvOtherContent4,
                    tvOtherContent5, tvOtherContent6, tvOtherFooter, tvOtherHeader);
        }
        // Turns the numeric id into its full resource name, such as
        // com.melvetra.app:id/tvOtherHeader, so the message says which view is absent. The exception
        // is a NullPointerException even though nothing was dereferenced.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
