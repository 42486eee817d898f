/*
 * Covers help from the main screen with the stub server. The side menu's contact entry opens the
 * about screen, whose mail button sends a mailto intent. showRating opens the star popup, where a
 * low star leads to the comment form that posts to the server and a high star leads to the store
 * popup. A signup extra on the main screen starts the two-step tutorial.
 */
package com.melvetra.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.faq.UserCommentActivity;
import com.melvetra.app.content.activity.main.AboutUsActivity;
import com.melvetra.app.content.activity.rating.RatingPopupActivity;
import com.melvetra.app.content.activity.rating.ToPlayStoreRatingPopupActivity;
import com.melvetra.app.content.activity.tutorial.TutorialActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.SettingsApi;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** Help and support, rating the app, the first-use tutorial. */
@RunWith(StubServerRunner.class)
public class HelpTest {

    @Test
    public void contactUsFromTheSideMenuMailsTheServersSupportAddress() throws Exception {
        Activity main = AppFlow.startSignedIn(AppFlow.newMember("Vera Help", "female"), MainContentActivity.class);
        // Screens.openMenu picks the side menu entry by its text resource.
        Screens.openMenu(main, R.string.g6_menu_contact_us);
        AboutUsActivity about = AppFlow.follow(main, AboutUsActivity.class);

        about.findViewById(R.id.btnAboutEmail).performClick();

        // getNextStartedActivity returns the recorded intent without running it, so no mail app is
        // needed.
        Intent mail = shadowOf(about).getNextStartedActivity();
        // ACTION_SENDTO with a mailto URI keeps the choice to mail apps.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
    }

    @Test
    public void lowRatingLeadsToTheFeedbackFormWhichReachesTheServer() throws Exception {
        Activity main = AppFlow.startSignedIn(AppFlow.newMember("Walt Help", "male"), MainContentActivity.class);
        GeneralHelper.showRating(main, "", "", "", new JSONArray());
        RatingPopupActivity rating = AppFlow.follow(main, RatingPopupActivity.class);
        ((LinearLayout) rating.findViewById(R.id.llStar)).getChildAt(1).performClick();
        UserCommentActivity form = AppFlow.follow(rating, UserCommentActivity.class);

        form.findViewById(R.id.btnSubmit).performClick();
        // Submitting an empty comment shows g6_comment_empty and keeps the form open; confirm only
        // closes the dialog.
        assertTrue(AppFlow.shows(form.getString(R.string.g6_comment_empty)));
        AppFlow.click(form.getString(R.string.general_confirm));

        ((EditText) form.findViewById(R.id.txtContent)).setText("The chat list is slow.");
        form.findViewById(R.id.btnSubmit).performClick();

        // The form finishes once the comment is sent.
        assertTrue(AppFlow.waitFor(form::isFinishing));
        List<SettingsApi.UserComment> comments = StubServerRunner.server().settings().userComments();
        // The server list may already hold comments, so only the last one is checked.
        SettingsApi.UserComment last = comments.get(comments.size() - 1);
        assertEquals("The chat list is slow.", last.content());
        assertEquals("rating_2", last.comeFrom());
        // The server keeps memberPkey as a number while the client keeps mPkey as a string, so
        // they are compared as strings.
        assertEquals(AppGlobal.mMember().mPkey, String.valueOf(last.memberPkey()));
    }

    @Test
    public void highRatingLeadsToTheStore() throws Exception {
        Activity main = AppFlow.startSignedIn(AppFlow.newMember("Xena Help", "female"), MainContentActivity.class);
        GeneralHelper.showRating(main, "", "", "", new JSONArray());
        RatingPopupActivity rating = AppFlow.follow(main, RatingPopupActivity.class);
        ((LinearLayout) rating.findViewById(R.id.llStar)).getChildAt(4).performClick();
        ToPlayStoreRatingPopupActivity store = AppFlow.follow(rating, ToPlayStoreRatingPopupActivity.class);

        store.findViewById(R.id.rlButton).performClick();

        Intent market = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market URI is built from the runtime package name.
        assertEquals("market://details?id=" + store.getPackageName(), market.getDataString());
    }

    @Test
    public void tutorialAfterSignUpTapsThrough() throws Exception {
        Activity main = AppFlow.startSignedIn(AppFlow.newMember("Yuri Help", "male"), MainContentActivity.class);
        // A new main screen started with the signup extra, not the one already shown, is what
        // starts the tutorial.
        Intent signup = new Intent(main, MainContentActivity.class).putExtra("signup", true);
        Activity fresh = AppFlow.start(signup);
        TutorialActivity tutorial = AppFlow.follow(fresh, TutorialActivity.class);

        // The first tutorial step is shown first; each tap on the dim layer moves one step, and
        // the second tap finishes the tutorial.
        assertTrue(tutorial.findViewById(R.id.rlTutorial_1).isShown());
        // A man is shown women's cards: the hints speak of her.
        assertEquals("Tap Yes if you like her, or No to skip", ((TextView) tutorial.findViewById(R.id.tvCenterHint)).getText().toString());
        assertEquals("Tap her photo to see her profile", ((TextView) tutorial.findViewById(R.id.tvBottomHint)).getText().toString());
        AppFlow.tap(tutorial.findViewById(R.id.rlTutorialDim));
        assertTrue(tutorial.findViewById(R.id.rlTutorial_2).isShown());
        AppFlow.tap(tutorial.findViewById(R.id.rlTutorialDim));
        assertTrue(tutorial.isFinishing());
    }
}
