/*
 * Wraps the view tree inflated from the activity_share_comment layout, giving typed fields for its
 * named views. inflate creates the tree and passes it to bind, which resolves each required view
 * below the root in a fixed order. bind reports the first missing id with a NullPointerException
 * and otherwise builds the instance through the private constructor. Unlike the other views,
 * parentLayout is not searched for: it is the root view itself, so it and getRoot refer to the
 * same object.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;
import com.melvetra.app.content.customView.OutlineTextView;

public final class ActivityShareCommentBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final CardView cvStep1Button;

    public final CardView cvStep2Button;

    public final EditText etName;

    public final TextView myToolbarTitle;

    /**
     * Set in bind by casting the root rather than by id lookup, so it can never be the view
     * reported as missing.
     */
    public final RelativeLayout parentLayout;

    public final RelativeLayout rlContent;

    public final Toolbar toolbar;

    /**
     * The app's OutlineTextView; a plain TextView under this id would fail the cast at lookup in
     * bind.
     */
    public final OutlineTextView tvHeader1;

    public final TextView tvHeader2;

    public final TextView tvHeader3;

    public final TextView tvStep1Button;

    public final TextView tvStep1Header;

    public final TextView tvStep2Button;

    public final TextView tvStep2Header;

    public final TextView tvStep3Header;

    /**
     * Private, reached only from bind. Several TextView parameters sit side by side, so any
     * reordering here must be mirrored in bind's call, or fields would silently receive the wrong
     * views.
     */
    private ActivityShareCommentBinding(RelativeLayout rootView, CardView cvStep1Button,
            CardView cvStep2Button, EditText etName, TextView myToolbarTitle,
            RelativeLayout parentLayout, RelativeLayout rlContent, Toolbar toolbar,
            OutlineTextView tvHeader1, TextView tvHeader2, TextView tvHeader3, TextView tvStep1Button,
            TextView tvStep1Header, TextView tvStep2Button, TextView tvStep2Header,
            TextView tvStep3Header) {
        this.rootView = rootView;
        this.cvStep1Button = cvStep1Button;
        this.cvStep2Button = cvStep2Button;
        this.etName = etName;
        this.myToolbarTitle = myToolbarTitle;
        this.parentLayout = parentLayout;
        this.rlContent = rlContent;
        this.toolbar = toolbar;
        this.tvHeader1 = tvHeader1;
        this.tvHeader2 = tvHeader2;
        this.tvHeader3 = tvHeader3;
        this.tvStep1Button = tvStep1Button;
        this.tvStep1Header = tvStep1Header;
        this.tvStep2Button = tvStep2Button;
        this.tvStep2Header = tvStep2Header;
        this.tvStep3Header = tvStep3Header;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root is returned unattached and without parent-derived
     * LayoutParams.
     */
    public static ActivityShareCommentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityShareCommentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout root rather than parent, and
        // attaching happens below. parent must therefore be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_share_comment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws a NullPointerException naming the first missing id in lookup order. A view found
     * under an id but of a different class throws a ClassCastException at its assignment instead.
     */
    public static ActivityShareCommentBinding bind(View rootView) {
        int id;
        // break missingId leaves this block with id still holding the failed lookup's id and skips
        // the return.
        missingId: {
            id = R.id.cvStep1Button;
            CardView cvStep1Button = ViewBindings.findChildViewById(rootView, id);
            if (cvStep1Button == null) {
                break missingId;
            }

            id = R.id.cvStep2Button;
            CardView cvStep2Button = ViewBindings.findChildViewById(rootView, id);
            if (cvStep2Button == null) {
                break missingId;
            }

            id = R.id.etName;
            EditText etName = ViewBindings.findChildViewById(rootView, id);
            if (etName == null) {
                break missingId;
            }

            id = R.id.my_toolbar_title;
            TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (myToolbarTitle == null) {
                break missingId;
            }

            // No id is set or checked here. id keeps the my_toolbar_title value, but that lookup
            // has already succeeded, and each later lookup sets its own id before it can fail. The
            // cast throws a ClassCastException if rootView is not a RelativeLayout, before the
            // remaining lookups run.
            RelativeLayout parentLayout = (RelativeLayout) rootView;

            id = R.id.rlContent;
            RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
            if (rlContent == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvHeader1;
            OutlineTextView tvHeader1 = ViewBindings.findChildViewById(rootView, id);
            if (tvHeader1 == null) {
                break missingId;
            }

            id = R.id.tvHeader2;
            TextView tvHeader2 = ViewBindings.findChildViewById(rootView, id);
            if (tvHeader2 == null) {
                break missingId;
            }

            id = R.id.tvHeader3;
            TextView tvHeader3 = ViewBindings.findChildViewById(rootView, id);
            if (tvHeader3 == null) {
                break missingId;
            }

            id = R.id.tvStep1Button;
            TextView tvStep1Button = ViewBindings.findChildViewById(rootView, id);
            if (tvStep1Button == null) {
                break missingId;
            }

            id = R.id.tvStep1Header;
            TextView tvStep1Header = ViewBindings.findChildViewById(rootView, id);
            if (tvStep1Header == null) {
                break missingId;
            }

            id = R.id.tvStep2Button;
            TextView tvStep2Button = ViewBindings.findChildViewById(rootView, id);
            if (tvStep2Button == null) {
                break missingId;
            }

            id = R.id.tvStep2Header;
            TextView tvStep2Header = ViewBindings.findChildViewById(rootView, id);
            if (tvStep2Header == null) {
                break missingId;
            }

            id = R.id.tvStep3Header;
            TextView tvStep3Header = ViewBindings.findChildViewById(rootView, id);
            if (tvStep3Header == null) {
                break missingId;
            }

            // This cast repeats the one made for parentLayout, so the first constructor argument
            // and parentLayout are the same object.
            return new ActivityShareCommentBinding((RelativeLayout) rootView, cvStep1Button,
                    cvStep2Button, etName, myToolbarTitle, parentLayout, rlContent, toolbar,
                    tvHeader1, tvHeader2, tvHeader3, tvStep1Button, tvStep1Header, tvStep2Button,
                    tvStep2Header, tvStep3Header);
        }
        // The resource name, such as com.melvetra.app:id/etName, identifies the first missing view in
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
