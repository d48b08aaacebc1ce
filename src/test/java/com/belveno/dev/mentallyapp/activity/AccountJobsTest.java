package com.belveno.dev.mentallyapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belveno.dev.mentallyapp.AppFixture;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.backend.BackendServer;
import com.belveno.dev.mentallyapp.backend.GraphServer;
import com.belveno.dev.mentallyapp.dialogs.ForgotPasswordDialog_;
import com.belveno.dev.mentallyapp.dialogs.MsgDialogWithTitle_;
import com.belveno.dev.mentallyapp.dialogs.MsgOkCancelDialogWithTitle_;
import com.belveno.dev.mentallyapp.dialogs.MsgOkCancelVerticalDialog_;
import com.belveno.dev.mentallyapp.dialogs.SelectDateOfBirthDialog_;
import com.belveno.dev.mentallyapp.dialogs.ToSDialog_;
import com.belveno.dev.mentallyapp.dialogs.TwoButtonsDialogWithTitle_;
import com.belveno.dev.mentallyapp.model.PremiumInfo;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.Security;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginResult;
import com.qualavia.mentally.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AccountJobsTest.LoopbackGraph.class, AccountJobsTest.HostConnection.class},
        instrumentedPackages = "com.facebook")
public class AccountJobsTest {
    /** Points facebook-core's Graph calls at the loopback Graph stand-in. */
    @Implements(className = "com.facebook.internal.ServerProtocol")
    public static class LoopbackGraph {
        @Implementation
        protected static String getGraphUrlBase() throws IOException {
            return GraphServer.shared().url();
        }
    }

    /** The SDK's connection without chunked streaming, which the host JDK (not Android) applies to a GET too. */
    @Implements(className = "com.facebook.GraphRequest")
    public static class HostConnection {
        @Implementation
        protected static HttpURLConnection createConnection(URL url) throws IOException {
            return (HttpURLConnection) url.openConnection();
        }
    }

    private final BackendServer backend = AppFixture.backend();

    @Before
    @After
    public void freshProcess() {
        TheApp.setMixPanelUserIdentified(false);
    }

