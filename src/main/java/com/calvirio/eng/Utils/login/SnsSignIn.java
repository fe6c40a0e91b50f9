package com.calvirio.eng.Utils.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import app.support.AppPreferences;
import stub.signin.SignInActivity;

/**
 * Signs the user in with an SNS account through the provider's sign-in (here its stand-in,
 * stub.signin.SignInActivity) and hears its answer before the screen that opened it does. Signed
 * in, the account's id is stored as the member number and sns id (and the sns type, when given)
 * before onSignedIn hears the account; otherwise onCancel runs.
 */
abstract class SnsSignIn extends ResultReceiver {

    private final String snsType;

    SnsSignIn(String snsType) {
        super(new Handler(Looper.getMainLooper()));
        this.snsType = snsType;
    }

    Intent intent(Context context, String provider) {
        return SignInActivity.newIntent(context, provider, this);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle account) {
        if (resultCode != Activity.RESULT_OK) {
            onCancel();
            return;
        }
        String id = account.getString(SignInActivity.EXTRA_ID);
        if (snsType != null) {
            AppPreferences.getInstance().setSnsType(snsType);
        }
        AppPreferences.getInstance().setSnsId(id);
        AppPreferences.getInstance().setMemberNo(id);
        onSignedIn(account);
    }

    void onSignedIn(Bundle account) {
    }

    void onCancel() {
    }
}
