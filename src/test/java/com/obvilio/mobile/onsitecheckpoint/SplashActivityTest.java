/*
 * Robolectric tests of where the splash screen sends the user once its delay passes. Each case
 * builds a SplashActivity, moves the main looper's clock forward, and reads the intent it started.
 * Between calls, routesByLoginState edits the "Checkpoint" shared preferences, so the three
 * splashes see no login, then a logged-in organizer, then an organizer with a selected project.
 */
package com.obvilio.mobile.onsitecheckpoint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obvilio.mobile.onsitecheckpoint.activity.LoginActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.MainActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.SelectProjectActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The splash screen routes by the stored login after one second. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Class<?> nextScreen() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // At 900 ms nothing may have started yet, so a launch before the delay fails here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        // The extra 100 ms brings the total to 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The intent is taken off the queue, so the next splash starts clean. If nothing started,
        // next is null and getComponent throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        try {
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void leftSplashStartsNoScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is paused and stopped before its delay ends, and no screen may follow.
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void routesByLoginState() {
        // With empty preferences the splash goes to login.
        assertEquals(LoginActivity.class, nextScreen());

        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the next splash reads these values.
        context.getSharedPreferences("Checkpoint", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true)
                .putString("userData", "{\"UserType\":\"Organizer\"}").commit();
        assertEquals(SelectProjectActivity.class, nextScreen());

        context.getSharedPreferences("Checkpoint", Context.MODE_PRIVATE).edit()
                .putBoolean("selectedProject", true).commit();
        assertEquals(MainActivity.class, nextScreen());
    }
}
