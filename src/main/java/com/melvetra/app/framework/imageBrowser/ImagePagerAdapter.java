/*
 * Gives a ViewPager one ImagePageFragment for each Photo in the list through
 * FragmentStatePagerAdapter, passing the photo's pkey, URL, hidden flag and description along with
 * the placeholder and error drawables. The most recently created fragment is kept so that activity
 * results can be forwarded to it.
 */
package com.melvetra.app.framework.imageBrowser;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvetra.app.R;
import com.melvetra.app.content.module.Photo;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
	private int placeholderImage = R.drawable.image_placeholder;
	private int errorImage = R.drawable.image_placeholder;
	private ArrayList<Photo> photoArrayList;
	private ImagePageFragment mFragment;

	/**
	 * The raw list is kept as it is; getItem reads its elements as Photo, and getCount reads its
	 * size on every call.
	 */
	public ImagePagerAdapter(FragmentManager fm, ArrayList urls) {
		super(fm);
		photoArrayList = urls;
	}

	public ImagePagerAdapter(FragmentManager fm, ArrayList urls, int placeholderImage, int errorImage) {
		this(fm, urls);
		this.placeholderImage = placeholderImage;
		this.errorImage = errorImage;
	}

	@Override public int getCount() {
		return photoArrayList.size();
	}

	/**
	 * Forwards to the fragment last returned by getItem and does nothing if getItem has not run
	 * yet.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mFragment != null)
			mFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override public Fragment getItem(int position) {
		Photo photo = photoArrayList.get(position);

		mFragment = ImagePageFragment.newInstance(position, photo.mPkey,photo.mPhotoURL,photo.mIsHide,photo.mDesc, placeholderImage, errorImage);
		return mFragment;
	}

	@Override public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
