/*
 * Checks the limits on photo uploads: a batch of more than ten picked photos is refused with a
 * message before anything is sent, a file of a type other than JPG, PNG or GIF is rejected while
 * the rest of its batch still uploads, and the server refuses private uploads, and turning a
 * public photo private, for a member without the right. Each test makes a new member, drives the
 * self-profile screen through the picker helpers in Photos and PickedFiles, and then reads the
 * server's listing to see what was actually stored.
 */
package com.melvetra.app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.ViewProfile.SelfProfileActivity;
import com.melvetra.app.content.activity.member.photoManage.UploadPhotoWithDescActivity;
import com.melvetra.app.profile.PhotoUpload;
import com.melvetra.app.profile.Profiles;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import com.melvetra.start.StubServerRunner;

/** The upload rules: at most 10 photos a batch, only JPG/PNG/GIF, private photos only with the right. */
@RunWith(StubServerRunner.class)
public class PhotoUploadRulesTest {

    @Before
    public void setUp() {
        // Registers the fake gallery provider and its MIME mappings; it has to run before
        // PickedFiles.jpeg or add is called, or the picked URIs cannot be opened.
        PickedFiles.install();
    }

    @Test
    public void moreThanTenPhotosAreRefused() throws Exception {
        String email = AppFlow.newMember("Oda", "female");
        SelfProfileActivity self = Profiles.openSelfProfile(email);
        // Eleven is one more than the limit of 10 that the expected message is formatted with.
        Uri[] eleven = new Uri[11];
        for (int i = 0; i < eleven.length; i++) eleven[i] = PickedFiles.jpeg();

        self.findViewById(R.id.ivCamera).performClick();
        Photos.pickFromAlbum(self, eleven);

        assertTrue(AppFlow.shows(self.getString(R.string.photo_upload_exceed_count, 10)));
        // Lets 300 ms of main-looper time pass so that any upload that had started would reach the
        // server; only then does an empty listing show that nothing was sent.
        AppFlow.idle(300);
        assertEquals(0, Photos.listing(email).length());
    }

    @Test
    public void wrongTypeIsRefusedAndTheRestUploaded() throws Exception {
        String email = AppFlow.newMember("Pia", "female");
        SelfProfileActivity self = Profiles.openSelfProfile(email);

        self.findViewById(R.id.ivCamera).performClick();
        // These six bytes begin with "BM" and are typed image/bmp, which is outside the allowed
        // types; the JPEG after them is the file that should still get through.
        Photos.pickFromAlbum(self, PickedFiles.add(new byte[] {'B', 'M', 0, 0, 0, 0}, "image/bmp"), PickedFiles.jpeg());
        UploadPhotoWithDescActivity upload = AppFlow.follow(self, UploadPhotoWithDescActivity.class);
        upload.findViewById(R.id.cvButton).performClick();

        assertTrue(AppFlow.waitFor(upload::isFinishing));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(self.getString(R.string.photo_upload_failure_reason_file_wrong_format)));
        // One entry means the bad file was dropped and the JPEG was stored.
        assertEquals(1, Photos.listing(email).length());
    }

    @Test
    public void serverRefusesPrivateUploadWithoutTheRight() throws Exception {
        String email = AppFlow.newMember("Qin", "female");
        // Posts straight to the upload endpoint with the private flag set and skips the app's own
        // checks, so the refusal asserted here comes from the server alone.
        JSONObject refused = PhotoUpload.post(Profiles.token(email), true).getJSONObject("resultDict");
        assertEquals("0", refused.getString("result"));
        // The same redirectActionType value is expected when the server refuses an unlock in
        // PrivatePhotoTest.
        assertEquals(1, refused.getInt("redirectActionType"));
        assertEquals(0, Photos.listing(email).length());

        // Making a public photo private is refused the same way.
        Profiles.upload(email, false);
        // The second public upload is the one that gets switched; the getJSONObject(1) check below
        // assumes the listing keeps upload order, so that index 1 is this photo.
        String second = Profiles.upload(email, false);
        JSONObject toPrivate = AppFlow.api("/api/Photo/SetPrivatePhoto", Profiles.token(email), "photoKey", second, "isPrivate", "True")
                .getJSONObject("resultDict");
        assertEquals("0", toPrivate.getString("result"));
        assertEquals(false, Photos.listing(email).getJSONObject(1).getBoolean("isPrivate"));
    }
}