    /** Home, then the menu's Settings hub, then one of its items. */
    private static <T extends Activity> T settingsItem(int item, Class<T> type) {
        HomeActivity_ home = start(HomeActivity_.class, new Intent());
        click(home.slidingMenu.getMenu().findViewWithTag(TheApp.ScreenType.TYPE_SETTINGS));
        SettingsActivity_ settings = follow(home, SettingsActivity_.class);
        click(settings.findViewById(item));
        return follow(settings, type);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the app asked for last (the shadow keeps one list for the whole app). */
    private static Intent next(Activity from, String type) {
        AppFixture.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                && type.equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
        Intent next = shadowOf(from).getNextStartedActivity();
        shadowOf(from).clearNextStartedActivities();
        return next;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(type, next(from, type.getName()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T dialog(Activity a, Class<T> type) {
        AppFixture.waitFor(() -> find(a, type) != null);
        return (T) find(a, type);
    }

    private static Fragment find(Activity a, Class<?> type) {
        for (Fragment f : a.getFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return f;
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(View v) {
        v.performClick();
        AppFixture.waitFor(() -> true);
    }

    private static void submit(LoginActivity_ login, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        ((EditText) login.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppFixture.waitFor(() -> true);
    }

    /** The text of the app's message dialog, closed with OK. */
    private static String message(Activity a) {
        MsgDialogWithTitle_ d = dialog(a, MsgDialogWithTitle_.class);
        String text = ((TextView) d.getView().findViewById(R.id.message)).getText().toString();
        click(d.getView().findViewById(R.id.okButton));
        return text;
    }

    private static LoginActivity_ logOut(BaseMentallyActivity from) {
        click(from.slidingMenu.getMenu().findViewWithTag(TheApp.ScreenType.TYPE_LOGOUT));
        return follow(from, LoginActivity_.class);
    }

    @Test
    public void registerLogOutAndLogInAgain() {
        LoginActivity_ login = start(LoginActivity_.class, new Intent());
        click(login.findViewById(R.id.register_new_user));
        RegisterActivity_ reg = follow(login, RegisterActivity_.class);
        type(reg, R.id.firstName, "Nina");
        type(reg, R.id.lastName, "Roe");
        type(reg, R.id.email, "nina@example.com");
        type(reg, R.id.password, "Secret123");
        type(reg, R.id.confirmPassword, "Secret123");
        click(reg.findViewById(R.id.dateBirth));
        click(dialog(reg, SelectDateOfBirthDialog_.class).getView().findViewById(R.id.okButton));
        click(reg.findViewById(R.id.regBtn));
        click(dialog(reg, MsgOkCancelVerticalDialog_.class).getView().findViewById(R.id.cancelButton));
        click(dialog(reg, ToSDialog_.class).getView().findViewById(R.id.okButton));
        HomeActivity_ home = follow(reg, HomeActivity_.class);
        BackendServer.Account account = backend.account("nina@example.com");
        assertEquals("Roe", account.lastName);
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(account.dateBirth * 1000);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 30, born.get(Calendar.YEAR));

        login = logOut(home);
        assertNull(TheApp.getApp().getCurrentUser());
        submit(login, "nina@example.com", "Secret123");
        follow(login, HomeActivity_.class);
        assertEquals("Nina", TheApp.getApp().getCurrentUser().getFirstName());
    }

    @Test
    public void logInShowsMessagesSuggestsEmailAndSendsForgottenPassword() {
        backend.addAccount("kim@gmail.com", Security.getSHA1(Security.SOLT + "Secret123"), "Kim", "Ode");
        LoginActivity_ login = start(LoginActivity_.class, new Intent());
        submit(login, "", "Secret123");
        assertEquals(login.getString(R.string.emailEmpty), message(login));
        submit(login, "kim@gmail.com", "wrong1");
        assertEquals("Wrong email or password", message(login));

        click(login.findViewById(R.id.forgotPassword));
        ForgotPasswordDialog_ forgot = dialog(login, ForgotPasswordDialog_.class);
        ((EditText) forgot.getView().findViewById(R.id.email)).setText("kim@gmail.com");
        click(forgot.getView().findViewById(R.id.okButton));
        assertEquals(login.getString(R.string.passwordReseted), message(login));

        submit(login, "kim@gmial.com", "Secret123");
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        click(dialog(login, ToSDialog_.class).getView().findViewById(R.id.okButton));
        follow(login, HomeActivity_.class);
        assertEquals("kim@gmail.com", TheApp.getApp().getCurrentUser().getEmail());
    }

    @Test
    public void offlineGuestButtonOnlyWithoutNetwork() {
        LoginActivity_ login = start(LoginActivity_.class, new Intent());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.offlineBtn).getVisibility());
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        login = start(LoginActivity_.class, new Intent());
        click(login.findViewById(R.id.offlineBtn));
        follow(login, HomeActivity_.class);
        assertTrue(TheApp.getApp().getCurrentUser().isGuest());
    }

    @Test
    public void welcomeShowsWalkthroughOnceAndLeadsToRegisterOrLogIn() {
        FirstLoginActivity_ welcome = start(FirstLoginActivity_.class, new Intent());
        AboutThisAppActivity_ about = follow(welcome, AboutThisAppActivity_.class);
        assertEquals(3, ((ViewPager) about.findViewById(R.id.pager)).getAdapter().getCount());
        click(about.findViewById(R.id.nextButton));
        assertTrue(about.isFinishing());
        click(welcome.findViewById(R.id.createNewAccount));
        follow(welcome, RegisterActivity_.class);

        welcome = start(FirstLoginActivity_.class, new Intent());
        click(welcome.findViewById(R.id.loginWithExisting));
        follow(welcome, LoginActivity_.class);
    }

    @Test
    public void profileEditIsKeptAndShowsPremiumEnd() throws Exception {
        AppFixture.logIn("pat@example.com");
        PremiumInfo premium = new PremiumInfo();
        premium.setPremium(true, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(24 * 10 + 1));
        TheApp.getApp().getPrefs().setPremiumInfo(premium);
        ProfileActivity_ profile = settingsItem(R.id.profile_item, ProfileActivity_.class);
        assertEquals(profile.getString(R.string.premium_access_expire_in, 10),
                ((TextView) profile.findViewById(R.id.premiumAccess)).getText().toString());
        type(profile, R.id.firstName, "Patricia");
        click(profile.findViewById(R.id.dateBirthHolder));
        SelectDateOfBirthDialog_ date = dialog(profile, SelectDateOfBirthDialog_.class);
        ((DatePicker) date.getView().findViewById(R.id.datePicker)).updateDate(1990, 4, 17);
        click(date.getView().findViewById(R.id.okButton));
        ((Spinner) profile.findViewById(R.id.gender)).setSelection(2);
        profile.onBackPressed();
        click(dialog(profile, MsgOkCancelDialogWithTitle_.class).getView().findViewById(R.id.okButton));
        assertTrue(profile.isFinishing());
        AppFixture.waitFor(() -> "Patricia".equals(backend.account("pat@example.com").firstName));
        assertEquals(1, backend.account("pat@example.com").gender);

        TheApp.getApp().clearCurrentUser();
        profile = start(ProfileActivity_.class, new Intent());
        assertEquals("Patricia", ((EditText) profile.findViewById(R.id.firstName)).getText().toString());
        assertEquals(Constants.DATE_FORMAT.format(new GregorianCalendar(1990, 4, 17).getTime()),
                ((TextView) profile.findViewById(R.id.dateBirth)).getText().toString());
        assertEquals(2, ((Spinner) profile.findViewById(R.id.gender)).getSelectedItemPosition());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        AppFixture.logIn("cpw@example.com");
        AccountActivity_ account = settingsItem(R.id.account_item, AccountActivity_.class);
        click(account.findViewById(R.id.change_password_item));
        ChangePasswordActivity_ change = follow(account, ChangePasswordActivity_.class);
        type(change, R.id.currentPassword, AppFixture.PASSWORD);
        ((TextView) change.findViewById(R.id.newPassword)).setText("Newpass99");
        type(change, R.id.confirmNewPassword, "Newpass99");
        click(change.findViewById(R.id.changeBtn));
        assertEquals(change.getString(R.string.account_password_successfully_changed), message(change));
        assertTrue(change.isFinishing());

        LoginActivity_ login = logOut(account);
        submit(login, "cpw@example.com", AppFixture.PASSWORD);
        assertEquals("Wrong email or password", message(login));
        submit(login, "cpw@example.com", "Newpass99");
        follow(login, HomeActivity_.class);
    }

    @Test
    public void changeEmailThenDeleteAccount() throws Exception {
        AppFixture.logIn("old@example.com");
        AccountActivity_ account = settingsItem(R.id.account_item, AccountActivity_.class);
        click(account.findViewById(R.id.change_email_item));
        ChangeEmailActivity_ change = follow(account, ChangeEmailActivity_.class);
        type(change, R.id.newEmail, "new@example.com");
        type(change, R.id.currentPassword, AppFixture.PASSWORD);
        click(change.findViewById(R.id.changeBtn));
        assertEquals(change.getString(R.string.account_email_successfully_changed), message(change));
        assertNotNull(backend.account("new@example.com"));
        account = start(AccountActivity_.class, new Intent());
        assertEquals("new@example.com", ((TextView) account.findViewById(R.id.currentEmail)).getText().toString());

        click(account.findViewById(R.id.deleteBtn));
        click(dialog(account, MsgOkCancelDialogWithTitle_.class).getView().findViewById(R.id.cancelButton));
        follow(account, LoginActivity_.class);
        assertNull(backend.account("new@example.com"));
        assertNull(TheApp.getApp().getCurrentUser());
    }

    /** What the Facebook sign-in hands back to the SDK's callback. */
    private static LoginResult signedIn(String token, String userId) {
        AccessToken t = new AccessToken(token, "100000000000000", userId, Arrays.asList("public_profile", "email"),
                null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        return new LoginResult(t, new HashSet<>(t.getPermissions()), new HashSet<>());
    }

    @Test
    public void facebookLinkLogInAndUnlink() throws Exception {
        GraphServer.shared().addUser("fb-token-7", "id", "7007", "email", "fay@example.com", "first_name", "Fay");
        AppFixture.logIn("fay@example.com");
        AccountActivity_ account = settingsItem(R.id.account_item, AccountActivity_.class);
        click(account.findViewById(R.id.useFacebook));
        next(account, FacebookActivity.class.getName());
        account.onSuccess(signedIn("fb-token-7", "7007"));
        AppFixture.waitFor(() -> TheApp.getApp().getCurrentUser().isUseFacebook());
        assertEquals("7007", backend.account("fay@example.com").facebookId);

        LoginActivity_ login = logOut(account);
        click(login.findViewById(R.id.facebookBtn));
        next(login, FacebookActivity.class.getName());
        login.onSuccess(signedIn("fb-token-7", "7007"));
        follow(login, HomeActivity_.class);
        assertEquals("fay@example.com", TheApp.getApp().getCurrentUser().getEmail());

        account = settingsItem(R.id.account_item, AccountActivity_.class);
        click(account.findViewById(R.id.useFacebook));
        AppFixture.waitFor(() -> backend.account("fay@example.com").facebookId == null);
    }

    @Test
    public void facebookNewUserRegistersWithItsProfile() throws Exception {
        GraphServer.shared().addUser("fb-token-8", "id", "8008", "email", "gil@example.com",
                "first_name", "Gil", "last_name", "Ng", "birthday", "05/17/1990");
        LoginActivity_ login = start(LoginActivity_.class, new Intent());
        click(login.findViewById(R.id.facebookBtn));
        next(login, FacebookActivity.class.getName());
        login.onSuccess(signedIn("fb-token-8", "8008"));
        click(dialog(login, TwoButtonsDialogWithTitle_.class).getView().findViewById(R.id.buttonRight));
        RegisterActivity_ reg = follow(login, RegisterActivity_.class);
        assertEquals("Gil", ((EditText) reg.findViewById(R.id.firstName)).getText().toString());
        assertEquals(Constants.DATE_FORMAT.format(new GregorianCalendar(1990, 4, 17).getTime()),
                ((TextView) reg.findViewById(R.id.dateBirth)).getText().toString());
        type(reg, R.id.password, "Secret123");
        type(reg, R.id.confirmPassword, "Secret123");
        click(reg.findViewById(R.id.regBtn));
        click(dialog(reg, ToSDialog_.class).getView().findViewById(R.id.okButton));
        follow(reg, HomeActivity_.class);
        assertEquals("8008", backend.account("gil@example.com").facebookId);
    }
}
