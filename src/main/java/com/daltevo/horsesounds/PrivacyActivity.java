/*
 * Builds a screen whose only view is a WebView made in code and loads the address from the
 * privacy_url string resource into it.
 */
package com.daltevo.horsesounds;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/** Shows the app's privacy policy page. */
public class PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getString(R.string.privacy_url));
    }
}
