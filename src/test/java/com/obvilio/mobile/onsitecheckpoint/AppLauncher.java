package com.obvilio.mobile.onsitecheckpoint;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.obvilio.mobile.onsitecheckpoint.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as its launcher would, with the event server already running,
 * follows the screens that it opens and prints the one it reaches with its texts. With
 * -Dlogin=user:password it also logs in on the login screen. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        Host.prepare();
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = follow(Host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        String login = System.getProperty("login");
        if (login != null && screen instanceof LoginActivity) {
            print(screen);
            ((EditText) screen.findViewById(R.id.usernameEditText)).setText(login.split(":", 2)[0]);
            ((EditText) screen.findViewById(R.id.passwordEditText)).setText(login.split(":", 2)[1]);
            screen.findViewById(R.id.loginBtn).performClick();
            screen = follow(screen);
        }
        print(screen);
    }

    private static Activity follow(Activity screen) {
        for (Activity next = Host.next(screen, 3000); next != null; next = Host.next(screen, 3000)) {
            screen = next;
        }
        return screen;
    }

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Host.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
