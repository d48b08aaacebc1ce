/*
 * Screen for changing the signed-in user's email. When the change button is pressed, it validates
 * the new email and the password and may offer corrected addresses in a dialog. It then sends the
 * hashed password and the new email to WebService on a ModalNetworkTask. On success it updates the
 * in-memory user, the stored current-user id and the database record, then shows a dialog whose OK
 * button closes the screen. On failure the result is passed to handleNetworkResult. The saved
 * language's text direction is applied once the views are bound and again on every resume.
 */
package com.belveno.dev.mentallyapp.activity;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.dialogs.EmailValidatorDialogBuilder;
import com.belveno.dev.mentallyapp.dialogs.MsgDialogWithTitle_;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.network.WebService;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.ModalNetworkTask;
import com.belveno.dev.mentallyapp.utils.Security;
import com.belveno.dev.mentallyapp.utils.email.FormatValidator;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_change_email)
public class ChangeEmailActivity extends BaseMentallyActivity {

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    @ViewById(R.id.currentEmail)
    protected TextView currentEmail;

    @ViewById(R.id.newEmail)
    protected EditText newEmail;

    @ViewById(R.id.currentPassword)
    protected EditText currentPassword;
    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;
    /**
     * Runs once the views are bound. It applies the saved language and text direction, sets the
     * action bar title and menu toggle, and shows the current user's email.
     */
    @AfterViews
    public void init() {

        // If no language is saved, the layout direction is left as the layout defines it.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale",LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            // The language code "iw" switches the root layout to right-to-left. Every other saved
            // language gets left-to-right.
            if (LocaleHelper.getLanguage(this).equals("iw"))
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        }
        // The action bar may be absent from the layout, so the title and menu listener are set
        // only when it is bound.
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_actionBar_ChangeEmail);
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    slidingMenu.toggle(true);
                }
            });
        }
        // Requires app.getCurrentUser() to return a user.
        currentEmail.setText(app.getCurrentUser().getEmail());
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale",LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            if (LocaleHelper.getLanguage(this).equals("iw"))
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        }
    }
    /**
     * Set at construction, before any lifecycle method runs, so init() can use it even though it
     * is declared later in the class.
     */
    private final TheApp app = TheApp.getApp();

    @Override
    protected void setSelected() {
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_SETTINGS);
    }

    @Click(R.id.changeBtn)
    public void changeEmailClicked() {
        validateAndChangeEmail();
    }

    @Click(R.id.cancelBtn)
    public void cancelButtonClicked() {
        finish();
    }

    /**
     * Stops at the first invalid field. Otherwise it passes the trimmed email to FormatValidator
     * to get suggested variants.
     */
    private void validateAndChangeEmail() {

        if (!isValidFields())
            return;

        String newEmailStr = newEmail.getText().toString().trim();
        FormatValidator vLidator = new FormatValidator();
        final List<String> variants = vLidator.getVariants(newEmailStr);

        // If there are suggestions, the user picks one or dismisses the dialog, and both paths
        // continue to changeEmail, so cancelling keeps the typed address. With a null or empty
        // list it proceeds directly.
        if (variants != null && variants.size() > 0) {
            new EmailValidatorDialogBuilder(this, newEmailStr, variants, new EmailValidatorDialogBuilder.ResultListener() {

                @Override
                public void onCancel() {
                    changeEmail();
                }

                @Override
                public void onVariantChosen(String variant) {
                    // changeEmail reads the text field when it is called, so setting the text
                    // first makes the chosen variant the address that is sent.
                    newEmail.setText(variant);
                    changeEmail();
                }
            }).show();

        } else {
            changeEmail();
        }
    }


    private void changeEmail() {
        // Both values are read once here and captured for the background work.
        final String passwordStr = currentPassword.getText().toString();
        final String newEmailStr = newEmail.getText().toString();

        new ModalNetworkTask(this, R.string.pleaseWaitChangingEmail) {

            // Kept in a field so onTaskCompleted can pass the full result, even a null one, to
            // handleNetworkResult.
            SimpleResult res = null;

            @Override
            protected Boolean doInBackground(String... params) {
                WebService webservice = new WebService();
                String sessionID = TheApp.getApp().getPrefs().getSessionId();
                // The password is prefixed with Security.SOLT and hashed before it is sent. The
                // session id comes from the stored prefs.
                res = webservice.changeEmail(sessionID, Security.getSHA1(Security.SOLT + passwordStr), newEmailStr);

                // A null result and a non-success result both count as failure.
                return res != null && res.isSuccess();
            }

            @Override
            public void onTaskCompleted(Boolean result) {
                // Local state changes only when the server reported success.
                if (result) {

                    saveNewEmail();

                    MsgDialogWithTitle_ dialog = new MsgDialogWithTitle_();
                    dialog.title(getResources().getString(R.string.alert))
                            .message(getResources().getString(R.string.account_email_successfully_changed))
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            }).show(getFragmentManager(), "dialog");
                } else{

                    handleNetworkResult(res);
                }
            }
        }.executeTask();
    }

    private void saveNewEmail() {

        // Changes the shared current-user object in place.
        User user = app.getCurrentUser();

        user.setEmail(newEmail.getText().toString());

        // The email also serves as the stored current-user id, so the id has to change along with
        // the email.
        app.getPrefs().setCurrentUserId(user.getEmail());

        try {
            app.getDbHelper().updateObject(User.class, user);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Passes the updated user to identifyUser from the base activity.
        identifyUser(user, null, null);
    }


    /**
     * Checks three things in order: the email is not empty, the email matches
     * Patterns.EMAIL_ADDRESS, and the password is not empty. The first failure shows its message
     * and returns false.
     */
    private boolean isValidFields() {

        if (TextUtils.isEmpty(newEmail.getText().toString())) {

            showMsg(getResources().getString(R.string.emailEmpty));
            return false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(newEmail.getText().toString()).matches()) {

            showMsg(getResources().getString(R.string.emailFormatIncorrect));
            return false;
        }

        if (TextUtils.isEmpty(currentPassword.getText().toString())) {

            showMsg(getResources().getString(R.string.passwordEmpty));
            return false;
        }

        return true;
    }

}
