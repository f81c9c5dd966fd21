/*
 * Receives the Strava authorization redirect as an intent URL, both when it is first created and
 * when it is brought back through onNewIntent. It reads the "code" query parameter when the URL
 * starts with the expected prefix, passes the result to StravaManager.connectToStrava and then
 * finishes. Nothing is shown to the user.
 */
package com.telvilio.loyalty.companion.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.telvilio.loyalty.companion.strava.StravaManager;

public class ConnectToStravaActivity extends AppCompatActivity {

    private static final String TAG = "ConnectToStravaActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        String dataString = getIntent().getDataString();

        handleUrl(dataString);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(TAG, "onNewIntent");

        // A redirect that arrives while this activity already exists comes here and is handled in
        // the same way as in onCreate.
        handleUrl(intent.getDataString());
    }

    private void handleUrl(String url) {

        String authCode = null;

        // A URL with any other prefix leaves authCode null, and that null is still passed to
        // connectToStrava.
        if(url.startsWith("nbapp://shop.example/strava")) {
            Uri uri = Uri.parse(url);
            authCode = uri.getQueryParameter("code");
        }
        // Only whether a code was found is logged, never the code itself.
        Log.d(TAG, "authCode received: " + (authCode != null));
        StravaManager.getInstance().connectToStrava(authCode);
        finish();
    }
}
