/*
 * Walks a new LINE member from the splash through sign-up, one registration photo and one "about
 * you" pick, to the intent that opens the main screen. Each screen is reached by following what
 * the previous one started. Each result is handed back by hand with the intent that asked for it.
 * The photo upload and the pick are both checked through the stub server's API, using the token
 * the app selected, not only on the screens.
 */
package com.melvetra.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.main.LandingActivity;
import com.melvetra.app.content.activity.main.SplashActivity;
import com.melvetra.app.content.activity.member.infoManage.MemberInfoRecyclerView;
import com.melvetra.app.content.activity.member.infoManage.RegistrationInfoActivity;
import com.melvetra.app.content.activity.member.photoManage.MemberPhotoRecyclerView;
import com.melvetra.app.content.activity.member.photoManage.RegistrationPhotoActivity;
import com.melvetra.app.content.activity.member.photoManage.UploadPhotoWithDescActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.start.StubServerRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A new LINE member's sign-up, registration photos and "about you", from the app's start to the main screen. */
@RunWith(StubServerRunner.class)
public class RegistrationTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void newMemberAddsPhotosAndAboutYouThenReachesTheMainScreen() throws Exception {
        // A new member signs up with LINE: the server asks for the e-mail, birthday and gender LINE does not give.
        TokenHelper.ClearSavedToken(app);
        // With the token cleared, the splash leads to Landing.
        LandingActivity landing = AppFlow.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LandingActivity.class);
        landing.findViewById(R.id.llLoginWithLineMain).performClick();
        Intent login = AppFlow.nextStarted(landing);
        Activity line = AppFlow.start(login);
        shadowOf(landing).receiveResult(login, shadowOf(line).getResultCode(), shadowOf(line).getResultIntent());
        Screen.giveDetails("rena.reg@example.com", "1994-04-04", R.string.g6_gender_female);
        RegistrationPhotoActivity photos = AppFlow.follow(landing, RegistrationPhotoActivity.class);
        assertEquals("rena.reg@example.com", AppGlobal.mMember().mEmail);

        // The upload cell, the picker's album, and the gallery's answer (EasyImage stand-in copies it).
        MemberPhotoRecyclerView grid = photos.findViewById(R.id.memberPhotoRecyclerView);
        // Fires the grid's upload-cell listener directly, which brings up a choice that includes
        // the album.
        grid.onItemClickListener.onUploadPhotoClicked(grid);
        assertTrue(Screen.waitShows(app.getString(R.string.general_album)));
        AppFlow.click(app.getString(R.string.general_album));
        Intent gallery = shadowOf(photos).getNextStartedActivityForResult().intent;
        // A real 64 by 48 JPEG is written to a temp file so the returned URI points at a decodable
        // image; the file is removed when the JVM exits.
        File picked = File.createTempFile("pick", ".jpg");
        picked.deleteOnExit();
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "jpg", picked);
        shadowOf(photos).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        UploadPhotoWithDescActivity upload = AppFlow.follow(photos, UploadPhotoWithDescActivity.class);
        // The isRegister extra must be true, so the upload screen knows it runs inside
        // registration.
        assertTrue(upload.getIntent().getBooleanExtra("isRegister", false));
        upload.findViewById(R.id.cvButton).performClick();
        RegistrationInfoActivity info = AppFlow.follow(upload, RegistrationInfoActivity.class);
        // After the upload button, the server's photo listing for this member must hold exactly
        // one photo.
        JSONObject listing = AppFlow.api("/api/Photo/Listing", TokenHelper.Selected_TokenInfo.mAccessToken).getJSONObject("resultDict");
        assertEquals(1, listing.getJSONArray("photoDatas").length());

        // A pick is saved at once through /api/Manage/Edit.
        MemberInfoRecyclerView rows = info.findViewById(R.id.memberInfoRecyclerView);
        // Fires the row listener for the "occupation" key, which starts a picker for a result.
        rows.onItemClickListener.onItemInfoClicked(rows, "occupation");
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity picker = AppFlow.start(pick);
        AppFlow.click("Finance");
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Waits until Member/Get reports industryKey "finance"; an exception on any check counts
        // as not yet saved instead of failing the test.
        assertTrue(AppFlow.waitFor(() -> {
            try {
                return "finance".equals(AppFlow.api("/api/Member/Get", TokenHelper.Selected_TokenInfo.mAccessToken)
                        .getJSONObject("resultDict").getJSONObject("memberData").getString("industryKey"));
            } catch (Exception e) {
                return false;
            }
        }));

        info.findViewById(R.id.btnNext).performClick();
        Intent next = AppFlow.nextStarted(info);
        // Finishing registration must start MainContentActivity with the signup extra set to true.
        assertTrue(next.getBooleanExtra("signup", false));
        assertEquals(MainContentActivity.class.getName(), next.getComponent().getClassName());
    }
}
