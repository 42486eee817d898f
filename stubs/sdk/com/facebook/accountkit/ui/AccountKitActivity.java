// Stand-in for Facebook Account Kit's phone login screen, which no registry serves (the SDK was
// retired). There is no network or account service here, so it finishes at once with
// RESULT_CANCELED and a cancelled AccountKitLoginResult, and the caller's cancel path runs.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.AccountKitLoginResult;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        CODE,
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The AccountKitConfiguration sent under ACCOUNT_KIT_ACTIVITY_CONFIGURATION is never read.
        Intent result = new Intent();
        result.putExtra(AccountKitLoginResult.EXTRA_KEY, new AccountKitLoginResult(null, null, true));
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
