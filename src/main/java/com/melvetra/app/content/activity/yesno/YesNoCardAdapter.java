/*
 * Backs a stack of member cards, one per entry in memberList. Each card is inflated once and then
 * reused through a ViewHolder kept in the view's tag. Every bind fills in the name and age, shows
 * or hides the long text, and rebuilds the photo pager through ViewHolder.setPhotos. Touch paging
 * on the pager is switched off, so the visible photo changes only through backPhoto and nextPhoto.
 * Those two methods share currentPage and the holder's own copy of the photo URLs with setPhotos,
 * which resets both on each bind.
 */
package com.melvetra.app.content.activity.yesno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Member;

import java.util.ArrayList;
import java.util.List;

public class YesNoCardAdapter extends BaseAdapter {

    /**
     * The caller's list is held as is, not copied, and getCount and getView read it directly, so
     * changes to it show up on the next redraw of the adapter.
     */
    public List<Member> memberList;
    private Context context;
    private LayoutInflater inflater;
    private boolean ynShowMainPhotoOnly;

    public YesNoCardAdapter(List<Member> apps, Context context, boolean ynShowMainPhotoOnly) {
        memberList = apps;
        this.context = context;
        this.ynShowMainPhotoOnly = ynShowMainPhotoOnly;
        // The inflater is fetched once here and reused by every getView call.
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return memberList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the Member, so callers that need the
        // member must read memberList themselves.
        return position;


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no view to reuse. All child lookups happen only in
        // this branch, and the holder is stored as the tag so that later binds of the same view
        // can skip findViewById.
        if(convertView == null){
            convertView=inflater.inflate(R.layout.item_yes_no_card,parent,false);
            holder=new ViewHolder();
            holder.DataText_Name = (TextView) convertView.findViewById(R.id.tvName);
            holder.DataText_Location = (TextView) convertView.findViewById(R.id.tvLocation);
            holder.ivLeftIndicator = (ImageView)convertView.findViewById(R.id.item_swipe_left_indicator);
            holder.ivRightIndicator = (ImageView)convertView.findViewById(R.id.item_swipe_right_indicator);
            holder.ivPhoto = convertView.findViewById(R.id.ivPhoto);
            // Raises both swipe indicators above their sibling views, so they draw on top of the
            // photo.
            holder.ivRightIndicator.bringToFront();
            holder.ivLeftIndicator.bringToFront();

            convertView.setTag(holder);

            holder.ivShadow = convertView.findViewById(R.id.ivShadow);
            holder.rlLeft = convertView.findViewById(R.id.rlLeft);
            holder.rlRight = convertView.findViewById(R.id.rlRight);
            holder.pager = convertView.findViewById(R.id.viewPager);
            // With touch input off, the pager moves only through setCurrentItem calls in backPhoto
            // and nextPhoto, which keeps currentPage in step with the page shown.
            holder.pager.setUserInputEnabled(false);
            holder.selectorView = convertView.findViewById(R.id.selectorView);
            holder.selectorView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_selector_view_yesno));
            holder.selectorView.viewSelected.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_selector_view_selected_yesno));

        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        // Runs for new and reused views alike, so a reused card never keeps the previous member's
        // photo position or selector dots.
        holder.setPhotos(context, memberList.get(position).photos, ynShowMainPhotoOnly);
        //获取数据

        String mYesNoLongText = memberList.get(position).mYesNoLongText;
        holder.DataText_Name.setText(memberList.get(position).getFormattedNameAndAge(context));

        // When the text fails the check, the view is set to GONE rather than cleared, so a reused
        // card never shows the previous member's text.
        if ( GeneralHelper.isValidString(mYesNoLongText)) {
            holder.DataText_Location.setVisibility(View.VISIBLE);
            holder.DataText_Location.setText(mYesNoLongText);
        }else {
            holder.DataText_Location.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class ViewHolder{

        private ImageView ivShadow, cardImage;

        private TextView DataText_Name, DataText_Location;
        private ImageView ivRightIndicator,ivLeftIndicator;
        private RelativeLayout rlLeft, rlRight;
        private ImageView ivPhoto;
        private SelectorContentView selectorView;
        private ViewPager2 pager;
        private LinearLayout viewSelected;
        /**
         * The index of the page shown in the pager. It is reset to 0 by setPhotos and moved only
         * by backPhoto and nextPhoto.
         */
        private int currentPage = 0;
        /**
         * The holder's own copy of the URLs, which gives nextPhoto its upper bound.
         */
        private ArrayList<String> photos = new ArrayList<>();

        public void backPhoto() {
            // At page 0 this does nothing, so the index never goes negative.
            if (currentPage > 0) {
                currentPage--;
                pager.setCurrentItem(currentPage, true);
            }
        }

        public void nextPhoto() {
            // With 3 photos, currentPage goes 0 to 1 to 2 and then stops, because 2 < 2 fails.
            // With no photos the bound is -1, so the index never moves.
            if (currentPage < photos.size() - 1) {
                currentPage++;
                pager.setCurrentItem(currentPage, true);
            }
        }

        public void setPhotos(Context context, ArrayList<String> photos, boolean ynShowMainPhotoOnly) {
            this.photos.clear();
            currentPage = 0;
            // Clears the old dots before one empty item is added per photo below, so the dot count
            // matches this member's photos.
            selectorView.removeAllItem();

            final ArrayList<Fragment> fragments = new ArrayList<>();
            // A new pager adapter is set only when there is at least one photo.
            if (photos != null && photos.size() > 0) {
                for (String photo : photos) {
                    this.photos.add(photo);
                    selectorView.addItem("");
                    fragments.add(YesNoCardViewPagerFragment.newInstance(photo));
                }

                // The context must be an AppCompatActivity, or this cast throws
                // ClassCastException. Its fragment manager and lifecycle drive the page fragments.
                AppCompatActivity activity = (AppCompatActivity) context;
                FragmentManager manager = activity.getSupportFragmentManager();
                // createFragment hands back the fragments already built in the loop above, by
                // position, so page n shows photos[n].
                pager.setAdapter(new FragmentStateAdapter(manager,activity.getLifecycle()) {
                    @NonNull
                    @Override
                    public Fragment createFragment(int position) {
                        return fragments.get(position);
                    }

                    @Override
                    public int getItemCount() {
                        return fragments.size();
                    }
                });
            }
            // The dots are hidden for zero or one photo, or in main-photo-only mode. For example,
            // 3 photos with the flag false gives visible dots, rebuilt by reloadView.
            if (this.photos.size() <= 1 || ynShowMainPhotoOnly) {
                selectorView.setVisibility(View.GONE);
            }
            else {
                selectorView.setVisibility(View.VISIBLE);
                selectorView.reloadView();
            }
        }
    }
}
