/*
 * Tests photo management from the member's own profile and from the management screen.
 * PickedFiles.install runs before each test, so picking from the album returns the prepared files.
 * cell and reload read the profile's photo list by reflection to turn a photo key into a grid
 * position. photo looks the key up in the server listing. The first test lists likers, sets a main
 * photo, makes one private, crops one and deletes one. Each step is confirmed on the server and,
 * where there is an icon, in the grid. The second test uploads through the popup for likes without
 * a photo, then sets a main photo on the management screen.
 */
package com.melvetra.app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.managephoto.CropPhotoActivity;
import com.melvetra.app.content.activity.managephoto.MemberPhotoAdapter;
import com.melvetra.app.content.activity.managephoto.UploadPhotoActivity;
import com.melvetra.app.content.activity.member.ViewProfile.SelfProfileActivity;
import com.melvetra.app.content.activity.notification.LikeListActivity;
import com.melvetra.app.content.activity.member.photoManage.UploadPhotoWithDescActivity;
import com.melvetra.app.content.helper.YesNoHelper;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.profile.Profiles;
import com.melvetra.start.StubServerRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.List;

/** Set main / crop / make private / delete from my profile, the photo-management screen and its popup. */
@RunWith(StubServerRunner.class)
public class PhotoManageTest {

    @Before
    public void setUp() {
        // Runs before each test, so every album pick in these tests returns a prepared file.
        PickedFiles.install();
    }

