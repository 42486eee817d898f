/*
 * Fades its container in and out, builds icon tabs in an optional TabLayout, and runs a camera
 * permission flow for fragments. checkPermission takes a context that must be an Activity. If the
 * camera is already granted it calls the permissionGranted hook at once; otherwise it asks, and
 * onRequestPermissionsResult sends the answer to permissionGranted or permissionDenied. A denial
 * calls hideViews and then shows either a dialog that can ask again or a dialog that opens the
 * app's settings page. Both dialogs are kept in fields so onDestroy can dismiss them, and the
 * empty hooks are left for subclasses to fill.
 */
package com.melvetra.app.content.activity.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.melvetra.app.R;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.other.ButtonDrawable;

/**
 * 基本Fragment
 */
public class BaseFragment extends Fragment {

    public View.OnClickListener mFloatingButtonAction;



    protected static final String IMAGE_CACHE_DIR = "images";
    protected static final String EXTRA_IMAGE = "extra_image";
    /**
     * setSelectedTab stores a requested position here, instead of selecting it, while the fragment
     * is not added.
     */
    protected int mTabPosition = 0;
    /**
     * Nothing in this class assigns it; while it is null, every tab method below does nothing or
     * returns null.
     */
    protected TabLayout mTabLayout;
    /**
     * When null, willBeDisplayed and willBeHidden skip their animations.
     */
    protected FrameLayout fragmentContainer;

    protected View view;

    ////相机权限检查
    private Context mContext;
    // request code
    private static final int REQUEST_PERMISSIONS_CODE = 1000;
    // permissions that need to be explicitly requested from end user.
    private String[] permissions = new String[]{Manifest.permission.CAMERA};

    /**
     * Kept as fields only so onDestroy can dismiss whichever dialog was created.
     */
    private AppAlertView alertViewCamera;
    private AppAlertView alertViewSetting;
    ///相机权限检查结束

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    // fade the fragment container in when the fragment is shown
    public void willBeDisplayed() {
        if (fragmentContainer != null) {
            // The animation is loaded through the host activity, so this runs only while the
            // fragment is attached.
            Animation fadeIn = AnimationUtils.loadAnimation(getAppCompatActivty(), R.anim.fade_in);
            fragmentContainer.startAnimation(fadeIn);
        }
    }

    public void willBeHidden() {
        if (fragmentContainer != null) {
            Animation fadeOut = AnimationUtils.loadAnimation(getAppCompatActivty(), R.anim.fade_out);
            fragmentContainer.startAnimation(fadeOut);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // should dismiss dialog before destroy
        if (alertViewSetting != null) {
            // Either dialog may never have been built, so each is checked on its own.
            alertViewSetting.dismiss();
        }

        if (alertViewCamera != null) {
            alertViewCamera.dismiss();
        }

    }

    /**
     * Logs the host on every call, then casts it. Returns null when detached and throws
     * ClassCastException if the host is not an AppCompatActivity.
     */
    public AppCompatActivity getAppCompatActivty() {
        Log.e("AppCompatActivity Check", "act:getAppCompatActivty:" + getActivity());
        if (getActivity() != null && !(getActivity().getClass()==AppCompatActivity.class)) {
            Log.e("AppCompatActivity Error", "BaseFragment.getAppCompatActivty is not a AppCompatActivity");
        }
        return ((AppCompatActivity) getActivity());
    }

    public void goToTop() {

    }

    public void refresh() {

    }

    /**
     * Returns null when there is no tab layout; TabLayout.getTabAt also returns null for an
     * out-of-range position.
     */
    public TabLayout.Tab getTabBar(int position) {
        if(mTabLayout != null) {
            return mTabLayout.getTabAt(position);
        }

        return null;
    }



    /**
     * All the addTab overloads resolve their resource ids and pass on to addTab(String, Drawable).
     * getResources needs an attached fragment.
     */
    public void addTab(String name, int imgId) {
        addTab(name, getResources().getDrawable(imgId));
    }

    public void addTab(int name, Drawable img) {
        String str = getResources().getString(name);

        addTab(str, img);
    }

    public void addTab(int name, int imgId) {
        String str = getResources().getString(name);

        addTab(str, getResources().getDrawable(imgId));
    }





    public void addTab(String name, Drawable icon) {
        if (mTabLayout != null) {
            // Inflated with no parent, and cast to Button, so the root of the tab layout file must
            // be a Button.
            Button t = (Button) LayoutInflater.from(getContext()).inflate(R.layout.view_icon_tab, null);
            t.setText(name);
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(t);
            mTabLayout.addTab(tab);

            ButtonDrawable.setDrawableStart2(t, icon);
        }
    }


    public void setSelectedTab(int tabPosition) {
        if (isAdded()) {
            if (mTabLayout != null && tabPosition < mTabLayout.getTabCount()) {
                boolean isSelected = mTabLayout.getTabAt(tabPosition).isSelected();
                // Selecting a tab that is already selected raises no new selection, so the fade-in
                // is started directly instead.
                if(isSelected) {
                    willBeDisplayed();
                } else {
                    // An index at or beyond the tab count is ignored above; here select() lets the
                    // TabLayout's own listeners react.
                    mTabLayout.getTabAt(tabPosition).select();
                }
            }
        } else {
            mTabPosition = tabPosition;
        }
    }

    protected void checkPermission(Context mContext) {

        // Stored because the dialogs and the rationale check reuse it later and cast it to
        // Activity.
        this.mContext = mContext;

        // Check if user has provided camera permission
        int permissionCamera = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA);

        // if user has granted permission
        if (permissionCamera == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        } else {
            // else go to request permission
            requestPermissions(permissions,REQUEST_PERMISSIONS_CODE);
        }


    }

