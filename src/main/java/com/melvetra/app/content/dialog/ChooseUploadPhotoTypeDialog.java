/*
 * A dialog-styled activity that lets the member pick a public or private photo upload and hands
 * the choice to a MemberPhotoHandler. The handler reports back through its delegate, which shows
 * or hides the progress layer or ends the screen with RESULT_OK once an upload finishes. The
 * activity also listens on NotificationCenter for two events, one hiding the progress and one
 * closing the screen. It registers for these in initVar and unregisters in onDestroy. onCreate
 * must run initVar before findViewById, but the delegate only touches progressLayout when a
 * callback fires, after the views exist.
 */
package com.melvetra.app.content.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.photoManage.MemberPhotoHandler;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.NotificationCenter;
import com.melvetra.app.content.helper.PhotoHelper;

public class ChooseUploadPhotoTypeDialog extends AppCompatActivity implements NotificationCenter.Notifiable {

    private Button btnClose;
    private RelativeLayout rlPublicPhotoOption, rlPrivatePhotoOption;
    private LinearLayout progressLayout;

    private MemberPhotoHandler memberPhotoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_upload_photo_type_dialog);

        initVar();
        findViewById();
        setListener();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.singelton().removeObserver(this);
    }

    /**
     * Back is ignored while the progress layer is visible, so the screen cannot be left in the
     * middle of an upload.
     */
    @Override
    public void onBackPressed() {
        if (progressLayout.getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

    /**
     * Every activity result is passed on to the photo handler after the default handling, since
     * this activity is the one the handler was created with.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        memberPhotoHandler.onActivityResult(requestCode, resultCode, data);
    }

    /*
	 * initiate variable
	 */
    public void initVar() {
        // Both observers stay registered until onDestroy, which removes this activity from
        // NotificationCenter.
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.HIDE_PHOTO_TYPE_DIALOG_LOADING, this);
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.BACK_TO_THE_PREVIOUS_VIEW_FROM_DESC, this);

        memberPhotoHandler = new MemberPhotoHandler(this);
        // Only the progress and finish callbacks have work here; the reload callbacks are left
        // empty because this screen shows no photo list.
        memberPhotoHandler.delegate = new MemberPhotoHandler.MemberPhotoHandlerDelegate() {
            @Override
            public void showViewProgress(boolean isShow) {
                progressLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }

            @Override
            public void reloadMemberPhoto() {

            }

            @Override
            public void reloadRecyclerView() {

            }

            // Marks the result OK before closing, so the screen that opened this dialog can tell
            // an upload happened.
            @Override
            public void uploadPhotoFinished() {
                setResult(Activity.RESULT_OK);
                finishAct();
            }
        };

        // The private option waits for the server's answer on the upload right: ask it now.
        PhotoHelper.getSharedHelper(this, null).checkUploadPrivatePhotoRight();
    }

    /**
     * Find view by id
     */
    public void findViewById() {
        rlPublicPhotoOption = (RelativeLayout) findViewById(R.id.rlPublicPhotoOption);
        rlPrivatePhotoOption = (RelativeLayout) findViewById(R.id.rlPrivatePhotoOption);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        btnClose = (Button) findViewById(R.id.btnClose);
    }

    /**
     * Set Listener
     */
    private void setListener() {
        // The public option uploads with the private flag false and needs no rights check.
        rlPublicPhotoOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                memberPhotoHandler.uploadPhoto(view, false);
            }
        });

        rlPrivatePhotoOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoHelper photoHelper = PhotoHelper.getSharedHelper(ChooseUploadPhotoTypeDialog.this, null);
                // Private upload only proceeds when the helper reports the right. Otherwise the
                // helper shows the server's answer (the plans), or nothing while the check runs.
                if (photoHelper.hasUploadPrivatePhotoRight()) {
                    memberPhotoHandler.uploadPhoto(view, true);
                }
            }
        });

        btnClose.setOnClickListener(view -> finishAct());
    }

    /**
     *  init view
     */
    private void initView() {
        // Stretches the window to full screen over a transparent background, so the layout draws
        // its own dialog look over the previous screen.
        getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Finish current activity
     */
    private void finishAct() {
        finish();
        AnimationHelper.finishExitSlideDown(this);
    }

    @Override
    public void onNotification(NotificationCenter.Notification notify) {
        if (notify.getId() == NotificationCenter.NotificationID.HIDE_PHOTO_TYPE_DIALOG_LOADING) {
            progressLayout.setVisibility(View.GONE);
        } else if (notify.getId() == NotificationCenter.NotificationID.BACK_TO_THE_PREVIOUS_VIEW_FROM_DESC) {
            finishAct();
        }
    }
}
