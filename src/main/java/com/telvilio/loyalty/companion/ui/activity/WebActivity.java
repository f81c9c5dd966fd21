/*
 * Opens one URL in a WebView under a toolbar: start() packs a title resource id and the URL into
 * the intent, and onCreate reads them back and loads the page. The back arrow finishes the screen,
 * and fonts come through the Calligraphy context wrapper.
 */
package com.telvilio.loyalty.companion.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvilio.loyalty.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows one web page in the app, under a toolbar with the given title.
 */
public class WebActivity extends AppCompatActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    /**
     * title is a string resource id, not text, so it travels as an int extra and is resolved by
     * the action bar.
     */
    public static void start(Context context, @StringRes int title, String url) {
        context.startActivity(new Intent(context, WebActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Without a title extra the app name is shown.
        getSupportActionBar().setTitle(getIntent().getIntExtra(EXTRA_TITLE, R.string.app_name));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_red_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.this.finish();
            }
        });

        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font configured at
        // application start to the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
