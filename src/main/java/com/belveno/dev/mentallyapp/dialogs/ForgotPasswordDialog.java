/*
 * Collects an email, checks its format, then sends a password reset request in a modal network
 * task. On success it dismisses and confirms; on failure it shows an alert chosen from the server
 * response. An invalid format shows an alert and leaves the dialog open for correction.
 */
package com.belveno.dev.mentallyapp.dialogs;

import android.util.Patterns;
import android.widget.EditText;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.network.WebService;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;
import com.belveno.dev.mentallyapp.utils.ModalNetworkTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_forgot_password)
public class ForgotPasswordDialog extends NoTitleDialogFragment{
	
	@ViewById protected EditText email;
	
	@AfterViews
	public void init(){
	}
	
	@Click(R.id.cancelButton)
	public void cancelClicked(){
		dismiss();
	}
	
	@Click(R.id.okButton)
	public void okClicked(){
		if(!isValidEmail()){
			return;
		}
		
		resetPassword();
	}
	
	private void resetPassword(){
		// doInBackground runs the request while the wait message is shown; onTaskCompleted then
		// chooses the alert on the calling side.
		new ModalNetworkTask(getActivity(), R.string.pleaseWaitResetPassword){
			
			// Kept in a field so onTaskCompleted can read the code and message produced in the
			// background step.
			private SimpleResult res;

			@Override
			public void onTaskCompleted(Boolean result) {
				// Branch order: success dismisses; response code 8 gets the fixed
				// resetPasswordError text; any other result shows the server's own message; no
				// result shows errorRestorePassword. Only success closes this dialog.
				if (result) {
					ForgotPasswordDialog.this.dismiss();
	    			new MsgDialogWithTitle_()
	    			.title(getResources().getString(R.string.alert))
	                .message(getResources().getString(R.string.passwordReseted))
	                .show(getFragmentManager(), "dialog");
	            } else if (res != null && res.getResponseCode() == 8) {
	            	new MsgDialogWithTitle_()
	    			.title(getResources().getString(R.string.alert))
	                .message(getResources().getString(R.string.resetPasswordError))
	                .show(getFragmentManager(), "dialog");
	            } else if (res != null) {
	            	new MsgDialogWithTitle_()
	    			.title(getResources().getString(R.string.alert))
	                .message(res.getResponseMsg())
	                .show(getFragmentManager(), "dialog");
	            } else {
	            	new MsgDialogWithTitle_()
	    			.title(getResources().getString(R.string.alert))
	                .message(getResources().getString(R.string.errorRestorePassword))
	                .show(getFragmentManager(), "dialog");
	            }
			}

			@Override
			protected Boolean doInBackground(String... params) {
				WebService ws = new WebService();
    			res = ws.authForgot(email.getText().toString());
    			// Success needs both a non-null result and isSuccess; a null result leads to the
    			// last branch above.
    			return res != null && res.isSuccess();
			}
			
		}.executeTask();
	}
	
	private boolean isValidEmail(){
		// The whole text must match Patterns.EMAIL_ADDRESS, so leading or trailing spaces fail the
		// check.
		if(!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()){
			new MsgDialogWithTitle_()
            .title(getResources().getString(R.string.alert))
            .message(getResources().getString(R.string.emailFormatIncorrect))
            .show(getFragmentManager(), "dialog");
			
			return false;
		}
		
		return true;
	}
}
