/*
 * Sets up a vertical list with even spacing around each row, and binds dating events to it through
 * DatingListAdapter. Callers assign datingDatas, onItemClickListener and placeholderImage, then
 * call reloadData. reloadData pushes these into the adapter, optionally appends a loading marker
 * row, and sets the adapter.
 */
package com.melvetra.app.content.activity.member.Dating;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.R;
import com.melvetra.app.content.module.DatingEvent;

import java.util.ArrayList;

public class MemberDatingRecyclerView extends RecyclerView {
    public LinearLayoutManager linearLayoutManager;
    public DatingListAdapter datingListAdapter;
    public OnItemClickListener onItemClickListener;
    public boolean isRegistration = false;

    public ArrayList<DatingEvent> datingDatas;
    public int placeholderImage;

    public MemberDatingRecyclerView(Context context) {
        super(context);
        init();
    }

    public MemberDatingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MemberDatingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // All spacing comes from one dimension: if it resolves to 30px, min is 3 and dp_4 is 12,
        // so each row gets 12px on every side and the list gets 36px of side padding.
        final float max = getContext().getResources().getDimension(R.dimen.Value_10dp);
        final float min = max / 10;
        final float dp_4 = min * 4;

        setHasFixedSize(true);
        setNestedScrollingEnabled(false);

        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.left = (int) dp_4;
                outRect.right = (int) dp_4;
                outRect.top = (int) dp_4;
                outRect.bottom = (int) dp_4;
            }
        });

        int padding = ((int) dp_4) * 3;
        setPadding(padding, 0, padding, 0);

        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnItemClickListener {
        void onItemDatingJoinClicked(View view, DatingEvent datingEvent);
    }

    public void reloadData(boolean showLoadingImage) {
        if (datingListAdapter == null) {
            // The adapter is created once and reused on later reloads; the listener is reapplied
            // each time so that a changed onItemClickListener takes effect.
            datingListAdapter = new DatingListAdapter();
        }
        datingListAdapter.setOnItemClickListener(onItemClickListener);

        if (showLoadingImage) {
            // Copies into a new list so the marker is never added to datingDatas itself;
            // datingDatas must be non-null here because addAll throws on null.
            final ArrayList<DatingEvent> tempDatas = new ArrayList<>();
            tempDatas.addAll(datingDatas);

            // Marker entry shown by the adapter as a loading indicator
            final DatingEvent loadingEvent = new DatingEvent();
            loadingEvent.eventIcon = "showLoadingImage";

            tempDatas.add(loadingEvent);
            datingListAdapter.datingDatas = tempDatas;

        }else{
            // Without a marker the adapter shares this list, so later edits to datingDatas show up
            // after the next notify.
            datingListAdapter.datingDatas = datingDatas;
        }
        datingListAdapter.placeholderImage = placeholderImage;
        datingListAdapter.notifyDataSetChanged();

        setAdapter(datingListAdapter);
    }

}
