/*
 * Registration step where the user adds photos to a grid before moving on to
 * RegistrationInfoActivity. onCreate builds a MemberPhotoHandler in registration mode, gives the
 * grid the handler's photoDatas list object, and turns grid clicks into handler calls. The
 * handler's delegate reloads the grid, toggles the progress overlay and, once an upload finishes,
 * clicks Next to advance. Results from started activities show the overlay and then go to the
 * handler, text ignores the system font scale, and back does nothing.
 */
package com.melvetra.app.content.activity.member.photoManage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.infoManage.RegistrationInfoActivity;
import com.melvetra.app.content.module.Photo;

public class RegistrationPhotoActivity extends AppCompatActivity {
    private MemberPhotoHandler memberPhotoHandler;
    private MemberPhotoRecyclerView memberPhotoRecyclerView;

    private View mProgressView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_photo);

        memberPhotoHandler = new MemberPhotoHandler(this);
        memberPhotoHandler.isRegister = true;
        // The delegate reads memberPhotoRecyclerView only when called, so it relies on the handler
        // not calling back before that field is assigned further down in onCreate.
        memberPhotoHandler.delegate = new MemberPhotoHandler.MemberPhotoHandlerDelegate() {
            @Override
            public void reloadMemberPhoto() {
                memberPhotoRecyclerView.reloadData(false);
            }

            @Override
            public void showViewProgress(boolean show) {
                showProgress(show);
            }

            @Override
            public void uploadPhotoFinished() {
                findViewById(R.id.btnNext).performClick();
            }

            @Override
            public void reloadRecyclerView() {
                reloadMemberPhoto();
            }
        };

        mProgressView = findViewById(R.id.rl_progress);
        memberPhotoRecyclerView = findViewById(R.id.memberPhotoRecyclerView);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int maxSize = displayMetrics.heightPixels;
        memberPhotoRecyclerView.isRegistration = true;
        memberPhotoRecyclerView.showUploadPhoto = true;
        memberPhotoRecyclerView.photoDatas = memberPhotoHandler.photoDatas;
        memberPhotoRecyclerView.placeholderImage = R.drawable.image_placeholder;
        memberPhotoRecyclerView.onItemClickListener = new MemberPhotoRecyclerView.OnItemClickListener() {
            @Override
            public void onUploadPhotoClicked(View view) {
                memberPhotoHandler.uploadPhoto(view);
            }

            @Override
            public void onItemLikeClicked(Photo photoData, int pos) {

            }

            @Override
            public void onItemPhotoClicked(View view, Photo photoData) {
                // indexOf matches by equals and returns -1 if the photo is no longer in the
                // handler's list; that index goes to imageAction along with the photo.
                int pos = memberPhotoHandler.photoDatas.indexOf(photoData);
                memberPhotoHandler.imageAction(pos, photoData);
            }
        };
        memberPhotoRecyclerView.reloadData(false);

        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RegistrationInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showProgress(true);
        memberPhotoHandler.onActivityResult(requestCode, resultCode, data);
    }

    private void showProgress(boolean show) {
        showProgress(show, false);
    }

    /**
     * Sets visibility at once, then fades alpha over the platform's short animation time and sets
     * visibility again when the fade ends, so the overlay finishes in the requested state.
     */
    private void showProgress(final boolean show, boolean photo) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Each resource lookup forces fontScale back to 1 and pushes the change into the Resources, so
     * text in this activity keeps its size whatever the system text size setting is.
     */
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != (float) 1) {
            configuration.fontScale = (float) 1;
            DisplayMetrics metrics = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, metrics);
        }
        return resources;
    }

    /**
     * Super is not called, so the back key cannot leave this step.
     */
    @Override
    public void onBackPressed() {
        //do nothing.
    }
}
