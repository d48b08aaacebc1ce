/*
 * Base for message dialogs with a title, a message and an OK button. Fluent setters store text
 * before the views exist, and init copies it into the bound views. OK dismisses the dialog and
 * then notifies the listener.
 */
package com.belveno.dev.mentallyapp.dialogs;

import android.view.View;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class BaseMessageDialog extends NoTitleDialogFragment{

	@ViewById protected TextView title;
	
	@ViewById protected TextView message;
	
    protected View.OnClickListener listener;

	private CharSequence messageText;

    private CharSequence titleText;

	@AfterViews
	public void init(){
        // The saved language is applied to the activity before any text is set.
        if(LocaleHelper.getLanguage(getActivity()) != null) {
            LocaleHelper.setLocale(LocaleHelper.getLanguage(getActivity()), getActivity());
        }

        // The title is made visible only when a title was given; otherwise it keeps the layout's
        // visibility. A null message likewise leaves the layout's text.
        if (titleText != null){
            title.setText(titleText);
            title.setVisibility(View.VISIBLE);
        }

		if(messageText != null){
			message.setText(messageText);
		}
	}
	
	@Click(R.id.okButton)
	public void okClicked(){
		// Dismisses before the listener runs; the listener receives a null view.
		dismiss();
		if(listener != null){
			listener.onClick(null);
		}
	}

	public BaseMessageDialog message(int resId){
		// Resolved at call time through application resources, before init applies the saved
		// locale.
		this.messageText = TheApp.getApp().getResources().getString(resId);
		return this;
	}

	public BaseMessageDialog message(String message){
		this.messageText = message;
		return this;
	}

	public BaseMessageDialog message(CharSequence message){
		this.messageText = message;
		return  this;
	}

    public BaseMessageDialog title(String title){
        this.titleText = title;
        return this;
    }

    public BaseMessageDialog title(CharSequence title){
        this.titleText = title;
        return this;
    }

	public BaseMessageDialog setOkListener(View.OnClickListener listener) {
		this.listener = listener;
		return this;
	}
}
