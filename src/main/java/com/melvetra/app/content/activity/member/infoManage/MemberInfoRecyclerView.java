/*
 * Shows member profile fields as a single-column list, choosing the field keys from one of three
 * listing modes. Callers set the public fields title, displayData, editData and
 * onItemClickListener, and call setListingType to build the key list. They then call reloadData,
 * which copies all of that into an InfoGridAdapter and refreshes it. A "race" row appears only
 * when AccountHelper's showRace flag is set at the time the listing type is set.
 */
package com.melvetra.app.content.activity.member.infoManage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.content.module.Member;

import java.util.ArrayList;

public class MemberInfoRecyclerView extends RecyclerView {

    /**
     * Starts at -1, which matches none of the three mode constants, so setListingType must run
     * before reloadData.
     */
    private int listingType = -1;
    public GridLayoutManager gridLayoutManager;

    public static final int kProfileListingType_Register = 0;
    public static final int kProfileListingType_EditProfile = 1;
    public static final int kProfileListingType_ViewProfile = 2;

    public OnItemClickListener onItemClickListener;
    public InfoGridAdapter infoGridAdapter = null;

    /**
     * Replaced with a new list on every setListingType call and null before the first one.
     */
    public ArrayList<String> memberKeys;

    /**
     * Both Member fields are passed to the adapter by reference on each reloadData, so a caller
     * may point them at the same object.
     */
    public Member displayData;
    public Member editData;

    public String title;


    public MemberInfoRecyclerView(Context context) {
        super(context);
        MemberInfoRecyclerView.this.init();
    }

    public MemberInfoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MemberInfoRecyclerView.this.init();
    }

    public MemberInfoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MemberInfoRecyclerView.this.init();
    }

    private void init() {
        MemberInfoRecyclerView.this.setNestedScrollingEnabled(false);

        int padding = 0;
        MemberInfoRecyclerView.this.setPadding(padding, padding, padding, padding);

        // With one span and a lookup that always returns 1, every item fills its row, so the grid
        // acts as a plain vertical list.
        MemberInfoRecyclerView.this.gridLayoutManager = new GridLayoutManager(MemberInfoRecyclerView.this.getContext(), 1);

        MemberInfoRecyclerView.this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        MemberInfoRecyclerView.this.setLayoutManager(MemberInfoRecyclerView.this.gridLayoutManager);
    }


    public interface OnItemClickListener {
        void onItemInfoClicked(View view, String key);
    }


    /**
     * Rebuilds the key list from scratch, and an unknown mode leaves it empty. For example,
     * Register with showRace false gives 7 keys, from occupation to interest. With showRace true
     * it gives 8, with race inserted after religion.
     */
    public void setListingType(int listingType) {
        MemberInfoRecyclerView.this.listingType = listingType;

        MemberInfoRecyclerView.this.memberKeys = new ArrayList<>();

        // Read once per call, so a change to the flag shows only after setListingType runs again.
        boolean showRace = AccountHelper.SharedHelper(MemberInfoRecyclerView.this.getContext()).showRace;

        if (listingType == MemberInfoRecyclerView.kProfileListingType_Register) {
            MemberInfoRecyclerView.this.memberKeys.add("occupation");
            MemberInfoRecyclerView.this.memberKeys.add("bloodType");
            MemberInfoRecyclerView.this.memberKeys.add("religion");
            if (showRace) {
                MemberInfoRecyclerView.this.memberKeys.add("race");
            }
            MemberInfoRecyclerView.this.memberKeys.add("educationLevel");
            MemberInfoRecyclerView.this.memberKeys.add("height");
            MemberInfoRecyclerView.this.memberKeys.add("personality");
            MemberInfoRecyclerView.this.memberKeys.add("interest");

        } else if (MemberInfoRecyclerView.this.listingType == MemberInfoRecyclerView.kProfileListingType_EditProfile) {
            MemberInfoRecyclerView.this.memberKeys.add("birthday");
            MemberInfoRecyclerView.this.memberKeys.add("email");
            MemberInfoRecyclerView.this.memberKeys.add("bloodType");
            MemberInfoRecyclerView.this.memberKeys.add("religion");
            if (showRace) {
                MemberInfoRecyclerView.this.memberKeys.add("race");
            }
            MemberInfoRecyclerView.this.memberKeys.add("educationLevel");
            MemberInfoRecyclerView.this.memberKeys.add("height");
            MemberInfoRecyclerView.this.memberKeys.add("personality");
            MemberInfoRecyclerView.this.memberKeys.add("interest");

        } else if (MemberInfoRecyclerView.this.listingType == MemberInfoRecyclerView.kProfileListingType_ViewProfile) {
            MemberInfoRecyclerView.this.memberKeys.add("height");
            MemberInfoRecyclerView.this.memberKeys.add("personality");
            MemberInfoRecyclerView.this.memberKeys.add("horoscope");
            MemberInfoRecyclerView.this.memberKeys.add("bloodType");
            MemberInfoRecyclerView.this.memberKeys.add("interest");
            MemberInfoRecyclerView.this.memberKeys.add("educationLevel");
            MemberInfoRecyclerView.this.memberKeys.add("religion");
            if (showRace) {
                MemberInfoRecyclerView.this.memberKeys.add("race");
            }
        }
    }

    /**
     * The adapter is created on the first call with the mode current then. Later calls reuse it
     * and overwrite its listener, title, keys, data and mode, so every field set since the last
     * call takes effect.
     */
    public void reloadData() {
        if (MemberInfoRecyclerView.this.infoGridAdapter == null) {
            MemberInfoRecyclerView.this.infoGridAdapter = new InfoGridAdapter(MemberInfoRecyclerView.this.listingType);
        }
        MemberInfoRecyclerView.this.infoGridAdapter.setOnItemClickListener(MemberInfoRecyclerView.this.onItemClickListener);
        MemberInfoRecyclerView.this.infoGridAdapter.title = MemberInfoRecyclerView.this.title;
        MemberInfoRecyclerView.this.infoGridAdapter.memberKeys = MemberInfoRecyclerView.this.memberKeys;
        MemberInfoRecyclerView.this.infoGridAdapter.displayData = MemberInfoRecyclerView.this.displayData;
        MemberInfoRecyclerView.this.infoGridAdapter.editData = MemberInfoRecyclerView.this.editData;
        MemberInfoRecyclerView.this.infoGridAdapter.listingType = MemberInfoRecyclerView.this.listingType;

        // notifyDataSetChanged refreshes a reused adapter, and setAdapter attaches it, which on
        // the first call makes the rows appear.
        MemberInfoRecyclerView.this.infoGridAdapter.notifyDataSetChanged();
        MemberInfoRecyclerView.this.setAdapter(MemberInfoRecyclerView.this.infoGridAdapter);
    }
}
