/*
 * Shows the About screen. It applies the saved language and layout direction, fills in the version
 * line, and turns web addresses in the about text into links without underlines. It also reacts to
 * taps on the terms, privacy, rate, share, like and contact entries. init runs after the views are
 * bound, and onResume repeats the locale step so a language change is picked up on return. The
 * rate, like and contact handlers fall back to a message, a dialog or a second link when starting
 * their Intent fails.
 */
package com.belveno.dev.mentallyapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.dialogs.MsgDialogWithTitle_;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseMentallyActivity {

    @ViewById(R.id.eco_text_view)
    protected TextView textView;
    @ViewById(R.id.versionText)
    protected TextView versionText;
    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    @AfterViews
    public void init() {

        // A saved language of "iw" (Hebrew) flips the root layout to right-to-left; any other
        // saved language forces left-to-right, and no saved language leaves the direction
        // unchanged.
        if(LocaleHelper.getLanguage(AboutActivity.this) != null ) {
            Log.e("Locale", LocaleHelper.getLanguage(AboutActivity.this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(AboutActivity.this),AboutActivity.this);
            if(LocaleHelper.getLanguage(AboutActivity.this).equals("iw")){
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        // The menu button toggles the slidingMenu inherited from the base activity.
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_actionbar_About);
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    slidingMenu.toggle(true);
                }
            });
        }

        initVersion();
        // link web URLs in the about text, then drop their underlines
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        removeUnderlines(textView);
    }

    /**
     * When getAppVersion returns null the label is cleared; otherwise the version string is
     * substituted into the version_text format resource.
     */
    private void initVersion() {
        String version = getAppVersion();
        if (version != null) {
            String versionTextStr = getString(R.string.version_text);
            versionText.setText(String.format(versionTextStr, version));
        } else {
            versionText.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-applied on every resume, after super.onResume, so the locale and direction match the
        // stored language even if it changed while this screen was paused.
        if(LocaleHelper.getLanguage(AboutActivity.this) != null ) {
            Log.e("Resume Locale", LocaleHelper.getLanguage(AboutActivity.this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(AboutActivity.this),AboutActivity.this);
            if(LocaleHelper.getLanguage(AboutActivity.this).equals("iw")){
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            Log.e("About",getResources().getString(R.string.about_text_page1));
        }
    }

    // replaces each URL span with one that draws no underline
    private void removeUnderlines(TextView p_textView) {
        // Linkify has already put URLSpan objects into the view's text, and the cast expects that
        // text to be Spannable.
        Spannable spanText= (Spannable) p_textView.getText();
        URLSpan[] spans=spanText.getSpans(0, spanText.length(), URLSpan.class);

        // Each span is removed and replaced by an UrlSpanNoUnderLine with the same URL at the same
        // start and end, so the link still opens but is drawn without an underline.
        for(URLSpan span:spans) {
            int start=spanText.getSpanStart(span);
            int end=spanText.getSpanEnd(span);
            spanText.removeSpan(span);
            span=new UrlSpanNoUnderLine(span.getURL());
            spanText.setSpan(span,start,end, 0);
        }
        // Setting the text again makes the view pick up the replaced spans.
        p_textView.setText(spanText);
    }

    /**
     * Keeps URLSpan's click behaviour but clears the underline after the default draw state has
     * been applied.
     */
    private class UrlSpanNoUnderLine extends URLSpan {

        public UrlSpanNoUnderLine (String p_url) {
            super(p_url);
        }

        @Override
        public void updateDrawState(TextPaint p_drawState) {
            // super must run first because it turns the underline on; the next line then turns it
            // off.
            super.updateDrawState(p_drawState);
            p_drawState.setUnderlineText(false);
        }
    }

    @Override
    protected void setSelected() {
        // Records TYPE_ABOUT as the app's current screen.
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_ABOUT);
    }

    @Click({R.id.ma_toss, R.id.ma_ps})
    protected void termsClicked(View view) {
        // Stays null for any view id other than the two handled, and then nothing is opened.
        String webUrl = null;
        switch (view.getId()) {
            case R.id.ma_toss:
                webUrl = getString(R.string.terms_of_service_link);
                break;
            case R.id.ma_ps:
                webUrl = getString(R.string.privacy_policy_link);
                break;
        }

        if (webUrl != null) {
            // Both links open inside the app's own browser activity, with the chosen URL passed as
            // an extra.
            MABrowserActivity_.intent(this).webUrl(webUrl).start();
        }
    }

    @Click({R.id.rateBox, R.id.shareBox, R.id.likeBox,R.id.contactBox})
    public void aboutMenuClicked(View view) {
        switch (view.getId()) {
            case R.id.rateBox:
                rateApp();
                break;
            case R.id.shareBox:
                shareText();
                break;
            case R.id.likeBox:
                likeUs();
                break;
            case R.id.contactBox:
                openContactUs();
                break;
        }
    }

    private void likeUs(){
        try{
            // Tries the first link resource; any exception, such as no app handling it, falls back
            // to the second link resource.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(getResources().getString(R.string.eco_fbapp_link))));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(getResources().getString(R.string.eco_fb_link))));
        }
    }

    private void openContactUs(){
        Intent intent = new Intent();
        // ACTION_SENDTO with a mailto: URI targets email apps; the address comes from the
        // feedback_email resource and the body from getEmailTemplate.
        intent.setAction(Intent.ACTION_SENDTO);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, getEmailTemplate());
        intent.setData(Uri.parse(String.format("mailto:%s", getResources().getString(R.string.feedback_email))));
        // If starting the chooser fails with ActivityNotFoundException, a message is shown
        // instead.
        try {
            AboutActivity.this.startActivity(Intent.createChooser(intent, getResources().getString(R.string.sendEmail_to_text)));
        } catch (android.content.ActivityNotFoundException ex) {
            showMsg(getResources().getString(R.string.email_client_notfound));
        }
    }
    private void shareText(){
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        String appUrl = "http://play.google.com/store/apps/details?id=" + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + " " + appUrl);
        sharingIntent.setType("text/plain");
        AboutActivity.this.startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_to_text)));
    }

    private void rateApp(){
        // The market: scheme asks a store app to open the listing; if no app handles it, an alert
        // dialog is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            new MsgDialogWithTitle_()
                    .title(getResources().getString(R.string.alert))
                    .message(getResources().getString(R.string.errorLaunchPlayStore))
                    .show(this.getFragmentManager(), "dialog");
        }
    }

}
