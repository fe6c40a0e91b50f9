/*
 * Stand-in for the SNS providers' sign-in services (Facebook, Twitter, Google, Naver and Kakao
 * login), which cannot be had here: one plain screen that names the provider and asks to sign in.
 * Confirm signs in this device's account of that provider (an id made once per provider and kept)
 * and returns it: RESULT_OK with the extras EXTRA_ID and EXTRA_TOKEN (an access token
 * "<id>-<random>", the form the server stand-in reads the account from). Back cancels
 * (RESULT_CANCELED). The caller's ResultReceiver, when given, hears the same first. Declared in
 * the app's manifest, as an SDK's manifest would declare its login screen.
 */
package stub.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.SecureRandom;

public class SignInActivity extends Activity {
    public static final String EXTRA_ID = "stub.signin.id";
    public static final String EXTRA_TOKEN = "stub.signin.token";
    private static final String EXTRA_PROVIDER = "stub.signin.provider";
    private static final String EXTRA_RECEIVER = "stub.signin.receiver";
    private static final SecureRandom random = new SecureRandom();

    public static Intent newIntent(Context context, String provider, ResultReceiver receiver) {
        return new Intent(context, SignInActivity.class).putExtra(EXTRA_PROVIDER, provider).putExtra(EXTRA_RECEIVER, receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String provider = getIntent().getStringExtra(EXTRA_PROVIDER);
        TextView ask = new TextView(this);
        ask.setText(provider + ": sign in with this device's account?");
        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setText("Sign in");
        confirm.setOnClickListener(v -> signIn(provider));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ask);
        layout.addView(confirm);
        setContentView(layout);
    }

    private void signIn(String provider) {
        SharedPreferences accounts = getSharedPreferences("stub.signin", MODE_PRIVATE);
        String id = accounts.getString(provider, null);
        if (id == null) {
            id = String.valueOf(random.nextLong() & Long.MAX_VALUE);
            accounts.edit().putString(provider, id).apply();
        }
        answer(RESULT_OK, new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_TOKEN, id + "-" + Long.toHexString(random.nextLong())));
    }

    @Override
    public void onBackPressed() {
        answer(RESULT_CANCELED, null);
    }

    private void answer(int resultCode, Intent account) {
        ResultReceiver receiver = getIntent().getParcelableExtra(EXTRA_RECEIVER);
        if (receiver != null) {
            receiver.send(resultCode, account == null ? null : account.getExtras());
        }
        setResult(resultCode, account);
        finish();
    }
}
