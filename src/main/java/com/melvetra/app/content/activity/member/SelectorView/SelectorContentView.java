package com.melvetra.app.content.activity.member.SelectorView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;

import java.util.ArrayList;

/**
 * Segmented selector: a sliding highlight (viewSelected) sits behind a row of equal-width items,
 * and an optional indicator is pinned to the highlight's bottom centre.
 */
public class SelectorContentView extends RelativeLayout {

    private Drawable containerBackground = null;
    private Drawable viewSelectedBackground = null;
    private Drawable indicatorDrawable = null;
    private float indicatorWidth;
    private float indicatorHeight;

    public RelativeLayout viewSelected;
    public ImageView ivIndicator;
    public SelectorContentViewDelegate delegate;
    public ArrayList<View> item = new ArrayList<>();

    int viewWidth = 0;
    int viewHeight = 0;
    private LinearLayout linearLayout;

    public SelectorContentView(Context context) {
        this(context, null);
    }

    public SelectorContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            // The indices 0 to 4 are positions within R.styleable.SelectorContentView, so
            // reordering that styleable changes which attribute each read gets.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SelectorContentView, defStyleAttr, 0);
            // 获取
            containerBackground = array.getDrawable(0);
            viewSelectedBackground = array.getDrawable(4);
            indicatorWidth = array.getDimension(3, 0f);
            indicatorHeight = array.getDimension(2, 0f);
            indicatorDrawable = array.getDrawable(1);
            // 回收
            array.recycle();

            // 判断
            if (null == containerBackground) {
                // A missing attribute falls back to the default drawable, so init() always has a
                // background to set unless reading the attributes threw.
                containerBackground = ContextCompat.getDrawable(getContext(), R.drawable.bg_selector_view);
            }