    protected void permissionGranted() {

    }

    /**
     * Runs after a denial. shouldShowRequestPermissionRationale is false once the system will no
     * longer show the prompt, so the settings dialog is the only way back.
     */
    private void requestPermission() {
        // if a rationale may still be shown, explain and ask again
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                Manifest.permission.CAMERA)) {
            showRequestPermissionRationale();
        } else {
            // otherwise the user has to enable it in the app settings
            showAppPermissionSettings();
        }
    }

    // explain why the camera permission is needed and allow asking again
    private void showRequestPermissionRationale() {
        // Both buttons leave the dialog. Confirm calls onBackPressed on the host, and the second
        // button asks for the permission again, so the result comes back through
        // onRequestPermissionsResult.
        alertViewCamera = new AppAlertView(mContext);
        alertViewCamera.setTitle(R.string.Activity_Msg_Alert_Title);
        alertViewCamera.addMessage(R.string.permission_camera_info);
        alertViewCamera.addButton(R.string.general_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).onBackPressed();
            }
        });
        alertViewCamera.addButton(R.string.permission_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //re-prompt dialog
                requestPermissions(permissions, REQUEST_PERMISSIONS_CODE);
            }
        });

        alertViewCamera.setCanFocusable(false);
        alertViewCamera.show((Activity) mContext);
    }

    // permission can no longer be requested, open settings
    private void showAppPermissionSettings() {
        alertViewSetting = new AppAlertView(mContext);
        alertViewSetting.setTitle(R.string.Activity_Msg_Alert_Title);
        alertViewSetting.addMessage(R.string.permission_camera_force);
        alertViewSetting.addButton(R.string.general_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).onBackPressed();
            }
        });
        alertViewSetting.addButton(R.string.permission_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "package:" URI with this app's package name opens the app's own details page.
                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // NO_HISTORY keeps the settings screen out of the back stack once the user leaves
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setData(uri);
                startActivityForResult(intent,REQUEST_PERMISSIONS_CODE);
            }
        });

        alertViewSetting.setCanFocusable(false);
        alertViewSetting.show((Activity) mContext);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)  {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as a denial. Only the
        // first result is read, which covers the one camera permission requested.
        if (requestCode != REQUEST_PERMISSIONS_CODE || grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
            permissionDenied();
        } else {
            permissionGranted();
        }
    }


    // denied on camera
    private void permissionDenied() {
        // Views are hidden before the dialog appears, so the denied screen stays hidden behind it.
        hideViews();
        requestPermission();
    }

    protected void hideViews() {

    }

    protected void setView(View view) {
        this.view = view;
    }


}