    private static JSONObject photo(String email, String pkey) throws Exception {
        JSONArray all = Photos.listing(email);
        // A linear search of the server listing by pkey; it returns null when the key is absent,
        // which is what the delete check waits for.
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("pkey").equals(pkey)) return all.getJSONObject(i);
        return null;
    }

    /** The cell of the photo with this key in my profile's grid (after the header and the upload cell). */
    private static View cell(SelfProfileActivity self, String pkey) {
        List<Photo> photos = ReflectionHelpers.getField(ReflectionHelpers.getField(self, "memberPhotoHandler"), "photoDatas");
        // Grid positions are offset by 2, the header and the upload cell, so photo i sits at cell
        // i + 2.
        for (int i = 0; i < photos.size(); i++) if (photos.get(i).mPkey.equals(pkey)) return Profiles.photoCell(self, i + 2);
        // A key missing from the loaded list fails the test at once rather than tapping a wrong
        // cell.
        throw new AssertionError("no photo " + pkey);
    }

    /** Opens the action sheet of the photo with this key by tapping it. */
    private static void tapPhoto(SelfProfileActivity self, String pkey) {
        Profiles.scrollAndTap(self, cell(self, pkey).findViewById(R.id.ivPhoto));
    }

    private static void reload(SelfProfileActivity self, String pkey) {
        List<Photo> photos = ReflectionHelpers.getField(ReflectionHelpers.getField(self, "memberPhotoHandler"), "photoDatas");
        // Waits until the profile's list holds the key, since the screen loads its photos after it
        // opens. The wait's result is not checked, so a list that never loads fails only at a
        // later step.
        AppFlow.waitFor(() -> photos.stream().anyMatch(p -> p.mPkey.equals(pkey)));
    }

    @Test
    public void setsMainCropsMakesPrivateAndDeletes() throws Exception {
        String email = AppFlow.newMember("Rae", "female");
        String first = Profiles.upload(email, false);
        String second = Profiles.upload(email, false);
        String third = Profiles.upload(email, false);
        // photoVipUntil is set directly on the stub server's member record, 30 days ahead, before
        // the profile is opened.
        Profiles.serverMember(email).photoVipUntil = LocalDate.now().plusDays(30);
        SelfProfileActivity self = Profiles.openSelfProfile(email);
        reload(self, third);
        Profiles.showTab(self, 1);

        // The heart under my photo lists who liked it.
        Profiles.scrollAndTap(self, cell(self, first).findViewById(R.id.ivLike));
        // Tapping the heart only starts LikeListActivity; its intent is checked and never started.
        assertEquals(LikeListActivity.class.getName(), AppFlow.nextStarted(self).getComponent().getClassName());

        tapPhoto(self, second);
        AppFlow.click(self.getString(R.string.photo_manage_option_set_as_main));
        AppFlow.click(self.getString(R.string.general_confirm));
        // The main photo is checked on the server by comparing mainPhotoId with the key parsed as
        // an int, then in the grid by its icon.
        assertTrue(AppFlow.waitFor(() -> Profiles.serverMember(email).mainPhotoId == Integer.parseInt(second)));
        assertTrue(AppFlow.waitFor(() -> cell(self, second).findViewById(R.id.ivPhotoMainIcon).isShown()));

        tapPhoto(self, third);
        AppFlow.click(self.getString(R.string.photo_manage_to_private));
        AppFlow.click(self.getString(R.string.general_confirm));
        // photo throws checked exceptions, so the condition catches them and rethrows them as
        // AssertionError to fail the test.
        assertTrue(AppFlow.waitFor(() -> {
            try {
                return photo(email, third).getBoolean("isPrivate");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertTrue(AppFlow.waitFor(() -> cell(self, third).findViewById(R.id.ivPhotoPrivateIcon).isShown()));

        tapPhoto(self, second);
        AppFlow.click(self.getString(R.string.photo_manage_option_crop));
        Intent crop = AppFlow.nextStarted(self);
        // The crop screen receives the photo key as the photoKey extra.
        assertEquals(second, crop.getStringExtra("photoKey"));
        CropPhotoActivity cropper = (CropPhotoActivity) AppFlow.start(crop);
        // The layout check below needs the image loaded, so mImageLoaded is polled by reflection
        // first.
        AppFlow.waitFor(() -> ReflectionHelpers.<Boolean>getField(cropper, "mImageLoaded"));
        // The photo to crop lies under the toolbar, not in its row.
        assertTrue(cropper.findViewById(R.id.cropImageView).getTop() >= cropper.findViewById(R.id.my_toolbar).getBottom());
        AppFlow.tap(cropper.findViewById(R.id.action_confirm));
        assertTrue(AppFlow.waitFor(cropper::isFinishing));
        // After confirming, the crop screen finishes with RESULT_OK, and the server then has crop
        // data with crop_w. On failure the photo's JSON is shown as the message.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertTrue(photo(email, second).toString(), AppFlow.api("/api/Photo/GetCropData", Profiles.token(email), "photoKey", second)
                .getJSONObject("resultDict").getJSONObject("croppedPhotoData").has("crop_w"));

        tapPhoto(self, first);
        AppFlow.click(self.getString(R.string.photo_manage_option_delete));
        AppFlow.click(self.getString(R.string.general_confirm));
        assertTrue(AppFlow.waitFor(() -> {
            try {
                // null means the key is gone from the server listing, so the delete reached the
                // server.
                return photo(email, first) == null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void photoPopupUploadsAndManageScreenSetsMain() throws Exception {
        String email = AppFlow.newMember("Sue", "female");
        Activity main = AppFlow.startSignedIn(email, MainContentActivity.class);

        // "A like needs a photo": the upload popup.
        YesNoHelper.getSharedHelper(main).showPopUpWithType(main, 3);
        UploadPhotoActivity popup = AppFlow.follow(main, UploadPhotoActivity.class);
        assertTrue(popup.getIntent().getBooleanExtra("isPopup", false));
        // The popup ignores taps in its first 500 ms, so 600 ms are passed before the upload
        // button is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));   // taps count after 500 ms
        popup.findViewById(R.id.btnUploadPhoto).performClick();
        Photos.pickFromAlbum(popup, PickedFiles.jpeg());
        UploadPhotoWithDescActivity upload = AppFlow.follow(popup, UploadPhotoWithDescActivity.class);
        upload.findViewById(R.id.cvButton).performClick();
        // The upload screen finishes when the upload is done, and the server then lists one photo.
        assertTrue(AppFlow.waitFor(upload::isFinishing));
        assertEquals(1, Photos.listing(email).length());
        // A second photo is uploaded through Profiles, so the management screen has two to show.
        String extra = com.melvetra.app.profile.Profiles.upload(email, false);

        // The management screen lists the photos; one becomes the main photo.
        UploadPhotoActivity manage = (UploadPhotoActivity) AppFlow.start(new Intent(main, UploadPhotoActivity.class));
        // The list's reply inflates the layout again: the grid is looked up once it has come.
        assertTrue(AppFlow.waitFor(() -> {
            RecyclerView shown = manage.findViewById(R.id.member_photo_recycler_view);
            // Four items: two upload cells and the two photos.
            return shown.getAdapter() != null && shown.getAdapter().getItemCount() == 4;   // two upload cells + 2 photos
        }));
        RecyclerView grid = manage.findViewById(R.id.member_photo_recycler_view);
        MemberPhotoAdapter adapter = (MemberPhotoAdapter) grid.getAdapter();
        int position = -1;
        // Entries can be null, so each one is checked before its key; if several match, the last
        // one wins. position stays -1 when nothing matches, and the wait below then fails.
        for (int i = 0; i < adapter.mDataset.size(); i++) if (adapter.mDataset.get(i) != null && extra.equals(adapter.mDataset.get(i).mPkey)) position = i;
        // A copy that the lambda can capture, since position is reassigned in the loop and is not
        // effectively final.
        int at = position;
        // The holder exists only once the grid has laid out that position, so it is polled.
        assertTrue(AppFlow.waitFor(() -> grid.findViewHolderForAdapterPosition(at) != null));
        View cell = grid.findViewHolderForAdapterPosition(at).itemView;
        View picture = cell.findViewById(R.id.item_member_photo);
        // Cells are a third of the grid's width, rounded, so a difference of up to 1 pixel between
        // cell width and picture height counts as square.
        assertTrue("photo cells are square", Math.abs(cell.getWidth() - picture.getHeight()) <= 1);   // a third of the width, rounded
        AppFlow.tap(cell);
        AppFlow.click(manage.getString(R.string.photo_manage_option_set_as_main));
        AppFlow.click(manage.getString(R.string.general_confirm));
        assertTrue(AppFlow.waitFor(() -> Profiles.serverMember(email).mainPhotoId == Integer.parseInt(extra)));
        // Setting a photo as main leaves it public on the server.
        assertFalse(photo(email, extra).getBoolean("isPrivate"));

        // The header's captioned upload control opens the picker.
        AppFlow.tap(manage.findViewById(R.id.llUploadPhoto));
        Photos.pickFromAlbum(manage, PickedFiles.jpeg());
        AppFlow.follow(manage, UploadPhotoWithDescActivity.class);
    }
}
