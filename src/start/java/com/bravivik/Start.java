/*
 * Launches Splash inside Robolectric and keeps idling, following each activity the app starts,
 * until three rounds in a row see no new start. It then prints the class and title of the last
 * activity, the visible text under its window, any dialog still showing, and the latest toast.
 */
package com.bravivik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivik.activity.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: launches Splash as a phone would, in its host (Robolectric), against the
 * API replacement on 127.0.0.1, lets the app run until it settles and prints the screen it reached.
 * Run: mvn -q test -Dtest=Start
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(Splash.class).setup().get();
        // quiet counts rounds in a row with no new activity. A start resets it, so the loop ends
        // three quiet rounds after the last screen change.
        for (int quiet = 0; quiet < 3; ) {
            idleFor(1000);
            Thread.sleep(200);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                quiet++;
            } else {
                quiet = 0;
                // Each started Intent becomes a real activity of the named class, set up with that
                // Intent, so the next screen runs as if the system had launched it.
                activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get();
            }
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView());
        // The latest dialog may already be dismissed, which is why isShowing is checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An EditText with no text prints its hint in brackets, for example "[hint]". Any
            // other TextView prints its text, and an empty result prints nothing.
            String shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText().toString()
                    : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
