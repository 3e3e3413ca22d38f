/*
 * Builds a WebView in code, enables JavaScript, and loads the YouTube embed page for the id with
 * autoplay on.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Full-screen player for the YouTube video id passed as "VideoUrl", shown through the embed page.
 */
public class PlayerViewDemoActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView player = new WebView(this);
        player.getSettings().setJavaScriptEnabled(true);
        // The autoplay parameter can only start playback without a tap because this gesture
        // requirement is turned off.
        player.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // A plain WebChromeClient gives the page the default browser chrome handling that the
        // embedded player's media and script calls rely on.
        player.setWebChromeClient(new WebChromeClient());
        setContentView(player);
        player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("VideoUrl") + "?autoplay=1");
    }
}
