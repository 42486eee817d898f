/*
 * Shows one page of an image browser: the photo is loaded with Glide into a PhotoView, blurred
 * under a lock overlay while the page is marked hidden, and an optional description appears as a
 * truncated first line that can be expanded and collapsed with an animation. newInstance stores
 * the inputs in the arguments Bundle, onCreate reads them back and creates the PhotoRequest, and
 * onCreateView binds the views and calls reload, which sets up both the image and the description.
 * Tapping the lock either confirms spending unlock quota through PhotoRequest or opens the payment
 * plan screen. A matching unlock callback clears the hidden flag, takes the returned photo URL and
 * calls reload again. The description is measured on a hidden TextView after layout, and the
 * fields isExpand and dotPosition are shared between that layout listener and the expand and
 * collapse methods.
 */
package com.melvetra.app.framework.imageBrowser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.managephoto.MemberPhotoFragment;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.PopupOrRedirectHelper;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.PhotoRequest;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImagePageFragment extends BaseFragment implements PhotoRequest.Delegate {
	public static final String ARG_PAGE = "page";

	private int mPageNumber;
	private boolean mIsHide;
	public PhotoView mImageView;
	private Context mContext;

	private String mPhotoURL;
	private String mDesc;

	private int placeholderImage = R.drawable.image_placeholder;
	private int errorImage = R.drawable.image_placeholder;
	private String pkey = "";
	private PhotoRequest mPhotoRequest;
	private boolean isReferrerDialogClosed = true;

	private RelativeLayout viewLock;
	private LinearLayout llDesc;
	private TextView tvDesc;
	private TextView tvDescMore;
	private TextView tvDescHidden;

	/**
	 * Packs the page index, URL, hidden flag and description into the arguments Bundle so onCreate
	 * can read them back after the fragment is recreated; pkey stays "" unless the longer overload
	 * is used.
	 */
	public static ImagePageFragment newInstance(int page, String url,boolean isHide,String desc) {
		ImagePageFragment fragment = new ImagePageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		args.putString("url", url);
		args.putBoolean("isHide", isHide);
		args.putString("mDesc", desc);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Placeholder, error image and pkey are set on the fields and also stored in the arguments
	 * Bundle, so onCreate restores them when the system recreates the fragment. mDesc is also
	 * set on the field here.
	 */
	public static ImagePageFragment newInstance(int page, String pkey, String url,boolean isHide,String desc, int placeholderImage, int errorImage) {
		// Calls the shorter overload first so the arguments Bundle exists before the extra keys
		// are put into it.
		ImagePageFragment fragment = ImagePageFragment.newInstance(page, url,isHide,desc);
		fragment.placeholderImage = placeholderImage;
		fragment.errorImage = errorImage;
		fragment.pkey = pkey;
		fragment.mDesc = desc;
		fragment.getArguments().putString("pkey", pkey);
		fragment.getArguments().putInt("placeholderImage", placeholderImage);
		fragment.getArguments().putInt("errorImage", errorImage);
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPageNumber = getArguments().getInt(ARG_PAGE);
		mPhotoURL = getArguments().getString("url");
		mIsHide = getArguments().getBoolean("isHide",false);
		mDesc = getArguments().getString("mDesc");
		// The two-argument getString and getInt calls fall back to the current field defaults when
		// the shorter newInstance created this fragment.
		pkey = getArguments().getString("pkey", pkey);
		placeholderImage = getArguments().getInt("placeholderImage", placeholderImage);
		errorImage = getArguments().getInt("errorImage", errorImage);
		// Each page owns its PhotoRequest with itself as delegate, so unlock results and errors
		// arrive in didPhotoRequest_UnlockPrivatePhoto and didPhotoRequest_Error.
		mPhotoRequest = new PhotoRequest(getContext());
		mPhotoRequest.mDelegate = this;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_image_browser_page, container, false);
		// mContext is the hosting activity; didPhotoRequest_Error later casts it to Activity and
		// the payment intent uses it.
		mContext = this.getActivity();

		//Photo
		viewLock = rootView.findViewById(R.id.viewLock);
		mImageView = rootView.findViewById(R.id.imageView);
		llDesc = rootView.findViewById(R.id.llDesc);
		tvDesc = rootView.findViewById(R.id.tvDesc);
		tvDescMore = rootView.findViewById(R.id.tvDescMore);
		tvDescHidden = rootView.findViewById(R.id.tvDescHidden);

		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		viewLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With quota left, a confirmation alert is shown and the return below skips the
				// payment screen; otherwise the payment plan opens.
				if (AppGlobal.unlockQuotaLeft > 0) {
					// Has quota left for unblur the private photo
					AppAlertView alertView = new AppAlertView(getContext());
					alertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));

					// The message is formatted with the remaining quota and the gender word
					// opposite to the member's own (the male word when the member is female).
					String message =
							getResources().getString(R.string.promo_code_remainder,
									String.valueOf(AppGlobal.unlockQuotaLeft),
									AppGlobal.mMember().isFemale() ? getResources().getString(R.string.general_male) : getResources().getString(R.string.general_female));

					SpannableString desc = new SpannableString(message);
					// Colors the two characters that run from 18 to 16 characters before the end
					// of the formatted message, so the colored part moves with the length of the
					// string's tail.
					desc.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.promo_code_desc)), message.length() - 18, message.length() - 16, 0);
					alertView.addMessage(desc);

					alertView.addButton(getResources().getString(R.string.general_cancel), null);
					// Confirming sends the unlock request for this page's pkey; the result comes
					// back asynchronously through the delegate.
					alertView.addButton(getResources().getString(R.string.general_confirm), v -> {
						mPhotoRequest.unlockPrivatePhoto(pkey);
					});
					alertView.setCancelable(false);
					alertView.show();
					return;
				}

				// Jump to premium plan
				Intent intent = new Intent(mContext, PaymentPlanActivity.class);
				intent.putExtra("isPopup", true);
				intent.putExtra("comeFrom", 13);
				startActivity(intent);
				AnimationHelper.intentDialogAnimation(mContext);
			}
		});
		// reload uses the views bound above, so it has to run after every findViewById call.
		reload();

		return rootView;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 208 is handled, and it just marks the referrer dialog closed;
		// ImagePagerAdapter forwards results here.
		switch (requestCode) {
			case 208: {
				isReferrerDialogClosed = true;
				break;
			}
			default:
		}
	}

	/**
	 * Rebuilds the image and description from mPhotoURL, mIsHide and mDesc; it runs on view
	 * creation and again after a successful unlock.
	 */
	private void reload() {

		// Every "_s2" in the URL becomes "_s1" before AppGlobal.getPhotoUrl resolves it; a URL
		// without "_s2" is left unchanged.
		mPhotoURL = mPhotoURL.replace("_s2","_s1");

		// Hidden photos show the lock overlay and load with a blur transformation, radius 60 and
		// sampling 3.
		if (mIsHide) {
			viewLock.setVisibility(View.VISIBLE);
			Glide.with(this)
					.load(AppGlobal.getPhotoUrl(mPhotoURL))
					.transform(new BlurTransformation(60, 3))
					.placeholder(placeholderImage)
					.error(errorImage)
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							// Posting defers the clear and the new load until Glide's failure
							// callback has returned, instead of restarting a request on the same
							// target from inside its own listener; the retry shows a blurred
							// placeholder drawable.
							Handler handler = new Handler();
							handler.post(() -> {
								Glide.with(getContext())
										.clear(mImageView);
								Glide.with(getContext())
										.load(placeholderImage)
										.placeholder(placeholderImage)
										.error(placeholderImage)
										.transform(new BlurTransformation(60, 3))
										.into(mImageView);
							});
							// Returning false lets Glide still put the error drawable on the
							// target as usual.
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							return false;
						}
					})
					.into(mImageView);
		} else {
			// Visible photos hide the overlay and load without blur or a failure listener.
			viewLock.setVisibility(View.GONE);
			Glide.with(this)
					.load(AppGlobal.getPhotoUrl(mPhotoURL))
					.placeholder(placeholderImage)
					.error(errorImage)
					.into(mImageView);
		}

		// Set description
		if (!TextUtils.isEmpty(mDesc)) {
			llDesc.setVisibility(View.VISIBLE);
			// tvDescHidden holds the full text so that its layout supplies the line breaks and the
			// expanded height, while tvDesc shows the shortened version.
			tvDescHidden.setText(mDesc);
			// Pins tvDesc to the height of one line, so only one line shows until it is expanded.
			tvDesc.getLayoutParams().height = getEachLineHeight(tvDesc);

			// Waits for tvDescHidden to be laid out, because getFirstLine returns "" while there
			// is no layout.
			tvDescHidden.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// When the first line is as long as the whole description, the text fits and
					// "more" is hidden; otherwise the first cut is at most 20 characters plus "
					// ...", e.g. a 50-character first line becomes its first 20 characters
					// followed by " ...".
					if (getFirstLine().length() == mDesc.length()) {
						tvDesc.setText(getFirstLine());
						tvDescMore.setVisibility(View.GONE);
					} else {
						tvDesc.setText(getFirstLine().substring(0, Math.min(getFirstLine().length(), 20)) + " ...");
						tvDescMore.setVisibility(View.VISIBLE);
					}

					// Removed after the first pass so the truncation does not run again on every
					// layout.
					tvDescHidden.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					Layout layout = tvDescHidden.getLayout();
					Resources res = Resources.getSystem();
					DisplayMetrics dm = res.getDisplayMetrics();
					if (layout != null && layout.getLineCount() > 0) {
						int lineStart = layout.getLineStart(0);
						int lineEnd = layout.getLineEnd(0);
						for (int i = lineStart; i < lineEnd; i++) {
							if (layout.getPrimaryHorizontal(i) >= dm.widthPixels / 2) {
								dotPosition = i;
								if (getFirstLine().length() != mDesc.length()) {
									tvDesc.setText(getFirstLine().substring(0, i) + " ...");
									tvDescMore.setVisibility(View.VISIBLE);
								}
								return;
							}
						}
					}
				}
			});

			// "More" puts the full text into tvDesc and, once it is laid out, animates it up to
			// tvDescHidden's height, which is the height of the full text.
			tvDescMore.setOnClickListener(v -> {
				tvDesc.setText(mDesc);
				tvDesc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						expandTextView(tvDesc, tvDescHidden.getHeight());
						tvDesc.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
			});

			// Tapping the panel or the text collapses it; collapseTextView ignores the tap when
			// nothing is expanded.
			llDesc.setOnClickListener(v -> collapseTextView(tvDesc, getEachLineHeight(tvDesc)));

			tvDesc.setOnClickListener(v -> collapseTextView(tvDesc, getEachLineHeight(tvDesc)));
		} else {
			llDesc.setVisibility(View.GONE);
		}
	}

	private String getFirstLine() {
		String str = "";
		Layout layout = tvDescHidden.getLayout();
		if (layout != null) {
			int lineStart = layout.getLineStart(0);
			int lineEnd = layout.getLineEnd(0);
			str = tvDescHidden.getText().toString().substring(lineStart, lineEnd);
		}
		str = str.replace("\n", "");
		str = str.replace("\\n", "");
		return str;
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void didPhotoRequest_UnlockPrivatePhoto(String photoPkey, String photo) {

		// A result with an empty pkey or an empty photo is ignored.
		if (TextUtils.isEmpty(photoPkey) || TextUtils.isEmpty(photo)) return;

		// The result is applied only when the pkey matches this page's pkey, ignoring case.
		if (photoPkey.equalsIgnoreCase(pkey)) {
			mIsHide = false;
			mPhotoURL = photo;

			ImageBrowserActivity imageBrowserActivity = (ImageBrowserActivity)getAppCompatActivty();

			// The like view is updated only when an activity is returned.
			if (imageBrowserActivity != null) {
				imageBrowserActivity.setCanLike(photoPkey, true);
				imageBrowserActivity.showLikeView();
			}

			// With mIsHide now false, reload takes the unblurred branch and hides the lock
			// overlay.
			reload();
			// Records the unlock in static lists on MemberPhotoFragment, state that lives beyond
			// this fragment.
			MemberPhotoFragment.unlockPhotoPkey.add(photoPkey);
			MemberPhotoFragment.unlockPhoto.add(photo);
		}
	}

	@Override
	public void didPhotoRequest_Error(PhotoRequest request, int requestType, String serverMessage, ETConnection.ConnectionErrorType connectionErrorType, int errorCode, PopupOrRedirectData popupOrRedirectData, int position, String photoPkey) {
		// A server message is shown only when the popup/redirect helper returns false and the
		// message is non-empty; otherwise nothing more is shown here.
		if (!PopupOrRedirectHelper.show((Activity) mContext, popupOrRedirectData, true, null)) {
			if ((serverMessage != null) && (!serverMessage.isEmpty())) {
				AppGlobal.showAlertConfirmOnly(mContext, AppGlobal.showErrorMeesageWithType(this.mContext, serverMessage, connectionErrorType, this, request, requestType, errorCode), null);
			}
		}
	}

	/**
	 * Character index where the first line was cut at half the screen width; 0 means that cut
	 * never happened, so collapsing falls back to the 20-character cut.
	 */
	private int dotPosition = 0;

	/**
	 * Adds descent minus ascent (ascent is negative) to bottom and rounds up, e.g. ascent -30.2,
	 * descent 7.9 and bottom 8.4 give 46.5, which becomes 47.
	 */
	private int getEachLineHeight(TextView tv) {
		Paint paint = tv.getPaint();
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent + fontMetrics.bottom);
	}

	private int getVisibleLineCount(final TextView textView) {
		final Layout layout = textView.getLayout();
		if (layout == null) {
			return 0;
		}

		// Bottom coordinate of last visible line
		int bottomOfLastVisibleLine = textView.getHeight() + textView.getScrollY();

		// Index of last visible line
		int lastVisibleLineIndex = layout.getLineForVertical(bottomOfLastVisibleLine);

		int visibleLineCount = lastVisibleLineIndex + 1;
		final boolean ellipsized = textView.getEllipsize() != null &&
				layout.getEllipsisCount(lastVisibleLineIndex - 1) > 0;
		if (ellipsized) {
			visibleLineCount--;
		}
		return visibleLineCount;
	}

	/**
	 * Shared by expand and collapse so that repeated taps do not restart an animation that is
	 * already in that state.
	 */
	private boolean isExpand;

	/**
	 * Darkens the panel, stretches it to match the parent, hides "more" and animates the height
	 * from the current value to the target over 500 ms, slowing down toward the end.
	 */
	private void expandTextView(final TextView textView, final int animFinalHeight) {
		if (isExpand) {
			return;
		}
		isExpand = true;

		llDesc.setBackgroundColor(getResources().getColor(R.color.black_color_50));
		llDesc.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		tvDescMore.setVisibility(View.GONE);

		final int origHeight = textView.getHeight();

		final int animStartHeight = origHeight;
		final int animEndHeight = animFinalHeight;

		final ValueAnimator animator = ValueAnimator.ofInt(animStartHeight, animEndHeight);
		animator.setDuration(500);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				final int value = (Integer) valueAnimator.getAnimatedValue();
				// The height is changed on the existing layout params and requestLayout is called,
				// so the view is resized on each animation frame.
				textView.getLayoutParams().height = value;
				textView.requestLayout();
			}
		});
		animator.start();
	}

	/**
	 * Shrinks back to one line, and only after the animation ends restores the truncated text, so
	 * the full text stays visible while it shrinks.
	 */
	private void collapseTextView(final TextView textView, final int endAnimHeight) {
		if (!isExpand) {
			return;
		}
		isExpand = false;

		final int origHeight = textView.getHeight();

		final int animStartHeight = origHeight;
		final int animEndHeight = endAnimHeight;

		final ValueAnimator animator = ValueAnimator.ofInt(animStartHeight, animEndHeight);
		animator.setDuration(500);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				final int value = (Integer) valueAnimator.getAnimatedValue();
				textView.getLayoutParams().height = value;
				textView.requestLayout();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				// Uses the same rule as the first layout: the full first line, a cut at
				// dotPosition, or the 20-character fallback.
				if (getFirstLine().length() == mDesc.length()) {
					tvDesc.setText(getFirstLine());
					tvDescMore.setVisibility(View.GONE);
				} else {
					if (dotPosition == 0) {
						tvDesc.setText(getFirstLine().substring(0, Math.min(getFirstLine().length(), 20)) + " ...");
					} else {
						tvDesc.setText(getFirstLine().substring(0, dotPosition) + " ...");
					}
					tvDescMore.setVisibility(View.VISIBLE);
				}
				llDesc.setBackgroundColor(getResources().getColor(R.color.black_color_50));
				// The panel returns to wrap_content height.
				llDesc.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		});
		animator.start();
	}
}
