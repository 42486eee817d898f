/*
 * Runs post operations against the server and passes their results on. A single shared instance is
 * refreshed by getSharedHelper with the caller's context and delegate. Each operation copies the
 * delegate when it starts, so a later getSharedHelper call doesn't redirect earlier answers.
 * Successes update the cached listings held by DataLoader and post NotificationCenter events for
 * other screens; failures call the delegate with false and show the server's redirect or error
 * text. Reports go through ReportHelper, which answers this object as its registered delegate.
 */
package com.melvetra.app.content.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.blog.BlogAddActivity;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Blog;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.ImagePicker.ImagePicker;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.BlogRequest;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.PhotoRequest;
import com.melvetra.app.request.ReportUserRequest;

import java.io.File;
import java.util.Iterator;

/**
 * Shared helper for the post (blog) operations: create, remove, like a post or the photo of a
 * photo post, report a post, and open the create screen. Each operation reports to the Delegate
 * that was current when it started.
 */
public class BlogHelper implements ReportHelper.ReportHelperDelegate {

    /**
     * Every method has an empty default, so a caller overrides only the events it handles.
     */
    public interface Delegate {
        default void createdBlog(boolean isSuccess) {
        }

        default void removedBlog(boolean isSuccess, String blogPkey) {
        }

        default void reportedBlog(boolean isSuccess) {
        }

        /**
         * The like was sent (true) or failed (false); callers undo their optimistic like on false.
         */
        default void likedBlog(boolean isSuccess, String blogPkey) {
        }

        /**
         * A report reason was picked and the post was taken out of the cached listing.
         */
        default void onReportBlogChooseReasonCallback(Blog blog) {
        }

        default void hideLoading() {
        }
    }

    // Post listings that show the member's own posts or all posts.
    private static final String[] OWN_LISTING_KEYS = {
            "BlogListing_AllMember", "BlogListing_AllMemberPrivate",
            "BlogListing_MySelf", "BlogListing_MySelfPublic", "BlogListing_MySelfPrivate"};

    /**
     * Created on the first getSharedHelper call; it registers with ReportHelper only then, so
     * there is a single registration.
     */
    private static BlogHelper sBlogHelper;

    /**
     * Replaced on every getSharedHelper call, including with null.
     */
    public Delegate mDelegate;
    /**
     * Context of the latest non-null getSharedHelper call; used for alerts, requests and starting
     * screens.
     */
    private Context mContext;
    // Set while a report sent from here waits for ReportHelper's answer.
    private boolean mIsReporting = false;
    /**
     * Delegate of the report in progress, kept apart from mDelegate because the answer arrives
     * after other callers may have replaced mDelegate.
     */
    private Delegate mReportDelegate;

    /**
     * Each call makes the given context (for alerts and screens) and delegate the current ones.
     */
    public static BlogHelper getSharedHelper(Context context, Delegate delegate) {
        if (sBlogHelper == null) {
            sBlogHelper = new BlogHelper(context);
        }
        // A null context keeps the previous one, so the helper can be fetched without a context
        // once it exists.
        if (context != null) {
            sBlogHelper.mContext = context;
        }
        sBlogHelper.mDelegate = delegate;
        return sBlogHelper;
    }

    private BlogHelper(Context context) {
        mContext = context;
        // Registers for report answers, which arrive in ReportHelperAddFinish and
        // ReportHelperError.
        ReportHelper.getSharedHelper(context).addDelegate(this);
    }

