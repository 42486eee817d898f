/*
 * Tests a member-detail request end to end through MemberRequest, with the outcome depending on
 * TokenHelper's static token state. A delegate records the parsed member, the error message and
 * the error type into one-element slots, and each test polls a slot with AppFlow.waitFor until the
 * callback fills it. setUp clears the in-memory and saved tokens before every test. Tests that
 * need a session create a member and save its login, then edit fields of
 * TokenHelper.Selected_TokenInfo to force expiry or drop the refresh token before the request is
 * sent.
 */
package com.melvetra.app.framework.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvetra.app.AppFlow;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.app.request.MemberRequest;
import com.melvetra.start.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Authorised requests through ConnectionBase and TokenHelper against the stand-in server. */
@RunWith(StubServerRunner.class)
public class ConnectionBaseTest {
    /**
     * Each slot starts null in every test instance and is written only by the delegate, so
     * non-null means that callback has run.
     */
    private final Member[] got = new Member[1];
    private final String[] error = new String[1];
    private final ETConnection.ConnectionErrorType[] errorType = new ETConnection.ConnectionErrorType[1];
    private MemberRequest request;

    @Before
    public void setUp() {
        // Clearing both the static selection and the persisted token makes each test start signed
        // out unless it saves a login itself.
        TokenHelper.Selected_TokenInfo = null;
        TokenHelper.ClearSavedToken(RuntimeEnvironment.getApplication());
        request = new MemberRequest(RuntimeEnvironment.getApplication());
        request.mDelegate = new MemberRequest.Delegate() {
            @Override
            public void didMemberRequest_GetMemberDetailFinished(Member member, int type) {
                got[0] = member;
            }

            @Override
            public void didMemberRequest_Error(MemberRequest member, int type, String message,
                                               ETConnection.ConnectionErrorType connectionErrorType, int statusCode) {
                error[0] = message;
                errorType[0] = connectionErrorType;
            }
        };
    }

    @Test
    public void signedInRequestReturnsParsedMember() throws Exception {
        String email = AppFlow.newMember("Ann Lee", "female");
        AppFlow.saveLogin(email);
        request.getMemberDetail("");
        // assertTrue fails the test when waitFor reports that the member slot never filled.
        assertTrue(AppFlow.waitFor(() -> got[0] != null));
        assertEquals("Ann Lee", got[0].mName);
    }

    @Test
    public void requestWithoutTokenFailsAsTokenMissing() {
        request.getMemberDetail("");
        assertTrue(AppFlow.waitFor(() -> errorType[0] != null));
        assertEquals(ETConnection.ConnectionErrorType.TokenMissing, errorType[0]);
        // A token failure reports only through the error callback; no member is delivered
        // alongside it.
        assertNull(got[0]);
    }

    @Test
    public void expiredTokenIsRefreshedBeforeTheRequest() throws Exception {
        String email = AppFlow.newMember("Bo Chen", "male");
        AppFlow.saveLogin(email);
        String oldToken = TokenHelper.Selected_TokenInfo.mAccessToken;
        // An expiry of "0" marks the access token as already expired, so the request must obtain a
        // new one before the call succeeds.
        TokenHelper.Selected_TokenInfo.mAccessToken_expires = "0";
        request.getMemberDetail("");
        assertTrue(AppFlow.waitFor(() -> got[0] != null));
        assertNotEquals(oldToken, TokenHelper.Selected_TokenInfo.mAccessToken);
    }

    @Test
    public void expiredTokenWithoutRefreshTokenFailsTheRequest() throws Exception {
        AppFlow.saveLogin(AppFlow.newMember("Di Fox", "female"));
        TokenHelper.Selected_TokenInfo.mAccessToken_expires = "0";
        // With the refresh token also cleared there is nothing to renew with, and the request ends
        // in TokenRefreshError.
        TokenHelper.Selected_TokenInfo.mRefreshToken = "";
        request.getMemberDetail("");
        assertTrue(AppFlow.waitFor(() -> errorType[0] != null));
        assertEquals(ETConnection.ConnectionErrorType.TokenRefreshError, errorType[0]);
    }

    @Test
    public void refusedRequestReportsTheServersMessage() throws Exception {
        AppFlow.saveLogin(AppFlow.newMember("Cy Dar", "male"));
        request.getMemberDetail("no-such-member");
        assertTrue(AppFlow.waitFor(() -> error[0] != null));
        // The message handed to the delegate is the server's refusal text, passed through
        // unchanged.
        assertEquals("This member does not exist.", error[0]);
    }
}
