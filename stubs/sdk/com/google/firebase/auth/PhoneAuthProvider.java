// Stand-in for Firebase Auth's phone provider, which no registry serves in a usable version. With
// no Firebase project here, verifyPhoneNumber has the stand-in server send the code (see
// FirebaseAuth) and reports onCodeSent, or onVerificationFailed with the server's message, on the
// main looper.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static PhoneAuthProvider instance;

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    private PhoneAuthProvider() {
    }

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null) {
            instance = new PhoneAuthProvider();
        }
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        // timeout, unit and activity are ignored, and onVerificationCompleted is never called.
        // There is no automatic SMS retrieval or instant verification, which Firebase can do and
        // reports through that callback.
        final String phone = phoneNumber;
        FirebaseAuth.post("/api/PhoneVerification/SendSms", (resultDict, error) -> {
            if (error != null) {
                callbacks.onVerificationFailed(error);
            } else if (!"1".equals(resultDict.optString("result"))) {
                callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(resultDict.optString("message")));
            } else {
                // The phone number serves as the verification id: the code is checked against it.
                callbacks.onCodeSent(phone, new ForceResendingToken());
            }
        }, "phoneNo", phone, "countryCode", "", "function", "Login");
    }
}
