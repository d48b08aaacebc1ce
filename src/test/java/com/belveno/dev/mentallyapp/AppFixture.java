package com.belveno.dev.mentallyapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belveno.dev.mentallyapp.backend.BackendServer;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.network.WebService;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;
import com.belveno.dev.mentallyapp.utils.AudioManager;
import com.belveno.dev.mentallyapp.utils.Security;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared test set-up: the backend stand-in, a logged-in user, and waiting for background work. */
public final class AppFixture {
    public static final String PASSWORD = "secret12";

    private AppFixture() {
    }

    public static BackendServer backend() {
        try {
            return BackendServer.shared();
        } catch (java.io.IOException e) {
            // Unchecked, so callers need not declare IOException.
            throw new IllegalStateException(e);
        }
    }

    /** A fresh process: the app's singletons and statics of an earlier test are dropped. */
    public static void freshProcess() throws Exception {
        // Fields are found by name, so renaming them breaks these tests at run time with
        // NoSuchFieldException.
        setStatic(SyncManager.class, "syncManager", null);
        setStatic(AudioManager.class, "instance", null);
        // TheApp keeps its own reference. Setting it after the static is cleared makes it the same
        // object AudioManager.instance() now gives.
        Field manager = TheApp.class.getDeclaredField("audioManager");
        manager.setAccessible(true);
        manager.set(TheApp.getApp(), AudioManager.instance());
        TheApp.setMixPanelUserIdentified(false);
    }

    /**
     * Makes an account on the backend and stores it on the device as LoginActivity does after a log-in.
     * Starts from a fresh process.
     */
    public static User logIn(String email) throws Exception {
        freshProcess();
        // The password is hashed as SHA-1 of the salt plus the password, and the same hash is used
        // for the account and the log-in.
        backend().addAccount(email, Security.getSHA1(Security.SOLT + PASSWORD), "Ann", "Lee");
        SimpleResult login = new WebService().authLogin(email, Security.getSHA1(Security.SOLT + PASSWORD));
        // Fails here when the backend rejects the log-in, before any local state is written.
        assertTrue(login.isSuccess());
        TheApp app = TheApp.getApp();
        app.getPrefs().setSessionId(login.getSessionId());
        app.getPrefs().setIsLogged(true);
        app.getPrefs().setCurrentUserId(email);
        app.getPrefs().setIsTermsAccepted(email, true);
        User user = new User();
        user.setEmail(email);
        user.setFirstName("Ann");
        user.setLastName("Lee");
        user.setBirthday(new java.util.Date(0));
        user.setSynced(true);
        app.getDbHelper().updateObject(User.class, user);
        app.clearCurrentUser();
        return app.getCurrentUser();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (background threads and AsyncTasks finish). */
    public static void waitFor(BooleanSupplier condition) {
        // After 30 s the test fails instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs callbacks posted to the main looper on the test thread. The sleep gives
            // background threads time to post them.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more pass, so callbacks posted as the condition became true still run before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
