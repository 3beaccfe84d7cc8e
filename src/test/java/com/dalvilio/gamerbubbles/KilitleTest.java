/*
 * Drives the Kilitle lock screen. The update button opens the store page over https, falls back to
 * http, and shows the store_error toast when neither resolves. Back raises a non-cancelable
 * Exiting dialog: No keeps the screen, Yes finishes it and exits the process with status 1.
 * Screens are built through MainActivityTest.build and destroyed after each test by destroyBuilt.
 */
package com.dalvilio.gamerbubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KilitleTest {
    private static final String STORE = "play.google.com/store/apps/details?id=com.dalvilio.gamerbubbles";
    private final Application app = RuntimeEnvironment.getApplication();

    private Kilitle lockScreen() {
        // Built with no intent and taken through setup, so the screen is resumed and visible
        // before any tap.
        return MainActivityTest.build(Kilitle.class, null).get();
    }

    @After
    public void destroyTheScreens() {
        MainActivityTest.destroyBuilt();
    }

    private void tapUpdate(Kilitle lock) {
        // Finds the button by its displayed update string anywhere in the window's view tree.
        MainActivityTest.tapText(lock.getWindow().getDecorView(), lock.getString(R.string.update));
    }

    @Test
    public void updateOpensTheStoreLink() {
        Kilitle lock = lockScreen();
        tapUpdate(lock);
        // By default Robolectric records a started activity whether or not anything can handle it,
        // so the https form is used first.
        assertEquals("https://" + STORE, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateFallsBackToHttpThenToTheStoreError() {
        // With activity checking on, starting an intent that nothing resolves throws. With no
        // handlers registered, the first tap therefore ends in the toast.
        shadowOf(app).checkActivities(true);
        Kilitle lock = lockScreen();
        tapUpdate(lock);
        assertEquals(lock.getString(R.string.store_error), ShadowToast.getTextOfLatestToast());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the http form gets a handler. The next tap fails on https and then succeeds on
        // http.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + STORE)), browser);
        tapUpdate(lock);
        assertEquals("http://" + STORE, shadowOf(app).getNextStartedActivity().getDataString());
    }

    private AlertDialog exitDialog(Kilitle lock) {
        lock.onBackPressed();
        // Runs pending main-looper work so the dialog is fully shown before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exiting", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Want to exit", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Being non-cancelable means back or an outside touch cannot dismiss it; only its buttons
        // can.
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    @Test
    public void backAsksAndNoStays() {
        Kilitle lock = lockScreen();
        AlertDialog dialog = exitDialog(lock);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void backAsksAndYesExitsWithStatusOne() {
        Kilitle lock = lockScreen();
        AlertDialog dialog = exitDialog(lock);
        // A one-element array lets the anonymous SecurityManager record the exit code. The -1
        // start shows whether exit was reached at all.
        final int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        // checkExit records the code and throws, so System.exit stops there. checkPermission does
        // nothing, so every other permission check passes, including the later call that puts the
        // previous manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit stopped");
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } catch (SecurityException expected) {
            // The exit, stopped so that the test JVM lives on.
        } finally {
            // Put back in finally so later tests run under the previous manager even if the click
            // throws something else.
            System.setSecurityManager(previous);
        }
        // The exit threw, so nothing after it in the Yes handler ran. isFinishing being true shows
        // that finish came before the exit.
        assertTrue(lock.isFinishing());
        assertEquals(1, status[0]);
    }
}
