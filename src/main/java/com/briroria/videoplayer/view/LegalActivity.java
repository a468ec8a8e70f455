/*
 * Shows the packaged legal page in a WebView, with a fixed toolbar title and a back arrow that
 * leaves the screen.
 */
package com.briroria.videoplayer.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import com.briroria.videoplayer.R;
import com.briroria.videoplayer.util.StatusBarUtils;

public class LegalActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_legal);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is a literal string rather than a string resource, so it reads the same in
        // every locale.
        getSupportActionBar().setTitle("Legal");
        StatusBarUtils.setupStatusBar(this, toolbar);
        toolbar.setNavigationIcon(R.drawable.navigation_bar_back);
        toolbar.setNavigationOnClickListener(
                view -> {
                    onBackClick(view);
                }
        );

        WebView webView = findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/" + "legal.html");
    }

    private void onBackClick(View v) {
        onBackPressed();
    }
}
