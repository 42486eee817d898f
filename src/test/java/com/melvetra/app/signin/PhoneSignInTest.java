/*
 * Runs phone sign-in from Landing's phone button through SmsBasicActivity, reading the
 * verification code from the stub server's log. openPhoneSignIn, sendNumber, typeCode and
 * finishSignIn are called in that order and share landing and smsIntent, which the last step needs
 * to hand the SMS screen's result back to Landing. The SMS provider is a setting on the shared
 * stub server, so tearDown sets it back to "Server" after every test.
 */
package com.melvetra.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.main.LandingActivity;
import com.melvetra.app.content.activity.main.SplashActivity;
import com.melvetra.app.content.activity.member.photoManage.RegistrationPhotoActivity;
import com.melvetra.app.content.activity.sms.SmsBasicActivity;
import com.melvetra.app.content.activity.sms.SmsCodeFragment;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.start.StubServerRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Sign-in by phone: the server's own SMS and the Firebase provider; an empty number; a wrong code. */
@RunWith(StubServerRunner.class)
public class PhoneSignInTest {
    /**
     * Matches a log line announcing an SMS: group 1 is the number with its leading plus sign,
     * group 2 the six-digit code.
     */
    private static final Pattern SMS = Pattern.compile("SMS to (\\+\\d+): (\\d{6})");
    private final Context app = RuntimeEnvironment.getApplication();
    private LandingActivity landing;
    /**
     * Kept from openPhoneSignIn because finishSignIn must answer exactly the intent Landing
     * started.
     */
    private Intent smsIntent;

    @Before
    public void setUp() {
        TokenHelper.ClearSavedToken(app);
    }

    @After
    public void tearDown() {
        StubServerRunner.server().signIn().setSmsProvider("Server");
    }

    /** Landing's phone button, as the user taps it after the app's start. */
    private SmsBasicActivity openPhoneSignIn() {
        landing = AppFlow.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LandingActivity.class);
        landing.findViewById(R.id.llLoginWithSMSMain).performClick();
        smsIntent = AppFlow.nextStarted(landing);
        return (SmsBasicActivity) AppFlow.start(smsIntent);
    }

    /** Picks the country through the shared picker and sends the number. */
    private void sendNumber(SmsBasicActivity sms, String country, String number) {
        sms.findViewById(R.id.etCountryCode).performClick();
        Intent pick = shadowOf(sms).getNextStartedActivity();
        Activity picker = AppFlow.start(pick);
        AppFlow.click(country);
        // The picker's result code and intent are handed to the SMS screen by hand, so it takes
        // the country code before the number is typed.
        shadowOf(sms).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((EditText) sms.findViewById(R.id.etPhone)).setText(number);
        sms.findViewById(R.id.btnNext).performClick();
    }

    /** The code the server "sent" to the phone, read from its log. */
    private static String sentCode(String phone) {
        String[] code = new String[1];
        // Each time the condition is checked, the whole log is rescanned and the last matching
        // line for this number overwrites the code, so the most recent code wins; lines for other
        // numbers are ignored.
        AppFlow.waitFor(() -> {
            List<String> log = StubServerRunner.server().log();
            for (String line : log) {
                Matcher m = SMS.matcher(line);
                if (m.find() && m.group(1).equals(phone)) code[0] = m.group(2);
            }
            return code[0] != null;
        });
        // The result of waitFor is not checked; this assertion fails with the number when no code
        // ever arrived.
        assertNotNull("no SMS to " + phone, code[0]);
        return code[0];
    }

    private static void typeCode(SmsBasicActivity sms, String code) {
        // An SmsCodeFragment with a view must be present before digits are entered; each digit is
        // then clicked by its shown text, one at a time.
        assertTrue(AppFlow.waitFor(() -> sms.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SmsCodeFragment && f.getView() != null)));
        for (char c : code.toCharArray()) AppFlow.click(String.valueOf(c));
    }

    /** The verified phone returns to Landing, whose result handling signs in; a new member gives birthday and gender and registers. */
    private void finishSignIn(SmsBasicActivity sms) {
        // The SMS screen must finish by itself with RESULT_OK. Its result then goes to Landing
        // with the intent Landing started, which begins the sign-in.
        assertTrue(AppFlow.waitFor(sms::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        shadowOf(landing).receiveResult(smsIntent, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
        Screen.giveDetails(null, "1991-01-01", R.string.g6_gender_male);
        AppFlow.follow(landing, RegistrationPhotoActivity.class);
        assertNotNull(TokenHelper.getSelected_TokenInfo(app));
    }

    @Test
    public void phoneNumberAndTheSentCodeSignIn() {
        SmsBasicActivity sms = openPhoneSignIn();
        sendNumber(sms, "Hong Kong (+852)", "61234567");
        typeCode(sms, sentCode("+85261234567"));
        finishSignIn(sms);
    }

    @Test
    public void firebaseProviderSignsInThroughFirebaseAuth() {
        StubServerRunner.server().signIn().setSmsProvider("Firebase");
        SmsBasicActivity sms = openPhoneSignIn();
        sendNumber(sms, "Singapore (+65)", "81234567");
        typeCode(sms, sentCode("+6581234567"));
        finishSignIn(sms);
        assertTrue(StubServerRunner.server().log().contains("POST /api/phoneverification/verifycodefirebase -> 200"));
    }

    @Test
    public void anEmptyNumberIsRefusedBeforeAnythingIsSent() {
        SmsBasicActivity sms = openPhoneSignIn();
        // Only log lines written after this point are searched, so requests made while opening the
        // screen do not count.
        int before = StubServerRunner.server().log().size();
        sms.findViewById(R.id.btnNext).performClick();
        assertTrue(Screen.waitShows(app.getString(R.string.sms_phone_error_blank)));
        // Idling 200 ms lets any request the click queued reach the log before the log is checked.
        AppFlow.idle(200);
        assertFalse(StubServerRunner.server().log().subList(before, StubServerRunner.server().log().size())
                .stream().anyMatch(l -> l.contains("sendsms")));
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStays() {
        SmsBasicActivity sms = openPhoneSignIn();
        sendNumber(sms, "Malaysia (+60)", "123456789");
        String code = sentCode("+60123456789");
        // Types a code sure to differ from the sent one: 000000, or 111111 when the server
        // happened to send 000000.
        typeCode(sms, code.equals("000000") ? "111111" : "000000");
        assertTrue(Screen.waitShows("The code is wrong."));
        assertFalse(sms.isFinishing());
    }
}