            if (null == viewSelectedBackground) {
                viewSelectedBackground = ContextCompat.getDrawable(getContext(), R.drawable.bg_selector_view_selected);
            }

        } catch (Exception e) {
            // The exception is only logged; init() still runs with whatever was read before the
            // failure.
            e.printStackTrace();
        }

        init();
    }

    public void init() {
        setBackground(this.containerBackground);

        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.viewSelected = new RelativeLayout(getContext());
        this.viewSelected.setBackground(this.viewSelectedBackground);
        // viewSelected is added before linearLayout, so RelativeLayout draws the highlight
        // underneath the items.
        addView(viewSelected, containerLayoutParams);

        // 判断是否有指示器
        if (null != indicatorDrawable && indicatorHeight > 0f && indicatorWidth > 0f) {
            LayoutParams indicatorLayoutParams = new LayoutParams(Math.round(indicatorWidth), Math.round(indicatorHeight));
            indicatorLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
            indicatorLayoutParams.addRule(CENTER_HORIZONTAL);

            ivIndicator = new ImageView(getContext());
            ivIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
            ivIndicator.setImageDrawable(indicatorDrawable);
            viewSelected.addView(ivIndicator, indicatorLayoutParams);
        }

        linearLayout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(linearLayout, layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes come from the measure specs, not the measured result, and the row is rebuilt on
        // every measure pass, before the children are measured with the highlight's new width.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        reloadView();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 添加一个item，主动调用reloadView
     */
    public void addItem(String title) {
        addItem(title, 0, 0, 0, null);
    }

    /**
     * 添加一个item
     */
    public void addItem(String title, @DrawableRes int drawableFrontID, @DrawableRes int drawableBehind, int textSize, ColorStateList colors) {

        // The view is inflated without a parent; reloadView supplies its LinearLayout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_custom_tab, null, false);

        ImageView ivTabIconFront = view.findViewById(R.id.ivTabIconFront);
        TextView tvTab = view.findViewById(R.id.tvTab);
        ImageView ivTabIconBack = view.findViewById(R.id.ivTabIconBack);

        // A resource id of 0 means no icon, so the view is hidden.
        if (drawableFrontID == 0) {
            ivTabIconFront.setVisibility(GONE);
        } else {
            ivTabIconFront.setVisibility(VISIBLE);
            Glide.with(ivTabIconFront).load(drawableFrontID).into(ivTabIconFront);
        }

        if (drawableBehind == 0) {
            ivTabIconBack.setVisibility(GONE);
        } else {
            ivTabIconBack.setVisibility(VISIBLE);
            Glide.with(ivTabIconBack).load(drawableBehind).into(ivTabIconBack);
        }

        if (colors != null) {
            tvTab.setTextColor(colors);
        }
        tvTab.setText(title);

        // A textSize of 0 or less keeps the layout's size; otherwise the value is in sp.
        if (textSize > 0) {
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time. A view no longer in the list gives -1,
                // which setSelected ignores, but the delegate still receives -1.
                final int index = item.indexOf(v);

                setSelected(index);

                if (null != delegate) {
                    delegate.didSelectorContentViewSelected(SelectorContentView.this, index);
                }
            }
        });
        item.add(view);
        reloadView();
    }

    /**
     * Only toggles the selected state of each item's text; the highlight does not move.
     */
    public void setTabSelected(int position) {
        for (int i = 0; i < item.size(); i++) {
            View view = item.get(i);
            TextView textView = view.findViewById(R.id.tvTab);
            if (i == position) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }

    }

    /**
     * 删除所有的item
     */
    public void removeAllItem() {
        // Only clears the list; the row keeps showing the old views until reloadView runs.
        item.clear();
    }


    /**
     * 改变选中的item
     */
    public void setSelected(float index) {
        // index 不能为负数
        if (index < 0) {
            return;
        }
        // index 不能 超过item的数量
        if (index > item.size() - 1) {
            return;
        }
        // Integer division happens first. With viewWidth 1000 and 3 items, index 1.5 gives 333 *
        // 1.5 = 499.5. A duration of 0 moves the highlight at once.
        float translationX = (viewWidth / item.size()) * index;
        if (index == item.size() - 1) {
            // The last item snaps to the right edge: 1000 - 333 = 667 rather than 666.
            translationX = viewWidth - (viewWidth / item.size());
        }
        viewSelected.animate()
                .setDuration(0)
                .translationX(translationX);
    }

    /**
     * 改变选中的item
     */
    public void setSelected(int index) {
        // index 不能为负数
        if (index < 0) {
            return;
        }
        // index 不能 超过item的数量
        if (index > item.size() - 1) {
            return;
        }
        // With viewWidth 1000 and 3 items: index 1 gives 333, and index 2 gives 667 via the
        // last-item rule below.
        int translationX = (viewWidth / item.size()) * index;
        if (index == item.size() - 1) {
            translationX = viewWidth - (viewWidth / item.size());
        }
        viewSelected.animate()
                .setDuration(250)
                .translationX(translationX);
    }

    /**
     * 刷新界面
     */
    public void reloadView() {

        // Views are detached first, because a view can have only one parent before it is re-added.
        linearLayout.removeAllViews();
        // The weight sum equals the item count, so each item with weight 1 gets an equal share.
        linearLayout.setWeightSum(item.size());
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        for (View view : item) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                linearLayout.addView(textView, layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                linearLayout.addView(view, layoutParams);
            }
        }

        // 确定选中背景大小
        viewSelected.getLayoutParams().width = viewWidth / item.size();

    }

    public void showUnreadDot(int position, boolean isShow) {
        if (position < 0 || position >= item.size()) {
            return;
        }
        View view = item.get(position);
        // The item layout must contain ivUnreadDot.
        View ivUnreadDot = view.findViewById(R.id.ivUnreadDot);
        ivUnreadDot.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Derives the index from the highlight's translation. Before the first measure it returns 0,
     * and mid-animation it returns the nearest index. Example: 667 / 333 = 2.003, which rounds to
     * 2.
     */
    public int getSelectedIndex() {
        if (viewWidth <= 0) {
            return 0;
        }
        int itemWidth = viewWidth / item.size();
        return Math.round(viewSelected.getTranslationX() / itemWidth);
    }


    public interface SelectorContentViewDelegate {
        /**
         * 当某一项被点击时回调
         */
        void didSelectorContentViewSelected(SelectorContentView selectorContentView, int index);
    }

}
