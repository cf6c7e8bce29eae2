/*
 * Signs a user in with a username and password, or opens the QR registration screen once camera
 * permission is held. launch starts this screen with a shared-element transition on the logo,
 * which onCreate pairs with an 800 ms bounds transition on Lollipop and later. doLogin disables
 * the login button and shows a progress dialog, and the login callback undoes both. On success the
 * callback stores the typed credentials and a Base64 hash on the returned user, then routes by
 * user type: Exhibitor accounts go to SelectExhibitorUserActivity with the data attached, and
 * others are logged in and sent to SelectProjectActivity. setProjectArray and setUserData persist
 * projects and the user as Gson JSON in private shared preferences named after the app.
 */
package com.obvilio.mobile.onsitecheckpoint.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.dao.LoginData;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Project;
import com.obvilio.mobile.onsitecheckpoint.dao.base.User;
import com.obvilio.mobile.onsitecheckpoint.utils.BasicConverter;
import com.obvilio.mobile.onsitecheckpoint.utils.CustomDialog;
import com.obvilio.mobile.onsitecheckpoint.utils.apiconnect.CallServerManager;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends ParentActivity implements View.OnClickListener {

    private EditText usernameEditText,passwordEditText;
    private Button loginBtn;
    private Button cameraBtn;
    private ImageButton qrBtn;
    private ImageView logoImageView;
    private CustomDialog customDialog;
    private CallServerManager mCallServerManager;
    /**
     * launch and initView both use this transition name, and the two must match for the logo to
     * animate between screens.
     */
    public static final String TRANSITION_IMAGE = "transition:Image";

    public static void launch(Activity from,View logoView){
        Intent intent = new Intent(from,LoginActivity.class);
        Pair<View,String> imagePair = Pair.create(logoView,TRANSITION_IMAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityCompat.startActivity(from,intent, ActivityOptionsCompat.makeSceneTransitionAnimation(from,imagePair).toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        initView();
        // Window transitions exist only from API 21, so older versions open this screen without
        // the animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(enterTransition());
            getWindow().setSharedElementEnterTransition(enterTransition());
        }
    }

    /**
     * A new ChangeBounds is built on each call, so the enter transition and the shared-element
     * transition are separate objects.
     */
    private Transition enterTransition() {
        ChangeBounds bounds = new ChangeBounds();
        bounds.setDuration(800);
        return bounds;
    }


    private void initView(){

        logoImageView = (ImageView)findViewById(R.id.logoImageView);
        ViewCompat.setTransitionName(logoImageView, TRANSITION_IMAGE);
        customDialog = new CustomDialog(this);
        mCallServerManager =new CallServerManager(this);
        usernameEditText = (EditText)findViewById(R.id.usernameEditText);
        passwordEditText =(EditText)findViewById(R.id.passwordEditText);
        qrBtn=(ImageButton)findViewById(R.id.qrBtn);
        loginBtn =(Button)findViewById(R.id.loginBtn);
        cameraBtn = (Button)findViewById(R.id.cameraBtn);

        qrBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);

        // Fades the username field, the password field and the login button in from transparent
        // over 2 seconds. One animation object is shared by all three.
        AlphaAnimation animation = new AlphaAnimation(0,1);
        animation.setDuration(2000);

        usernameEditText.startAnimation(animation);
        passwordEditText.startAnimation(animation);
        loginBtn.startAnimation(animation);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.qrBtn:
                cameraPermission();
                break;
            case R.id.loginBtn:
                doLogin();
                break;
            default:break;
        }
    }


    /**
     * A plain start with no flags or extras, so this screen stays below the started one.
     */
    private void intentToAny(Class<?> activity){
        Intent intent = new Intent(this,activity);
        startActivity(intent);
    }

    private void doLogin(){
        // The button stays disabled until the callback runs, so repeated taps cannot send
        // overlapping login requests.
        loginBtn.setEnabled(false);
        customDialog.createProgressDialog();

        // Both values are trimmed, so leading or trailing spaces in the password are dropped too.
        String username =usernameEditText.getText().toString().trim();
        String password=passwordEditText.getText().toString().trim();

        mCallServerManager.login(loginCallback(),username,password);
    }


    private void intentToSelectProject(){
        Intent intent = new Intent(this,SelectProjectActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the task first, so the login screen is gone
        // from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void intentToMainActivity(){
        Intent intent =new Intent(this,MainActivity.class);
        startActivity(intent);
    }

    /**
     * Request code matched in onRequestPermissionsResult to recognise this camera request.
     */
    private  final int PERMISSION_CAMERA = 1001;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults means the request was interrupted. Only an explicit grant opens
        // QrRegisterActivity, and a denial does nothing.
        if(requestCode == PERMISSION_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            intentToAny(QrRegisterActivity.class);
        }
    }


    private retrofit2.Callback<LoginData> loginCallback(){
      return   new retrofit2.Callback<LoginData>() {
            @Override
            public void onResponse(Call<LoginData> call, Response<LoginData> response) {
                customDialog.dismiss();
                loginBtn.setEnabled(true);

                if(response.isSuccessful()){
                    LoginData loginData =response.body();

                    // The credentials are re-read from the fields when the response arrives, not
                    // taken from the values doLogin sent.
                    loginData.getUser().setUserName(usernameEditText.getText().toString().trim());
                    loginData.getUser().setPassword(passwordEditText.getText().toString().trim());

                    String identify = usernameEditText.getText().toString().trim() + ":" + passwordEditText.getText().toString().trim();
                    // Base64 of "username:password". For example, "bob:x1" becomes "Ym9iOngx".
                    String result = new String(Base64.encode(identify.getBytes(), Base64.NO_WRAP)).trim();
                    loginData.getUser().setHash(result);

                    // equals is case-sensitive. Exhibitor users are not logged in here; instead
                    // they are passed on under "data" for the next screen to handle.
                    if(loginData.getUser().getUserType().equals("Exhibitor")){
                        Intent intent=new Intent(LoginActivity.this,SelectExhibitorUserActivity.class);
                        intent.putExtra("data",loginData);
                        LoginActivity.this.startActivity(intent);
                    }else{
                        logIn(loginData);
                        intentToSelectProject();
                    }

                }else{
                    // Any unsuccessful HTTP status shows the same wrong_username message, whatever
                    // the code.
                    new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(LoginActivity.this,R.style.DialogTheme))
                            .setMessage(getString(R.string.wrong_username))
                            .setNegativeButton("Done",null)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<LoginData> call, Throwable throwable) {
                // A network or conversion failure re-enables the button and reports that the
                // server could not be reached.
                customDialog.dismiss();
                loginBtn.setEnabled(true);
                new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(LoginActivity.this,R.style.DialogTheme))
                        .setMessage(getString(R.string.cannot_connect_server))
                        .setNegativeButton("Done",null)
                        .show();
            }
        };
    }


    @Override
    public void setProjectArray(List<Project> projects) {
        // The whole list is stored as one JSON string under key_projectList, so readers must parse
        // it back as a list of Project.
        String convertArray = new Gson().toJson(projects);
        SharedPreferences prefs=getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread.
        prefs.edit().putString(getString(R.string.key_projectList),convertArray).commit();
    }

    @Override
    public void setUserData(User user) {
        // Each call sets a new machine id from BasicConverter.randomString(5) before the user is
        // serialized, so the saved id changes on every save.
        user.setMachineId(BasicConverter.randomString(5));
        String convertUser = new Gson().toJson(user);
        SharedPreferences prefs=getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        prefs.edit().putString(getString(R.string.key_userData),convertUser).commit();
    }


    private void cameraPermission() {
        // Permission is requested only if not yet granted. The answer comes back through
        // onRequestPermissionsResult with PERMISSION_CAMERA.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_CAMERA);

        }else{
            intentToAny(QrRegisterActivity.class);
        }
    }
}
