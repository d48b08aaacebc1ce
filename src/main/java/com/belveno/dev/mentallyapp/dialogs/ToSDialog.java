/*
 * Shows terms text in a dialog built on BaseMessageDialog and turns web addresses in it into
 * tappable links without underlines. Link taps are passed to a TermsPrivacyInterface. The OK and
 * cancel buttons dismiss the dialog and then call their own listeners. setCancelable(false) stops
 * back presses and outside touches from closing it.
 */
package com.belveno.dev.mentallyapp.dialogs;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_terms)
public class ToSDialog
        extends BaseMessageDialog
{

    /**
     * Receives the URL of a tapped link. UrlSpanNoUnderLine.onClick calls this instead of the
     * default opening behaviour.
     */
    public interface TermsPrivacyInterface {
        void onLinkClicked(String url);
    }

    @ViewById
    protected TextView okButton;
    @ViewById
    protected TextView cancelButton;
    @ViewById
    protected TextView dialogTitle;
    @ViewById
    protected TextView temrsString;
    private String titleText;
    private String okButtonText;
    private String cancelButtonText;
    private View.OnClickListener cancelListener;
    /**
     * Set only through setListener and read only by UrlSpanNoUnderLine.onClick.
     */
    private TermsPrivacyInterface tpListener;

    @Override
    public void init() {
        super.init();

        setCancelable(false);

        if (titleText != null) {
            dialogTitle.setText(titleText);
        } else {
            dialogTitle.setText(R.string.title_dialog);
        }

        // The order matters: Linkify must add the URLSpans before removeUnderlines can find and
        // swap them. LinkMovementMethod is what makes the spans respond to taps.
        Linkify.addLinks(temrsString, Linkify.WEB_URLS);
        temrsString.setMovementMethod(LinkMovementMethod.getInstance());
        removeUnderlines(temrsString);
    }

    @Click(R.id.okButton)
    public void okButtonClicked(){
        dismiss();

        // Refers to the inherited listener field. setListener in this class stores into
        // tpListener, not into this field.
        if (listener != null) {
            listener.onClick(null);
        }
    }

    public ToSDialog setListener(TermsPrivacyInterface listener) {
        tpListener = listener;
        return this;
    }

    @Click(R.id.cancelButton)
    public void cancelButtonClicked(){
        dismiss();

        if (cancelListener != null)
            cancelListener.onClick(null);
    }

    public ToSDialog title(int resId) {
        // The string is resolved at once through the application's resources, so the text is fixed
        // at call time.
        titleText = TheApp.getApp().getResources().getString(resId);
        return this;
    }

    @Override
    public ToSDialog title(String titleText) {
        this.titleText = titleText;
        return this;
    }

    private void removeUnderlines(TextView p_textView) {
        // Copies the text into a new Spannable, swaps each URLSpan for one at the same range, then
        // sets the copy back. For example, a span over characters 10–30 is removed and a
        // UrlSpanNoUnderLine over 10–30 is added with flags 0.
        Spannable spanString = Spannable.Factory.getInstance().newSpannable(p_textView.getText());
        URLSpan[] spans = spanString.getSpans(0, spanString.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = spanString.getSpanStart(span);
            int end = spanString.getSpanEnd(span);
            spanString.removeSpan(span);
            // The old span's URL is still readable after removal, so the replacement keeps the
            // same target.
            span = new UrlSpanNoUnderLine(span.getURL());
            spanString.setSpan(span, start, end, 0);
        }
        p_textView.setText(spanString);
    }

    private class UrlSpanNoUnderLine extends URLSpan
    {
        public UrlSpanNoUnderLine(String p_url) {
            super(p_url);
        }
        @Override public void updateDrawState(TextPaint ds)
        {
            // Keeps the link styling from the parent, then turns the underline off.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // With no tpListener set, tapping a link does nothing.
            if (tpListener != null) {
                tpListener.onLinkClicked(getURL());
            }
        }
    }

    @Override
    public ToSDialog setOkListener(View.OnClickListener listener) {
        super.setOkListener(listener);
        return this;
    }

    public ToSDialog setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }
}