    /**
     * Opens the screen for a new public post.
     */
    public void openCreateView() {
        Intent intent = new Intent(mContext, BlogAddActivity.class);
        intent.putExtra("type", 0);
        if (!(mContext instanceof Activity)) {
            // A non-activity context needs a new task to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * Posts the text and the optional image (checked and shrunk like other photo uploads).
     * Local problems show an alert and call hideLoading; the server's answer arrives in
     * createdBlog.
     */
    public void createBlog(File imageFile, String content, boolean isPrivate) {
        // Captured now, so the request's answer goes to this delegate even if mDelegate changes
        // meanwhile.
        final Delegate delegate = mDelegate;
        String errorMsg = "";
        // Image data for addBlog; stays null for a text-only post.
        Object imageData = null;
        // Stays 0 when there is no image.
        int rotation = 0;

        if (imageFile != null) {
            // Lowercased so the extension check ignores case, e.g. "Photo.JPG" passes as ".jpg".
            String path = imageFile.getPath().trim().toLowerCase();
            if (!imageFile.exists()) {
                errorMsg = mContext.getResources().getString(R.string.photo_upload_failure_reason_file_not_found);
            } else if (!(path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".gif"))) {
                errorMsg = mContext.getResources().getString(R.string.photo_upload_failure_reason_file_wrong_format);
            } else if (imageFile.length() > (1024 * 1000 * 10)) {
                errorMsg = mContext.getResources().getString(R.string.photo_upload_failure_reason_file_more_than_10mb_faild);
            } else {
                // Files over 1,024,000 bytes come back as a smaller Bitmap; null means unreadable.
                imageData = ImagePicker.resizeImageWithSize(imageFile, 1024 * 1000);
                rotation = ImagePicker.getRotationFromFile(mContext, Uri.fromFile(imageFile));
                if (imageData == null) {
                    errorMsg = mContext.getResources().getString(R.string.photo_upload_failure_reason_file_wrong_format);
                }
            }
        } else if (TextUtils.isEmpty(content == null ? null : content.trim())) {
            errorMsg = mContext.getResources().getString(R.string.g4_blog_add_empty);
        }

        // Only the first failing check in the order above is shown, and no request is sent.
        if (!TextUtils.isEmpty(errorMsg)) {
            showAlert(errorMsg);
            if (delegate != null) {
                delegate.hideLoading();
            }
            return;
        }

        BlogRequest request = new BlogRequest(mContext);
        request.mDelegate = new BlogRequest.Delegate() {
            @Override
            public void didBlogRequest_AddFinished(String message, Blog blog) {
                // The own and all-member listings are marked to reload, so the new post appears in
                // them.
                markOwnListingsForReload();
                // The server's message wins over the default success text.
                String text = !TextUtils.isEmpty(message) ? message : mContext.getResources().getString(R.string.g4_blog_add_success);
                // A toast, because the create screen closes on success.
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                if (delegate != null) {
                    delegate.createdBlog(true);
                }
            }

            @Override
            public void didBlogRequest_Error(BlogRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responseCode, PopupOrRedirectData popupOrRedirectData, String blogPkey) {
                if (delegate != null) {
                    delegate.createdBlog(false);
                }
                showError(request, requestType, message, errorType, responseCode, popupOrRedirectData);
            }
        };
        // Null content goes out as an empty string and other content is trimmed; the rotation read
        // from the file goes with the image data.
        request.addBlog(imageData, content == null ? "" : content.trim(), isPrivate, rotation);
    }

    public void removeBlog(final Blog blog) {
        final Delegate delegate = mDelegate;
        BlogRequest request = new BlogRequest(mContext);
        request.mDelegate = new BlogRequest.Delegate() {
            @Override
            public void didBlogRequest_RemoveFinished(String message, String blogPkey) {
                // Only the cached listings in OWN_LISTING_KEYS are edited here.
                removeFromListings(blog.mPkey);
                if (delegate != null) {
                    // Called after the listings are updated, so a delegate reading them sees the
                    // post gone.
                    delegate.removedBlog(true, blog.mPkey);
                }
                // Other open listings drop the post too.
                NotificationCenter.singelton().postNotification(null, NotificationCenter.NotificationID.BLOG_REMOVED, blog);
            }

            @Override
            public void didBlogRequest_Error(BlogRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responseCode, PopupOrRedirectData popupOrRedirectData, String blogPkey) {
                if (delegate != null) {
                    // The failure passes the same key as the success, so callers can match the
                    // answer to its post.
                    delegate.removedBlog(false, blog.mPkey);
                }
                showError(request, requestType, message, errorType, responseCode, popupOrRedirectData);
            }
        };
        request.removeBlog(blog.mPkey);
    }

    /**
     * Likes a text or photo post ("blog" type).
     */
    public void likeBlog(final Blog blog) {
        final Delegate delegate = mDelegate;
        BlogRequest request = new BlogRequest(mContext);
        request.mDelegate = new BlogRequest.Delegate() {
            @Override
            public void didBlogRequest_AddLikeFinished(String message, String blogPkey) {
                // A non-empty server message is shown as an alert before the delegate runs.
                if (!TextUtils.isEmpty(message)) {
                    showAlert(message);
                }
                if (delegate != null) {
                    delegate.likedBlog(true, blog.mPkey);
                }
                // The BLOG_LIKE_ADDED event carries only the post key.
                NotificationCenter.singelton().postNotification(null, NotificationCenter.NotificationID.BLOG_LIKE_ADDED, blog.mPkey);
            }

            @Override
            public void didBlogRequest_Error(BlogRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responseCode, PopupOrRedirectData popupOrRedirectData, String blogPkey) {
                if (delegate != null) {
                    delegate.likedBlog(false, blog.mPkey);
                }
                showError(request, requestType, message, errorType, responseCode, popupOrRedirectData);
            }
        };
        request.addBlogLike(blog.mPkey);
    }

    /**
     * Likes the photo of a photo post through the photo like.
     */
    public void likePhoto(final Blog blog) {
        final Delegate delegate = mDelegate;
        PhotoRequest request = new PhotoRequest(mContext);
        request.mDelegate = new PhotoRequest.Delegate() {
            @Override
            public void didPhotoRequest_AddLikeFinished(String successMessage, String photoPkey) {
                if (!TextUtils.isEmpty(successMessage)) {
                    showAlert(successMessage);
                }
                if (delegate != null) {
                    // Reported through likedBlog with the post key, the same as a post like, so
                    // callers handle both kinds alike.
                    delegate.likedBlog(true, blog.mPkey);
                }
                // Photo likes post IMAGE_LIKE_ADDED instead of BLOG_LIKE_ADDED, with the post key
                // as payload.
                NotificationCenter.singelton().postNotification(null, NotificationCenter.NotificationID.IMAGE_LIKE_ADDED, blog.mPkey);
            }

            @Override
            public void didPhotoRequest_Error(PhotoRequest request, int connectionType, String errorMessage, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData addInfoData, int position, String photoPkey) {
                if (delegate != null) {
                    delegate.likedBlog(false, blog.mPkey);
                }
                showError(request, connectionType, errorMessage, errorType, connectionResponseCode, addInfoData);
            }
        };
        // The post key is passed as the photo key.
        request.addPhotoLike(blog.mPkey, -1);
    }

    /**
     * Lets the member pick a reason, then reports the author, takes the post out of the cached
     * listing listDataKey and tells the delegate. The server's answer comes through ReportHelper.
     */
    public void reportBlog(final Blog blog, final String listDataKey, Activity activity) {
        final Delegate delegate = mDelegate;
        Intent reasonIntent = new Intent(activity, TypeSelectionActivity.class);
        // The picked option is read back from the "typeKey" extra; a missing extra reports with an
        // empty reason.
        reasonIntent.putExtra("typeName", "reportblogreason");
        reasonIntent.putExtra("typeTitle", activity.getResources().getString(R.string.member_profile_block_reason));
        // Request code 0 is used for every report, and callbacks are stored per code, so a second
        // report started before the first returns replaces the first callback.
        ActivityResultHelper.init(activity).startForResult(reasonIntent, 0, new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // A cancelled picker reports nothing and leaves the listing unchanged.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                String reason = "";
                if (data != null && data.hasExtra("typeKey")) {
                    reason = data.getStringExtra("typeKey");
                }

                // Set before addReport so that the answer is not skipped by the mIsReporting
                // check.
                mIsReporting = true;
                mReportDelegate = delegate;
                // The author's key is reported, not the post's.
                ReportHelper.getSharedHelper(mContext).addReport(blog.mUserPKey, reason);

                // The post leaves the listing at once, without waiting for the server's answer.
                if (!TextUtils.isEmpty(listDataKey)) {
                    DataObject listing = DataLoader.SharedLoader(mContext).getDataWithKey(listDataKey);
                    removeBlogFromListing(listing, blog.mPkey);
                }
                // The event carries only the post key and is posted even when listDataKey is
                // empty.
                NotificationCenter.singelton().postNotification(null, NotificationCenter.NotificationID.BLOG_REPORTED, blog.mPkey);
                if (delegate != null) {
                    delegate.onReportBlogChooseReasonCallback(blog);
                }
            }
        });
    }

    @Override
    public void ReportHelperAddFinish(String message, String reason, String reportUserKey) {
        // Answers for reports started elsewhere through ReportHelper also reach this delegate;
        // they are ignored unless a report from here is waiting.
        if (!mIsReporting) {
            return;
        }
        mIsReporting = false;
        // Shows the server's message if present, else the default success text.
        showAlert(!TextUtils.isEmpty(message) ? message : mContext.getResources().getString(R.string.g4_blog_report_success));
        if (mReportDelegate != null) {
            mReportDelegate.reportedBlog(true);
        }
        // Cleared so that a later answer for another report doesn't reach this delegate.
        mReportDelegate = null;
    }

    @Override
    public void ReportHelperRemoveFinish(String message, String reportUserKey) {
    }

    @Override
    public void ReportHelperError(ReportUserRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
        if (!mIsReporting) {
            return;
        }
        mIsReporting = false;
        if (mReportDelegate != null) {
            mReportDelegate.reportedBlog(false);
        }
        mReportDelegate = null;
        // No alert when the error ended the session.
        if (!GeneralHelper.isForceReLogin(mContext, errorType, responseCode)) {
            AppGlobal.showAlertConfirmOnly(mContext, AppGlobal.showErrorMeesageWithType(mContext, message, errorType, this, request, requestType, responseCode), null);
        }
    }

    private void showAlert(String message) {
        AppAlertView alertView = new AppAlertView(mContext);
        alertView.setTitle(R.string.Activity_Msg_Alert_Title);
        alertView.addMessage(message);
        alertView.addButton(R.string.general_confirm, null);
        alertView.show();
    }

    /**
     * A redirect (VIP page, verification) is shown when the server sent one; otherwise the error
     * text, unless the session ended.
     */
    private void showError(Object request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode, PopupOrRedirectData popupData) {
        // When isForceReLogin is true, nothing is shown here.
        if (GeneralHelper.isForceReLogin(mContext, errorType, responseCode)) {
            return;
        }
        // The redirect is tried only with an activity context and a non-zero action type; if show
        // returns false, the plain error text follows.
        if (popupData != null && popupData.redirectActionType != 0 && mContext instanceof Activity
                && PopupOrRedirectHelper.show((Activity) mContext, popupData, null)) {
            return;
        }
        AppGlobal.showAlertConfirmOnly(mContext, AppGlobal.showErrorMeesageWithType(mContext, message, errorType, this, request, requestType, responseCode), null);
    }

    private void markOwnListingsForReload() {
        DataLoader loader = DataLoader.SharedLoader(mContext);
        for (String key : OWN_LISTING_KEYS) {
            loader.getDataWithKey(key).mReloadNow = true;
        }
    }

    private void removeFromListings(String blogPkey) {
        DataLoader loader = DataLoader.SharedLoader(mContext);
        for (String key : OWN_LISTING_KEYS) {
            removeBlogFromListing(loader.getDataWithKey(key), blogPkey);
        }
    }

    /**
     * Removes every Blog entry with the key, duplicates included, and keeps entries of other
     * types; a null listing, data or key does nothing.
     */
    private static void removeBlogFromListing(DataObject listing, String blogPkey) {
        if (listing == null || listing.mListingData == null || blogPkey == null) {
            return;
        }
        // Iterator.remove keeps the walk valid while deleting; removing through the list inside a
        // for-each loop would throw ConcurrentModificationException.
        Iterator iterator = listing.mListingData.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (item instanceof Blog && blogPkey.equals(((Blog) item).mPkey)) {
                iterator.remove();
            }
        }
    }
}
