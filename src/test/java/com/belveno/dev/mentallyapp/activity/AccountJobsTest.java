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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belveno.dev.mentallyapp.AppFixture;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.backend.BackendServer;
import com.belveno.dev.mentallyapp.backend.GraphServer;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.dialogs.ForgotPasswordDialog_;
import com.belveno.dev.mentallyapp.dialogs.MsgDialogWithTitle_;
import com.belveno.dev.mentallyapp.dialogs.MsgOkCancelDialogWithTitle_;
import com.belveno.dev.mentallyapp.dialogs.MsgOkCancelVerticalDialog_;
import com.belveno.dev.mentallyapp.dialogs.SelectDateOfBirthDialog_;
import com.belveno.dev.mentallyapp.dialogs.ToSDialog_;
import com.belveno.dev.mentallyapp.dialogs.TwoButtonsDialogWithTitle_;
import com.belveno.dev.mentallyapp.model.PremiumInfo;
import com.belveno.dev.mentallyapp.receivers.SyncReceiver;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The tests read accounts straight from this backend to check what the app sent, and seed it
     * with accounts before logging in.
     */
    private final BackendServer backend = AppFixture.backend();

    /**
     * Running on both sides gives each test a clean start, even when a test from another class ran
     * before it.
     */
    @Before
    @After
    public void freshProcess() throws Exception {
        AppFixture.freshProcess();
    }

    /**
     * setup() takes the activity through its whole start-up, so its views exist and its
     * resume-time redirects have been requested when this returns.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent()).setup().get();
    }

    /** The screen the app asked for last (the shadow keeps one list for the whole app). */
    private static Intent next(Activity from, String type) {
        // peek leaves the list untouched while waiting; the wait ends only when the latest request
        // is of the wanted class, not any earlier one.
        AppFixture.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                && type.equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
        Intent next = shadowOf(from).getNextStartedActivity();
        // Clearing drops the older requests, so the next call cannot pick up a screen that was
        // requested before this one.
        shadowOf(from).clearNextStartedActivities();
        return next;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The new activity gets the app's own intent, extras included, rather than an empty one.
        return Robolectric.buildActivity(type, next(from, type.getName())).setup().get();
    }

    /** Home, then the menu's Settings hub, then one of its items. */
    private static <T extends Activity> T settingsItem(int item, Class<T> type) {
        HomeActivity_ home = start(HomeActivity_.class);
        // Menu entries are found by their tag, a screen-type constant, not by view id.
        click(home.slidingMenu.getMenu().findViewWithTag(TheApp.ScreenType.TYPE_SETTINGS));
        SettingsActivity_ settings = follow(home, SettingsActivity_.class);
        click(settings.findViewById(item));
        return follow(settings, type);
    }

    private static LoginActivity_ logOut(BaseMentallyActivity from) {
        click(from.slidingMenu.getMenu().findViewWithTag(TheApp.ScreenType.TYPE_LOGOUT));
        return follow(from, LoginActivity_.class);
    }

    /** The view of the shown dialog of this type. */
    private static View dialog(Activity a, Class<?> type) {
        // A one-element array because the lambda can only capture effectively final locals.
        View[] found = new View[1];
        AppFixture.waitFor(() -> {
            // Every poll scans all fragments and keeps the last match whose view has been created;
            // a fragment with no view yet does not count.
            for (Fragment f : a.getFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) found[0] = f.getView();
            return found[0] != null;
        });
        return found[0];
    }

    private static void click(View v) {
        v.performClick();
        // The condition is true at the first check, so this returns at once; whatever waitFor does
        // before its first check is the only effect.
        AppFixture.waitFor(() -> true);
    }

    private static void click(Activity a, Class<?> dialog, int button) {
        click(dialog(a, dialog).findViewById(button));
    }

    /**
     * Sets the text directly, with no focus or keyboard events; only listeners on the text itself
     * see the change.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Login is sent by the Done action on the password field, so whatever that field's
     * editor-action listener does is what is tested.
     */
    private static void submit(LoginActivity_ login, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        ((EditText) login.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppFixture.waitFor(() -> true);
    }

    /** The text of the app's message dialog, closed with OK. */
    private static String message(Activity a) {
        View d = dialog(a, MsgDialogWithTitle_.class);
        String text = ((TextView) d.findViewById(R.id.message)).getText().toString();
        click(d.findViewById(R.id.okButton));
        return text;
    }

    private static String date(int year, int month, int day) {
        // GregorianCalendar months start at zero, so date(1990, 4, 17) formats 17 May 1990.
        return Constants.DATE_FORMAT.format(new GregorianCalendar(year, month, day).getTime());
    }

    @Test
    public void welcomeShowsWalkthroughOnceAndLeadsToRegisterOrLogIn() {
        // Home with nobody logged in redirects to the welcome screen, which then opens the
        // three-page walkthrough by itself.
        FirstLoginActivity_ welcome = follow(start(HomeActivity_.class), FirstLoginActivity_.class);
        AboutThisAppActivity_ about = follow(welcome, AboutThisAppActivity_.class);
        assertEquals(3, ((ViewPager) about.findViewById(R.id.pager)).getAdapter().getCount());
        click(about.findViewById(R.id.nextButton));
        // The walkthrough finishes itself when Next is pressed on the page it starts on.
        assertTrue(about.isFinishing());
        click(welcome.findViewById(R.id.createNewAccount));
        follow(welcome, RegisterActivity_.class);

        welcome = start(FirstLoginActivity_.class);
        click(welcome.findViewById(R.id.loginWithExisting));
        follow(welcome, LoginActivity_.class);
    }

    @Test
    public void registerLogOutAndLogInAgain() {
        LoginActivity_ login = start(LoginActivity_.class);
        click(login.findViewById(R.id.register_new_user));
        RegisterActivity_ reg = follow(login, RegisterActivity_.class);
        type(reg, R.id.firstName, "Nina");
        type(reg, R.id.lastName, "Roe");
        type(reg, R.id.email, "nina@example.com");
        type(reg, R.id.password, "Secret1234567");
        type(reg, R.id.confirmPassword, "Secret1234567");
        // Accepting the date dialog unchanged keeps its default, which the check further down
        // expects to be 30 years before the current year.
        click(reg.findViewById(R.id.dateBirth));
        click(reg, SelectDateOfBirthDialog_.class, R.id.okButton);
        click(reg.findViewById(R.id.regBtn));
        // "Secret1234567" has 13 characters, one over the limit in the message; "Secret123" has 9
        // and is accepted.
        assertEquals("The password must have 5 to 12 characters.", message(reg));
        type(reg, R.id.password, "Secret123");
        type(reg, R.id.confirmPassword, "Secret123");
        click(reg.findViewById(R.id.regBtn));
        // The two dialogs must be closed in this order, the Cancel-id button and then the terms
        // with OK, before home is requested.
        click(reg, MsgOkCancelVerticalDialog_.class, R.id.cancelButton);
        click(reg, ToSDialog_.class, R.id.okButton);
        HomeActivity_ home = follow(reg, HomeActivity_.class);
        // The first home after registering sends the new user on to the done screen.
        NicelyDoneActivity_ nicely = follow(home, NicelyDoneActivity_.class);
        assertEquals("Your account is ready. Start with a stress check on Home, then try a relax session.",
                ((TextView) ((ViewGroup) nicely.findViewById(R.id.mainRelativeLay)).getChildAt(1)).getText().toString());
        Calendar born = Calendar.getInstance();
        // The stored birth date is in seconds, so it is multiplied by 1000 to get the milliseconds
        // Calendar expects.
        born.setTimeInMillis(backend.account("nina@example.com").dateBirth * 1000);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 30, born.get(Calendar.YEAR));

        login = logOut(home);
        assertNull(TheApp.getApp().getCurrentUser());
        submit(login, "nina@example.com", "Secret123");
        follow(login, HomeActivity_.class);
        assertEquals("Roe", TheApp.getApp().getCurrentUser().getLastName());
    }

    @Test
    public void logInShowsMessagesSuggestsEmailAndSendsForgottenPassword() {
        // The backend keeps the SHA-1 of the salt constant plus the password, so this login
        // succeeds with "Secret123".
        backend.addAccount("kim@gmail.com", Security.getSHA1(Security.SOLT + "Secret123"), "Kim", "Ode");
        LoginActivity_ login = start(LoginActivity_.class);
        submit(login, "", "Secret123");
        assertEquals(login.getString(R.string.emailEmpty), message(login));
        // A wrong password gets the same message as an unknown email.
        submit(login, "kim@gmail.com", "wrong1");
        assertEquals("Wrong email or password", message(login));

        click(login.findViewById(R.id.forgotPassword));
        View forgot = dialog(login, ForgotPasswordDialog_.class);
        ((TextView) forgot.findViewById(R.id.email)).setText("kim@gmail.com");
        click(forgot.findViewById(R.id.okButton));
        assertEquals(login.getString(R.string.passwordReseted), message(login));

        submit(login, "kim@gmial.com", "Secret123");
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        click(login, ToSDialog_.class, R.id.okButton);
        follow(login, HomeActivity_.class);
        assertEquals("kim@gmail.com", TheApp.getApp().getCurrentUser().getEmail());
    }

    @Test
    public void offlineGuestButtonOnlyWithoutNetwork() {
        LoginActivity_ login = start(LoginActivity_.class);
        // While a network is up the offline button stays in the layout but invisible.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.offlineBtn).getVisibility());
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The button's visibility is only checked when the screen is built, so the screen is
        // started again after the network is removed.
        login = start(LoginActivity_.class);
        click(login.findViewById(R.id.offlineBtn));
        follow(login, HomeActivity_.class);
        assertTrue(TheApp.getApp().getCurrentUser().isGuest());
    }

    @Test
    public void profileEditIsKeptAndShowsPremiumEnd() throws Exception {
        AppFixture.logIn("pat@example.com");
        PremiumInfo premium = new PremiumInfo();
        // 24 * 10 + 1 = 241 hours ahead, which the profile shows as 10 days left.
        premium.setPremium(true, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(24 * 10 + 1));
        TheApp.getApp().getPrefs().setPremiumInfo(premium);
        ProfileActivity_ profile = settingsItem(R.id.profile_item, ProfileActivity_.class);
        assertEquals(profile.getString(R.string.premium_access_expire_in, 10), text(profile, R.id.premiumAccess));
        type(profile, R.id.firstName, "Patricia");
        click(profile.findViewById(R.id.dateBirthHolder));
        View picker = dialog(profile, SelectDateOfBirthDialog_.class);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1990, 4, 17);
        click(picker.findViewById(R.id.okButton));
        ((Spinner) profile.findViewById(R.id.gender)).setSelection(2);
        // Back with unsaved edits asks first; OK saves and closes the screen.
        profile.onBackPressed();
        click(profile, MsgOkCancelDialogWithTitle_.class, R.id.okButton);
        assertTrue(profile.isFinishing());
        // The save reaches the backend on its own schedule, so the test waits for the new first
        // name there.
        AppFixture.waitFor(() -> "Patricia".equals(backend.account("pat@example.com").firstName));
        assertEquals(1, backend.account("pat@example.com").gender);

        // Dropping the in-memory user makes the reopened profile show what was kept.
        TheApp.getApp().clearCurrentUser();
        profile = start(ProfileActivity_.class);
        assertEquals("Patricia", text(profile, R.id.firstName));
        assertEquals(date(1990, 4, 17), text(profile, R.id.dateBirth));
        assertEquals(2, ((Spinner) profile.findViewById(R.id.gender)).getSelectedItemPosition());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        AppFixture.logIn("cpw@example.com");
        AccountActivity_ account = settingsItem(R.id.account_item, AccountActivity_.class);
        click(account.findViewById(R.id.change_password_item));
        ChangePasswordActivity_ change = follow(account, ChangePasswordActivity_.class);
        type(change, R.id.currentPassword, AppFixture.PASSWORD);
        type(change, R.id.newPassword, "Newpass99");
        type(change, R.id.confirmNewPassword, "Newpass99");
        click(change.findViewById(R.id.changeBtn));
        assertEquals(change.getString(R.string.account_password_successfully_changed), message(change));
        assertTrue(change.isFinishing());

        LoginActivity_ login = logOut(account);
        submit(login, "cpw@example.com", AppFixture.PASSWORD);
        // After the change the old password is rejected like any wrong one.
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
        // A new account screen is started so the shown email is read again after the change.
        account = start(AccountActivity_.class);
        assertEquals("new@example.com", text(account, R.id.currentEmail));

        click(account.findViewById(R.id.deleteBtn));
        // In the delete dialog the Cancel-id button is the one that goes on with deletion: the app
        // then returns to login and the account is removed.
        click(account, MsgOkCancelDialogWithTitle_.class, R.id.cancelButton);
        follow(account, LoginActivity_.class);
        assertNull(backend.account("new@example.com"));
        assertNull(TheApp.getApp().getCurrentUser());
    }

    /** What the Facebook sign-in hands back to the SDK's callback. */
    private static LoginResult signedIn(String token, String userId) {
        // The token string matches the one seeded in GraphServer, so the app's Graph lookups
        // resolve to that seeded user.
        AccessToken t = new AccessToken(token, "100000000000000", userId, Arrays.asList("public_profile", "email"),
                null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // Every requested permission counts as granted and none as declined.
        return new LoginResult(t, new HashSet<>(t.getPermissions()), new HashSet<>());
    }

    @Test
    public void anExpiredSessionFoundByTheSyncAlarmLogsOutOnTheNextScreen() throws Exception {
        AppFixture.logIn("exp@example.com");
        ActivityController<HomeActivity_> home = Robolectric.buildActivity(HomeActivity_.class, new Intent()).setup();
        // The start-up sync has to end first; otherwise the alarm's sync would only wait behind
        // it.
        AppFixture.waitFor(() -> !SyncManager.getInstance().isSyncInProgress());
        // After this the backend rejects the user's session, which the next sync finds out.
        backend.endSessions("exp@example.com");
        // Delivers the alarm's broadcast straight to the receiver instead of waiting for the
        // alarm.
        new SyncReceiver().onReceive(TheApp.getApp(), new Intent(SyncReceiver.ACTION_SYNC));
        AppFixture.waitFor(() -> TheApp.getApp().getPrefs().getSessionId() == null);
        // Cleared so that the login request checked below can only come from the resume.
        shadowOf(home.get()).clearNextStartedActivities();
        // Pausing and resuming makes home check the session again; it then shows the expiry toast
        // and requests login.
        home.pause().resume();
        assertEquals(home.get().getString(R.string.base_session_expired), ShadowToast.getTextOfLatestToast());
        LoginActivity_ login = follow(home.get(), LoginActivity_.class);
        submit(login, "exp@example.com", AppFixture.PASSWORD);
        follow(login, HomeActivity_.class);
        assertNotNull(TheApp.getApp().getPrefs().getSessionId());
        // A fresh login brings back both a session id and loaded premium info.
        assertTrue(TheApp.getApp().getPrefs().getPremiumInfo().isInit());
    }

    @Test
    public void facebookLinkLogInAndUnlink() throws Exception {
        // The user's Graph fields are given as alternating key and value strings.
        GraphServer.shared().addUser("fb-token-7", "id", "7007", "email", "fay@example.com", "first_name", "Fay");
        AppFixture.logIn("fay@example.com");
        AccountActivity_ account = settingsItem(R.id.account_item, AccountActivity_.class);
        click(account.findViewById(R.id.useFacebook));
        // The SDK's own screen is only awaited, never built; its outcome is passed in by onSuccess
        // on the next line.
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
        // For a user already linked, the same switch unlinks, and the backend's Facebook id
        // becomes null.
        AppFixture.waitFor(() -> backend.account("fay@example.com").facebookId == null);
    }

    @Test
    public void facebookNewUserRegistersWithItsProfile() throws Exception {
        // The Graph birthday is month first, so it pre-fills 17 May 1990 in the form checked
        // below.
        GraphServer.shared().addUser("fb-token-8", "id", "8008", "email", "gil@example.com",
                "first_name", "Gil", "last_name", "Ng", "birthday", "05/17/1990");
        LoginActivity_ login = start(LoginActivity_.class);
        click(login.findViewById(R.id.facebookBtn));
        next(login, FacebookActivity.class.getName());
        login.onSuccess(signedIn("fb-token-8", "8008"));
        assertEquals("Log in or register?", ((TextView) dialog(login, TwoButtonsDialogWithTitle_.class)
                .findViewById(R.id.dialogTitle)).getText().toString());
        // The right-hand button picks registering, which opens the form filled from the Facebook
        // profile.
        click(login, TwoButtonsDialogWithTitle_.class, R.id.buttonRight);
        RegisterActivity_ reg = follow(login, RegisterActivity_.class);
        assertEquals("Gil", text(reg, R.id.firstName));
        assertEquals(date(1990, 4, 17), text(reg, R.id.dateBirth));
        type(reg, R.id.password, "Secret123");
        type(reg, R.id.confirmPassword, "Secret123");
        click(reg.findViewById(R.id.regBtn));
        click(reg, ToSDialog_.class, R.id.okButton);
        follow(reg, HomeActivity_.class);
        // Registering this way stores the Facebook id with the new account.
        assertEquals("8008", backend.account("gil@example.com").facebookId);
    }
}
