/*
 * Lets a logged-in user replace their password. The form is checked field by field, then the
 * current and new passwords are passed through Security and sent with the stored session id on a
 * background task. On success a confirmation dialog closes the screen; on failure the response
 * goes to the shared handleNetworkResult. init runs once the views are bound and, like onResume,
 * applies the saved language and mirrors the root layout for "iw". The action bar's menu button
 * toggles the sliding menu inherited from the base activity.
 */
package com.belveno.dev.mentallyapp.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.dialogs.MsgDialogWithTitle_;
import com.belveno.dev.mentallyapp.network.WebService;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.ModalNetworkTask;
import com.belveno.dev.mentallyapp.utils.PasswordCheck;
import com.belveno.dev.mentallyapp.utils.Security;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_change_password)
public class ChangePasswordActivity extends BaseMentallyActivity {

    /**
     * Application singleton, read for the stored session id when the request is built.
     */
    private final TheApp app = TheApp.getApp();

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    @ViewById(R.id.newPassword)
    protected TextView newPassword;

    @ViewById(R.id.confirmNewPassword)
    protected EditText confirmPassword;

    @ViewById(R.id.currentPassword)
    protected EditText currentPassword;

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    @AfterViews
    public void init() {
        // The locale is reapplied only when a language has been saved; with none, the layout keeps
        // its default direction.
        if (LocaleHelper.getLanguage(ChangePasswordActivity.this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(ChangePasswordActivity.this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(ChangePasswordActivity.this), ChangePasswordActivity.this);
            if (LocaleHelper.getLanguage(ChangePasswordActivity.this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        // The null check lets init run with a layout that has no actionBar view.
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.title_actionBar_ChangePassword));
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    slidingMenu.toggle(true);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the locale step from init so a language changed on another screen takes effect
        // when the user returns here.
        if (LocaleHelper.getLanguage(ChangePasswordActivity.this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(ChangePasswordActivity.this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(ChangePasswordActivity.this), ChangePasswordActivity.this);
            if (LocaleHelper.getLanguage(ChangePasswordActivity.this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    @Override
    protected void setSelected() {
        // Records settings as the current screen in the app-wide state.
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_SETTINGS);
    }

    @Click(R.id.changeBtn)
    public void changeEmailClicked() {
        changePassword();
    }

    @Click(R.id.cancelBtn)
    public void cancelButtonClicked() {
        this.finish();
    }

    private void changePassword() {
        // Validation shows its own message, so a failed check only needs to stop here.
        if (!isValidFields()) {
            return;
        }


        // Field text is read on the UI thread and captured in finals, because doInBackground runs
        // off that thread and must not touch views.
        final String password = currentPassword.getText().toString();
        final String passwordNew = newPassword.getText().toString();

        new ModalNetworkTask(ChangePasswordActivity.this, R.string.pleaseWaitChangingPassword) {

            // Kept as a field so onTaskCompleted can pass the response, or null when no reply
            // came, on to handleNetworkResult.
            SimpleResult res = null;

            @Override
            protected Boolean doInBackground(String... strings) {
                // passwords are sent as salted SHA-1 hashes
                res = new WebService()
                        .changePassword(app.getPrefs().getSessionId(),
                                Security.getSHA1(Security.SOLT + password),
                                Security.getSHA1(Security.SOLT + passwordNew));
                // A null response and a reply flagged unsuccessful both count as failure.
                return res != null && res.isSuccess();
            }

            @Override
            public void onTaskCompleted(Boolean result) {
                // The dialog's OK button closes the activity; on failure handleNetworkResult
                // receives res, which may be null.
                if (result) {

                    new MsgDialogWithTitle_()
                            .title(getResources().getString(R.string.alert))
                            .message(getResources().getString(R.string.account_password_successfully_changed))
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ChangePasswordActivity.this.finish();
                                }
                            })
                            .show(getFragmentManager(), "dialog");

                } else {
                    handleNetworkResult(res);
                }
            }


        }.executeTask();
    }

    /**
     * Checks run in a fixed order and stop at the first problem, so the user sees one message at a
     * time: new password empty, new password rejected by PasswordCheck, confirmation empty,
     * mismatch, then current password empty. For example, an entirely empty form reports only
     * passwordEmpty.
     */
    private boolean isValidFields() {
        if (TextUtils.isEmpty(newPassword.getText().toString())) {
            showMsg(getResources().getString(R.string.passwordEmpty));
            return false;
        } else {
            if (!PasswordCheck.isValidPassword(newPassword.getText().toString())) {
                showMsg(getResources().getString(R.string.passwordIncorrect));
                return false;
            }

        }

        if (TextUtils.isEmpty(confirmPassword.getText().toString())) {
            showMsg(getResources().getString(R.string.confirmPasswordEmpty));
            return false;
        } else {
            if (!PasswordCheck.isPasswordsMatch(newPassword.getText().toString(), confirmPassword.getText().toString())) {
                showMsg(getResources().getString(R.string.passwordMustMatch));
                return false;
            }
        }


        // The current password only has to be non-empty; it is not checked locally and goes to the
        // server call as entered.
        if (TextUtils.isEmpty(currentPassword.getText().toString())) {
            showMsg(getResources().getString(R.string.currentPasswordEmpty));
            return false;
        }


        return true;
    }
}
