/*
 * Hosts a WebView that loads the URL passed in as an extra, shows each page's title in the action
 * bar, and steps back through the page history before leaving the screen. The subclass with the
 * trailing underscore fills webUrl and the two view fields and then calls init(), so init() can
 * rely on all three being set.
 */
package com.belveno.dev.mentallyapp.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the page at webUrl (terms, privacy policy) inside the app; the title follows the page.
 */
@EActivity(R.layout.activity_mabrowser)
public class MABrowserActivity extends BaseMentallyActivity {

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    @ViewById(R.id.webView)
    protected WebView webView;

    @Extra
    protected String webUrl;

    @AfterViews
    public void init() {
        if (actionBar != null) {
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    // The menu button opens the sliding menu inherited from the base activity.
                    slidingMenu.toggle(true);
                }
            });
        }

        // A plain WebViewClient makes link taps load inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (actionBar != null && title != null) {
                    actionBar.setTitle(title);
                }
            }
        });
        // Without the extra the WebView stays blank and the action bar keeps its current title.
        if (webUrl != null) {
            webView.loadUrl(webUrl);
        }
    }

    @Override
    protected void setSelected() {
        // Records the about screen as the current one in the app object.
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_ABOUT);
    }

    @Override
    public void onBackPressed() {
        // Back first walks through pages visited in the WebView; it closes the activity only when
        // there is no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
