/*
 * Starts crash reporting, shows the splash layout and, after one second, routes the user from
 * saved preferences. Users who are not logged in go to LoginActivity; logged-in organizers with no
 * selected project go to SelectProjectActivity; everyone else goes to MainActivity. The splash
 * then finishes, and onStop also cancels the pending routing. All reads use the private
 * preferences file named by the app_name string.
 */
package com.obvilio.mobile.onsitecheckpoint.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.dao.base.User;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity {
    private ImageView splashImage;
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        initView();
        // setExitTransition exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setExitTransition(null);
        }

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (isLogin()) {
                    // The match is exact and case-sensitive; calling equals on the literal gives
                    // false rather than failing when the user type is null.
                    if ("Organizer".equals(getUserData().getUserType())) {
                        if (!isSelectedProject()) {
                            intentToSelectProject();
                        } else {
                            intentToMainActivity();
                        }

                    } else {
                        intentToMainActivity();
                    }

                } else {
                    LoginActivity.launch(SplashActivity.this, splashImage);

                }
                // Finishing right after starting the next screen keeps the splash out of the back
                // stack.
                SplashActivity.this.finish();

            }
        }, 1000);

    }

    private void initView() {
        splashImage = (ImageView) findViewById(R.id.splashLogoImageView);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means returning to the app never shows the splash again, and the
        // pending routing is dropped so it cannot start a screen from the background.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    private void intentToSelectProject() {
        Intent intent = new Intent(SplashActivity.this, SelectProjectActivity.class);
        startActivity(intent);
    }

    private void intentToMainActivity() {
        Intent main = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(main);
    }

    public boolean isLogin() {
        SharedPreferences preferences = getSharedPreferences(
                getString(R.string.app_name), MODE_PRIVATE);

        // The default of false means a fresh install with no saved flag goes to the login screen.
        return preferences
                .getBoolean(getString(R.string.key_isLogin), false);
    }

    public boolean isSelectedProject() {
        SharedPreferences preferences = getSharedPreferences(
                getString(R.string.app_name), MODE_PRIVATE);

        return preferences.getBoolean(
                getString(R.string.key_selected_project), false);
    }

    /**
     * Rebuilds the User with Gson from the JSON string stored under key_userData.
     */
    public User getUserData() {
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = getSharedPreferences(
                getString(R.string.app_name), MODE_PRIVATE);
        String json = sharedPreferences
                .getString(getString(R.string.key_userData), "");
        return gson.fromJson(json, User.class);
    }

}
