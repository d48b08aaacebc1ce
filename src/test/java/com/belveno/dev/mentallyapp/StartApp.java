/*
 * Builds the launcher activity with Robolectric and follows at most one redirect. It then draws
 * that screen's window into a bitmap, writes it as a PNG and prints each visible text or hint
 * found in the view tree. The main looper is idled after each activity is built, so work that
 * activity posted has run before the next step reads its result.
 */
package com.belveno.dev.mentallyapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.belveno.dev.mentallyapp.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: starts the backend stand-in, then launches the app's launcher the way the
 * host does, saves a PNG of the screen under target/ and prints the texts it shows.
 * Run with: mvn -q test -Dtest=StartApp (outside the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TheApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Called only for its side effect; the returned instance is not kept.
        BackendServer.shared();
        TheApp app = (TheApp) RuntimeEnvironment.getApplication();
        // The same launcher intent the host would use; if the package had no launcher activity
        // this would be null and the next line would throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idling runs the launcher's posted work, so a redirect it schedules is recorded before
        // the check below.
        shadowOf(Looper.getMainLooper()).idle();
        // Only one hop is followed: a redirect requested by the second activity is neither built
        // nor drawn.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity shown = launcher;
        if (next != null) {
            shown = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the configured screen;
        // for example, 360dp at xhdpi's 2x density is 720 px wide.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory, which is the project root when
        // the test is run through Maven.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + shown.getClass().getName() + " -> " + png.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Walks the tree depth first in child order; an invisible or gone view skips its whole
     * subtree. A text field with empty text prints its hint instead, so blank inputs still show
     * what they are for.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  text: " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  hint: " + hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
