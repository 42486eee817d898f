/*
 * Signs in through each social provider by giving the app what the provider would return: a
 * Facebook login result to AccountHelper's callback, a Google result intent, the LINE activity's
 * result, or the Apple page's redirect URL. Known members are created first through
 * /api/Account/SocialLogin with the same token the provider's answer carries, so the app's sign-in
 * finds them and reaches the main screen. An unknown Facebook account goes through the
 * missing-details prompt instead. The last test links Google to an existing member and checks that
 * the server then treats that Google subject as known.
 */
package com.melvetra.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;
import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.linkupAcc.LinkUpAccountActivity;
import com.melvetra.app.content.activity.main.LandingActivity;
import com.melvetra.app.content.activity.main.SplashActivity;
import com.melvetra.app.content.activity.member.photoManage.RegistrationPhotoActivity;
import com.melvetra.app.content.dialog.AppleLoginDialog;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.start.StubServerRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;

/**
 * Facebook, Google, LINE, Apple and linking: each provider's answer (a token) is
 * handed to the app's own callback, as the SDK or stand-in would hand it.
 */
@RunWith(StubServerRunner.class)
public class SocialSignInTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test starts signed out, so the splash leads to Landing.
        TokenHelper.ClearSavedToken(app);
    }

    private static LandingActivity landing() {
        return AppFlow.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LandingActivity.class);
    }

    /** A member the server already knows under this provider account, with a complete profile. */
    private static void knownSocialMember(int loginType, String token, String name) throws Exception {
        // This call itself registers the account with a full profile, so isNewMember must be true
        // here; a later sign-in with the same token then finds an existing member.
        JSONObject rd = AppFlow.api("/api/Account/SocialLogin", null, "loginType", String.valueOf(loginType), "token", token,
                "email", token + "@example.com", "name", name, "gender", "female", "birthday", "1992-02-02").getJSONObject("resultDict");
        assertTrue(rd.optBoolean("isNewMember"));
    }

    /** What Google Sign-In returns to the activity that started it. */
    private static Intent googleAnswer(String subject) throws Exception {
        // Built from a JSON string whose id and tokenId are both the subject passed in, the value
        // knownSocialMember registers as the token; expirationTime is an hour from now in epoch
        // seconds.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", subject).put("tokenId", subject)
                .put("email", subject + "@example.com").put("serverAuthCode", "auth-" + subject)
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", subject).put("grantedScopes", new org.json.JSONArray()).toString());
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void facebookNewMemberGivesAnEmailAndRegisters() throws Exception {
        LandingActivity landing = landing();
        landing.findViewById(R.id.llLoginWithFacebookMain).performClick();
        // The Facebook SDK's login answer goes to the app's callback.
        Field callback = AccountHelper.class.getDeclaredField("facebookCallBack");
        callback.setAccessible(true);
        // A Facebook token for an account the server has never seen, valid for an hour (3600_000
        // ms) and granting only the email permission.
        AccessToken token = new AccessToken("fb-token-new", "app", "fb-user-new", Collections.singleton("email"), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600_000), new Date(), null);
        ((FacebookCallback<LoginResult>) callback.get(AccountHelper.SharedHelper(app)))
                .onSuccess(new LoginResult(token, Collections.singleton("email"), Collections.emptySet()));
        // No e-mail, birthday or gender from Facebook: the server asks for them; with them the profile is complete.
        Screen.giveDetails("fay.book@example.com", "1993-03-03", R.string.g6_gender_female);
        AppFlow.follow(landing, RegistrationPhotoActivity.class);
        assertTrue(AppFlow.waitFor(() -> "fay.book@example.com".equals(AppGlobal.mMember().mEmail)));
        assertFalse(AppGlobal.mMember().mLockInEditProfile);
    }

    @Test
    public void googleKnownMemberReachesTheMainScreen() throws Exception {
        knownSocialMember(AccountHelper.Type_Login_Google, "google-sub-1", "Gina Known");
        LandingActivity landing = landing();
        landing.findViewById(R.id.llLoginWithGoogleMain).performClick();
        Intent signIn = AppFlow.nextStarted(landing);
        // RESULT_OK with the Google answer goes to Landing together with the exact intent it
        // started, which runs its result handling.
        shadowOf(landing).receiveResult(signIn, Activity.RESULT_OK, googleAnswer("google-sub-1"));
        AppFlow.follow(landing, MainContentActivity.class);
        assertTrue(AppFlow.waitFor(() -> "Gina Known".equals(AppGlobal.mMember().mName)));
    }

    @Test
    public void lineSignInUsesTheTokenTheLineSdkKeeps() throws Exception {
        LandingActivity landing = landing();
        landing.findViewById(R.id.llLoginWithLineMain).performClick();
        Intent login = AppFlow.nextStarted(landing);
        // The click must start the LINE SDK's own authentication activity.
        assertEquals(LineAuthenticationActivity.class.getName(), login.getComponent().getClassName());
        Activity line = AppFlow.start(login);
        // The LINE login made the account's token, which the server already knows as that account.
        String token = app.getSharedPreferences("linesdk_" + login.getStringExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID), Context.MODE_PRIVATE)
                .getString("access_token", null);
        // The member is registered under that token before Landing gets the result, so its sign-in
        // finds a known member.
        knownSocialMember(AccountHelper.Type_Login_Line, token, "Lin Known");
        shadowOf(landing).receiveResult(login, shadowOf(line).getResultCode(), shadowOf(line).getResultIntent());
        AppFlow.follow(landing, MainContentActivity.class);
        assertTrue(AppFlow.waitFor(() -> "Lin Known".equals(AppGlobal.mMember().mName)));
    }

    @Test
    public void appleSignInLoadsTheServersUrlAndItsRedirectSignsIn() throws Exception {
        knownSocialMember(AccountHelper.Type_Login_Apple, "apple-id-token-1", "Abe Known");
        LandingActivity landing = landing();
        landing.findViewById(R.id.llLoginWithAppleMain).performClick();
        Intent open = AppFlow.nextStarted(landing);
        AppleLoginDialog dialog = (AppleLoginDialog) AppFlow.start(open);
        WebView web = dialog.findViewById(R.id.wvApple);
        // The dialog's web view must load the stub server's Apple page with the app's client
        // parameter.
        assertEquals(StubServerRunner.server().baseUrl() + "/auth/apple?client=melvetra", shadowOf(web).getLastLoadedUrl());
        // Plays the page redirecting to its callback; the id_token in that URL matches the one
        // registered above, and handling it must finish the dialog.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/apple/callback?code=c-1&id_token=apple-id-token-1");
        assertTrue(dialog.isFinishing());
        shadowOf(landing).receiveResult(open, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        AppFlow.follow(landing, MainContentActivity.class);
        assertTrue(AppFlow.waitFor(() -> "Abe Known".equals(AppGlobal.mMember().mName)));
    }

    @Test
    public void linkingGoogleFromTheSideMenuLetsItSignInLater() throws Exception {
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(AppFlow.newMember("Lia Link", "female"), MainContentActivity.class);
        // The link entry may appear in the menu only after it loads, so the test waits for it
        // before opening it.
        assertTrue(AppFlow.waitFor(() -> SideMenu.has(main, "Link an account")));
        SideMenu.open(main, "Link an account");
        LinkUpAccountActivity link = AppFlow.follow(main, LinkUpAccountActivity.class);
        link.findViewById(R.id.btnLinkGoogle).performClick();
        Intent signIn = AppFlow.nextStarted(link);
        shadowOf(link).receiveResult(signIn, Activity.RESULT_OK, googleAnswer("google-sub-link"));
        // The link screen must finish on its own after it receives the Google answer.
        assertTrue(AppFlow.waitFor(link::isFinishing));
        // A direct SocialLogin with the linked subject must report an existing member instead of
        // creating one.
        JSONObject rd = AppFlow.api("/api/Account/SocialLogin", null, "loginType", "6", "token", "google-sub-link").getJSONObject("resultDict");
        assertEquals("1", rd.getString("result"));
        assertFalse(rd.getBoolean("isNewMember"));
    }
}
