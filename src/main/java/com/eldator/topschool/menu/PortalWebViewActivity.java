package com.eldator.topschool.menu;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.eldator.topschool.R;
import com.eldator.utility.Utility;

/**
 * Base of the portal screens: one WebView showing the page given by pageUrl(). The pages of the
 * user's school portal are built by portalPage from the paths below.
 */
public abstract class PortalWebViewActivity extends AppCompatActivity {

    // Page paths on the user's school portal ("https://<url key>.schoolportal.example/").
    public static final String DOC_REPO = "documents", CLASS_TEST = "class-tests",
            ASSIGNMENT = "assignments", FORUM = "forum", SCIENCE = "science", CALENDAR = "calendar",
            ATTENDANCE = "attendance", GPS = "gps", INVENTORY = "inventory", ARTICLES = "articles",
            VIDEO_CHANNELS = "videos", FEEDBACK = "feedback";
    // The activities page is common to all schools and needs no user.
    public static final String PSCHOOL_URL = "https://commonfiles.portal.example/activities/";

    protected WebView webView;

    protected abstract String pageUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portal_webview);
        webView = (WebView) findViewById(R.id.portal_webview);
        showPage(webView, pageUrl());
    }

    /**
     * Page of the user's school portal, e.g. "https://abc.schoolportal.example/forum?uid=7".
     */
    public static String portalPage(Context context, String userId, String path) {
        return Utility.createDynamicURL(context, userId) + path + "?uid=" + userId;
    }

    protected String userPage(String path) {
        return portalPage(this, getIntent().getStringExtra("USER_ID"), path);
    }

    /**
     * Links stay inside the WebView instead of opening the browser.
     */
    public static void showPage(WebView webView, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
