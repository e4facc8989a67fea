/*
 * Prints what the app shows rather than checking it: start has no assertions, and its only result
 * is printed text. follow idles the main looper for about three seconds, then builds whatever
 * activity the screen started, passing it the same intent, and repeats until a screen starts
 * nothing. print walks the view tree depth first and prints every non-empty text of visible views.
 */
package com.fendeno.emilocker.distributor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendeno.emilocker.distributor.activity.MainActivity;
import com.fendeno.emilocker.distributor.activity.WettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric against the server at -Dapi.base_url (the stub on this machine by
 * default), as a user would: it opens MainActivity, signs in on WettingActivity with -Dmobile and
 * -Dpassword when given, and prints the texts of the screen it ends on. Not part of the test run:
 * README tells how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Sign-in is tried only when the chain ends on the sign-in screen and a mobile was given;
        // a missing password is sent as an empty string.
        if (screen instanceof WettingActivity && System.getProperty("mobile") != null) {
            ((EditText) screen.findViewById(R.id.mobile)).setText(System.getProperty("mobile"));
            ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.signIn).performClick();
            screen = follow(screen);
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        // A dialog or toast left by the last screen is printed as well, because neither belongs to
        // the activity's own view tree; a dialog already dismissed is skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) print(dialog.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Lets the screen's requests come back, then opens the screen it started, if any. */
    static Activity follow(Activity screen) throws Exception {
        // Thirty rounds of a 100 ms sleep and a looper idle give background requests about three
        // seconds to answer and post their results to the main thread; an answer that comes later
        // is not seen.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) return screen;
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The started intent is handed to the new activity so that it gets the extras, and the new
        // screen is then waited on in the same way.
        return follow(Robolectric.buildActivity(type, next).setup().get());
    }

    static void print(View view) {
        // A view that is not visible hides its whole subtree, so none of its children's texts are
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
