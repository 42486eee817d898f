/*
 * Follows photo verification for a member who has no profile photo yet. The dialog's button leads
 * to PhotoVerificationActivity, which first asks for a profile photo, uploads the one picked from
 * the album, and then shows its camera view. No camera runs under Robolectric, so the test calls
 * the screen's onPictureTaken by reflection with JPEG bytes. Confirming sends the selfie, and the
 * test checks that it reached the stub server's verification API and that the screen ends with
 * RESULT_OK.
 */
package com.melvetra.app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.photoVerification.PhotoVerificationActivity;
import com.melvetra.app.content.dialog.PhotoVerificationDialog;
import com.melvetra.app.profile.PhotoUpload;
import com.melvetra.app.profile.Profiles;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.PhotoVerificationApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Photo verification; without a profile photo one is uploaded first, then the selfie. */
@RunWith(StubServerRunner.class)
public class PhotoVerificationTest {

    @Before
    public void setUp() {
        PickedFiles.install();
        // The member allows the camera when asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void uploadsAProfilePhotoThenTheSelfie() throws Exception {
        String email = AppFlow.newMember("Bo", "female");
        Activity main = AppFlow.startSignedIn(email, MainContentActivity.class);
        Intent popup = new Intent(main, PhotoVerificationDialog.class);
        // The wait below accepts either this header text or the selfie prompt.
        popup.putExtra("header", "Verify your photo");
        PhotoVerificationDialog dialog = (PhotoVerificationDialog) AppFlow.start(popup);
        dialog.findViewById(R.id.btnVerfication).performClick();
        PhotoVerificationActivity verify = AppFlow.follow(dialog, PhotoVerificationActivity.class);

        // No profile photo yet: verifying asks for one first.
        AppFlow.idle(500);
        // Either text is accepted, because after the 500 ms the screen may still show the dialog's
        // header or may already show its selfie prompt.
        assertTrue(AppFlow.waitFor(() -> AppFlow.shows("Verify your photo") || AppFlow.shows("Take a selfie")));
        // 1100 ms is 100 ms past the one-second window, so the btnVerify tap that follows is
        // handled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));   // taps within 1 s of start are ignored
        AppFlow.tap(verify.findViewById(R.id.btnVerify));
        assertTrue(AppFlow.shows("Please upload a profile photo of yourself first."));
        AppFlow.click(verify.getString(R.string.photo_manage_upload_photo));
        Photos.pickFromAlbum(verify, PickedFiles.jpeg());

        // With the photo on the server the camera page opens.
        assertTrue(AppFlow.waitFor(() -> verify.isCameraViewShow));
        // A mainPhotoId above zero on the server record shows that the picked photo became the
        // member's main photo.
        assertTrue(Profiles.serverMember(email).mainPhotoId > 0);

        // The camera's picture arrives; the member confirms it.
        ReflectionHelpers.callInstanceMethod(verify, "onPictureTaken",
                ReflectionHelpers.ClassParameter.from(byte[].class, PhotoUpload.jpeg()));
        verify.findViewById(R.id.btnConfirm).performClick();

        int pkey = Profiles.serverMember(email).pkey;
        // The stub server keys selfies by the member's pkey, and polling until one is there shows
        // that the confirm step sent it.
        assertTrue(AppFlow.waitFor(() -> PhotoVerificationApi.of(StubServerRunner.server()).selfie(pkey) != null));
        assertTrue(AppFlow.waitFor(() -> AppFlow.shows("Thank you! We will review your selfie soon.")));
        AppFlow.click(verify.getString(R.string.general_confirm));
        // The screen reports RESULT_OK only after the thank-you message has been confirmed.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }
}
