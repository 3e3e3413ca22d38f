/*
 * show() packs a title and a URL into an intent, and onCreate reads both back, titles the toolbar
 * and loads the page into a JavaScript-enabled WebView. The toolbar's up arrow goes through
 * onOptionsItemSelected to the same path as the back key.
 */
package com.evrovia.allpointsrewards.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient

import com.evrovia.pitstop.R

/**
 * Shows one web page under a toolbar with the given title.
 */
class WebViewActivity : AppCompatActivity() {

    companion object {
        /**
         * The keys are private, so callers go through show() instead of spelling out the extras
         * themselves.
         */
        private const val TITLE = "title"
        private const val URL = "url"

        fun show(activity: Activity, title: String, url: String) {
            activity.startActivity(Intent(activity, WebViewActivity::class.java)
                    .putExtra(TITLE, title)
                    .putExtra(URL, url))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = intent?.getStringExtra(TITLE)
        toolbar?.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent?.getStringExtra(URL).prependUrlIfNeeded())
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // android.R.id.home is the toolbar's up arrow; routing it to onBackPressed closes this
        // screen just as the back key does.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
