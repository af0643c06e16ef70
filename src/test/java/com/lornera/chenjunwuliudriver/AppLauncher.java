/*
 * Starts the app the way the home-screen launcher does and prints each screen it reaches. The
 * launcher intent comes from the package manager, and the activity it names is built and set up.
 * The test then takes the next two screens the app starts. On the login screen it fills in
 * RunApp's phone and password and clicks login, so the screen after it is the one reached once
 * logged in.
 */
package com.lornera.chenjunwuliudriver;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start, not a test: launches the app from the manifest's launcher against the stand-in server and prints each screen. */
public class AppLauncher extends AppHarness {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // The activity class is read from the manifest's launcher intent rather than named here,
        // so a change of entry screen needs no edit in this test.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, launch).setup().get();
        print(screen);
        // Two rounds: the screen after the entry one, and then the screen that follows it or
        // follows logging in.
        for (int i = 0; i < 2; i++) {
            screen = nextScreen(app);
            print(screen);
            if (screen.getClass().getSimpleName().equals("LoginActivity")) {
                ((EditText) screen.findViewById(R.id.login_mobile)).setText(RunApp.PHONE);
                ((EditText) screen.findViewById(R.id.login_password)).setText(RunApp.PASSWORD);
                System.out.println("  logging in as " + RunApp.PHONE);
                screen.findViewById(R.id.login_commit).performClick();
            }
        }
    }

    private static void print(Activity screen) {
        // Screens without the common title bar return null here, and then only the class name is
        // printed.
        TextView title = screen.findViewById(R.id.common_title_tv_title);
        System.out.println("screen: " + screen.getClass().getSimpleName() + (title != null ? " \"" + title.getText() + "\"" : ""));
    }
}
