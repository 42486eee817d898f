/*
 * Drives the upload path from the self-profile screen. The camera icon or the grid's upload cell
 * opens the picker, the album result brings back picked URIs, UploadPhotoWithDescActivity lists
 * them for captions, and its button sends them; the server listing then confirms what was stored.
 * Private uploads go through ChooseUploadPhotoTypeDialog, which asks the server whether the member
 * holds the photo right. The test changes that right on the stub server's member record between
 * two openings of the dialog, so every opening sends a fresh query. PhotoHelper's static instance
 * is cleared before each test so that no earlier test's helper state carries over.
 */
package com.melvetra.app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.ViewProfile.SelfProfileActivity;
import com.melvetra.app.content.activity.member.photoManage.UploadPhotoWithDescActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.dialog.ChooseUploadPhotoTypeDialog;
import com.melvetra.app.content.helper.PhotoHelper;
import com.melvetra.app.profile.Profiles;
import com.melvetra.start.StubServerRunner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

/** Public photos with captions, private photos behind the server's upload right. */
@RunWith(StubServerRunner.class)
public class PhotoUploadTest {

    @Before
    public void setUp() {
        PickedFiles.install();
        // Sets the private static sphotoHelper to null by reflection; the next use then builds a
        // new helper for this test's screen.
        ReflectionHelpers.setStaticField(PhotoHelper.class, "sphotoHelper", null);
    }

    @Test
    public void uploadsPublicPhotosWithCaptions() throws Exception {
        String email = AppFlow.newMember("Mia", "female");
        SelfProfileActivity self = Profiles.openSelfProfile(email);

        self.findViewById(R.id.ivCamera).performClick();
        Photos.pickFromAlbum(self, PickedFiles.jpeg(), PickedFiles.jpeg());
        UploadPhotoWithDescActivity upload = AppFlow.follow(self, UploadPhotoWithDescActivity.class);
        RecyclerView list = upload.findViewById(R.id.recycler_view);
        // The list has to be laid out before its rows exist as child views; without this step
        // getChildAt(0) returns null.
        AppFlow.layout(list);
        ((EditText) list.getChildAt(0).findViewById(R.id.etDesc)).setText("At the beach");
        upload.findViewById(R.id.cvButton).performClick();

        assertTrue(AppFlow.waitFor(upload::isFinishing));
        JSONArray photos = Photos.listing(email);
        assertEquals(2, photos.length());
        assertEquals("At the beach", photos.getJSONObject(0).getString("description"));
        // The new member had no photo before, and the test expects the first uploaded photo, the
        // one with the caption, to become the main photo.
        assertTrue(photos.getJSONObject(0).getBoolean("mainPhoto"));
        assertTrue(photos.getJSONObject(0).getString("photo").endsWith("_s1.jpg"));
    }

    @Test
    public void privateUploadNeedsTheRight() throws Exception {
        String email = AppFlow.newMember("Nia", "female");
        SelfProfileActivity self = Profiles.openSelfProfile(email);

        // The public option opens the picker; Back leaves the choice while nothing uploads.
        ChooseUploadPhotoTypeDialog left = openTypeDialog(self);
        AppFlow.tap(left.findViewById(R.id.rlPublicPhotoOption));
        // The picker's Album entry showing up proves that the public option opened the picker.
        assertTrue(AppFlow.shows(left.getString(R.string.general_album)));
        left.onBackPressed();
        assertTrue(left.isFinishing());

        // Without Photo-VIP the private option leads to the plans; Close leaves the choice.
        ChooseUploadPhotoTypeDialog type = openTypeDialog(self);
        // The dialog asks the server about the right when it opens, and 500 ms lets that answer
        // arrive before the private option is tapped.
        AppFlow.idle(500);   // the right's answer
        AppFlow.tap(type.findViewById(R.id.rlPrivatePhotoOption));
        Intent plans = AppFlow.nextStarted(type);
        assertEquals(PaymentPlanActivity.class.getName(), plans.getComponent().getClassName());
        // The share test in PrivatePhotoTest expects the same comeFrom value when the member lacks
        // the right.
        assertEquals(17, plans.getIntExtra("comeFrom", 0));
        AppFlow.tap(type.findViewById(R.id.btnClose));
        assertTrue(type.isFinishing());

        // With Photo-VIP held by the server the private photo goes up.
        Profiles.serverMember(email).photoVipUntil = LocalDate.now().plusDays(30);
        ChooseUploadPhotoTypeDialog again = openTypeDialog(self);
        AppFlow.idle(500);
        AppFlow.tap(again.findViewById(R.id.rlPrivatePhotoOption));
        Photos.pickFromAlbum(again, PickedFiles.jpeg());
        UploadPhotoWithDescActivity upload = AppFlow.follow(again, UploadPhotoWithDescActivity.class);
        // The private choice reaches the upload screen as the isPrivatePhoto extra, which defaults
        // to false when it is absent.
        assertTrue(upload.getIntent().getBooleanExtra("isPrivatePhoto", false));
        upload.findViewById(R.id.cvButton).performClick();
        assertTrue(AppFlow.waitFor(upload::isFinishing));
        JSONArray photos = Photos.listing(email);
        assertEquals(1, photos.length());
        assertTrue(photos.getJSONObject(0).getBoolean("isPrivate"));
    }

    /** The upload cell of the photo grid opens the public/private choice. */
    private static ChooseUploadPhotoTypeDialog openTypeDialog(SelfProfileActivity self) {
        // Forces the screen's isShowUploadAlert field to false by reflection before each tap, so
        // every call starts from the same value however earlier taps left it.
        ReflectionHelpers.setField(self, "isShowUploadAlert", false);
        // Tab 1 holds the photo grid; cell 0 is its header (see tapShare in PrivatePhotoTest) and
        // cell 1 carries the upload button.
        Profiles.showTab(self, 1);
        Profiles.scrollAndTap(self, Profiles.photoCell(self, 1).findViewById(R.id.rlUploadPhoto));
        // Robolectric only records activities started for a result and does not launch them, so
        // the helper takes the recorded intent and starts the dialog itself; if the tap started
        // nothing, the intent lookup fails.
        Intent open = shadowOf(self).getNextStartedActivityForResult().intent;
        return (ChooseUploadPhotoTypeDialog) AppFlow.start(open);
    }
}
