/*
 * Asks for the password of a given account. Pressing OK with an empty field shows an alert and
 * keeps the dialog open; otherwise the dialog dismisses and hands the password to the listener.
 * The account and listener are set through fluent setters before showing.
 */
package com.belveno.dev.mentallyapp.dialogs;

import android.widget.EditText;
import android.widget.TextView;

import com.qualavia.mentally.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_enter_password)
public class EnterPasswordDialog extends NoTitleDialogFragment{
	
	@ViewById protected TextView message;
	
	@ViewById protected EditText password;
	
	private String account;
	
	private OnEnterPassword listener;
	
	public interface OnEnterPassword{
		public void onPasswordEntered(String password);
	}
	
	@AfterViews
	public void init(){
		// A null account formats an empty string into the prompt instead of the address.
		if(account != null){
			message.setText(getResources().getString(R.string.enterPasswordToLogin, account));
		}else{
			message.setText(getResources().getString(R.string.enterPasswordToLogin, ""));
		}
	}
	
	@Click(R.id.cancelButton)
	public void cancelClicked(){
		dismiss();
	}
	
	@Click(R.id.okButton)
	public void okClicked(){
		if(!isValid()){
			return;
		}
		
		// Dismisses before notifying, so the listener runs after the dialog is gone.
		dismiss();
		if(listener != null){
			listener.onPasswordEntered(password.getText().toString());
		}
	}
	
	private boolean isValid(){
		// Only emptiness is checked, so a password made only of spaces passes.
		if(password.getText().toString().isEmpty()){
			new MsgDialogWithTitle_()
			.title(getResources().getString(R.string.alert))
			.message(getResources().getString(R.string.passwordEmpty))
			.show(getFragmentManager());
				
			return false;
		}
		
		return true;
	}
	
	public EnterPasswordDialog setAccountEmail(String account){
		this.account = account;
		return this;
	}
	
	public EnterPasswordDialog setListener(OnEnterPassword listener){
		this.listener = listener;
		return this;
	}
	
	
}
