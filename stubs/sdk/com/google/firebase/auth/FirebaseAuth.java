// Stand-in for Firebase Auth's entry point, which no registry serves in a usable version. There is
// no Firebase project here, so the stand-in server (the melvetra.serverApi setting) plays Firebase's
// part: PhoneAuthProvider has it send the SMS code (/api/PhoneVerification/SendSms, the code shows
// in its log), and signInWithCredential checks the typed code there (/api/PhoneVerification/VerifyCode).
// The one-time proof it answers with becomes the signed-in user's ID token. A wrong code fails with
// FirebaseAuthInvalidCredentialsException; results come as Tasks of the served play-services-tasks.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    /** The answer of the stand-in server: resultDict, or the reason it could not be had. */
    interface Reply {
        void done(JSONObject resultDict, FirebaseException error);
    }

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * Takes only a PhoneAuthCredential, where Firebase takes any AuthCredential.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        post("/api/PhoneVerification/VerifyCode", (resultDict, error) -> {
            if (error != null) {
                source.setException(error);
            } else if (!"1".equals(resultDict.optString("result"))) {
                source.setException(new FirebaseAuthInvalidCredentialsException(resultDict.optString("message")));
            } else {
                final String idToken = resultDict.optString("verificationCode");
                final FirebaseUser user = new FirebaseUser() {
                    @Override
                    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
                        return Tasks.forResult(new GetTokenResult(idToken));
                    }
                };
                source.setResult(() -> user);
            }
        }, "phoneNo", credential.getVerificationId(), "code", credential.getSmsCode());
        return source.getTask();
    }

    /** POSTs a form to the stand-in server off the main thread; the reply comes on the main looper. */
    static void post(final String path, final Reply reply, final String... nameValues) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String base = System.getProperty("melvetra.serverApi");
        new Thread(() -> {
            JSONObject result = null;
            FirebaseException error = null;
            try {
                if (base == null) {
                    throw new IllegalStateException("no Firebase project is set up here (melvetra.serverApi is not set)");
                }
                StringBuilder body = new StringBuilder();
                for (int i = 0; i + 1 < nameValues.length; i += 2) {
                    body.append(i == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
                            .append(URLEncoder.encode(nameValues[i + 1] == null ? "" : nameValues[i + 1], "UTF-8"));
                }
                HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                    result = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("resultDict");
                }
            } catch (Exception e) {
                error = new FirebaseException("Phone auth failed: " + e.getMessage());
            }
            final JSONObject r = result;
            final FirebaseException err = error;
            main.post(() -> reply.done(r, err));
        }, "firebase-auth-stand-in").start();
    }
}
