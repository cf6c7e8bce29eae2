/*
 * Collects a first name, last name and email for a new user under the logged-in account's
 * organization, and submits them to the server. onCreate reads the LoginData passed under the
 * "data" extra. initView uses it to show the organization, and onSaveBtnClick uses it for the
 * account hash. A save click runs checkParameter first. Only valid input shows the progress dialog
 * and calls addExhibitorUser, whose callback dismisses the dialog, stores a Base64
 * "username:password" hash on the returned user, logs it in and opens MainActivity. Invalid input,
 * an unsuccessful response and a network failure each end in an alert dialog.
 */
package com.obvilio.mobile.onsitecheckpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.dao.LoginData;
import com.obvilio.mobile.onsitecheckpoint.dao.base.User;
import com.obvilio.mobile.onsitecheckpoint.utils.CustomDialog;
import com.obvilio.mobile.onsitecheckpoint.utils.apiconnect.CallServerManager;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class CreateProfileActivity extends ParentActivity {

    private EditText firstNameEditText,lastNameEditText;
    private EditText emailEditText;
    private TextView companyTextView;
    private Button saveBtn;
    private LoginData loginData;
    private CustomDialog customDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);
        // Precondition: the starting intent must carry a LoginData under "data", because initView
        // reads its user straight away.
        loginData = getIntent().getParcelableExtra("data");
        customDialog = new CustomDialog(this);

        initView();
    }

    private void initView(){
        firstNameEditText = (EditText)findViewById(R.id.firstNameEditText);
        lastNameEditText= (EditText)findViewById(R.id.lastNameEditText);
        emailEditText = (EditText)findViewById(R.id.emailEditText);
        companyTextView = (TextView)findViewById(R.id.companyTextView);
        saveBtn = (Button)findViewById(R.id.saveBtn);
        // Clicks go to this activity's onClick, which dispatches on the view id.
        saveBtn.setOnClickListener(this);

        companyTextView.setText(loginData.getUser().getOrganization());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.saveBtn:
                onSaveBtnClick();
                break;
            default:break;
        }
    }

    private void onSaveBtnClick(){

        if(checkParameter()){
            // The progress dialog stays up until the callback's onResponse or onFailure dismisses
            // it.
            customDialog.createProgressDialog();

            String firstName=firstNameEditText.getText().toString();
            String lastName=lastNameEditText.getText().toString();
            String email=emailEditText.getText().toString();
            // The request is authorised with the logged-in account's hash, not the new user's. The
            // reply carries the created user back as LoginData.
            new CallServerManager(this).addExhibitorUser(callback(),loginData.getUser().getHash(),
                    firstName,lastName,email,"");
        }else{
            new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(this,R.style.DialogTheme))
                    .setMessage(getString(R.string.please_in_put_correct_data))
                    .setNegativeButton("Done",null)
                    .show();
        }


    }

    private void intentToMainActivity(){
        Intent intent = new Intent(this,MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so Back
        // does not return to this form.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private retrofit2.Callback<LoginData> callback(){
        return new retrofit2.Callback<LoginData>() {
            @Override
            public void onResponse(Call<LoginData> call, Response<LoginData> response) {
                customDialog.dismiss();

                if(response.isSuccessful()){
                    User user = response.body().getUser();
                    // The hash is Base64 of "username:password" from the server's reply. For
                    // example, "ann:pw" becomes "YW5uOnB3". NO_WRAP keeps the result on one line
                    // without a trailing newline.
                    String identify = user.getUserName() + ":" + user.getPassword();
                    String result = new String(Base64.encode(identify.getBytes(), Base64.NO_WRAP)).trim();
                    // The hash is set on the body before logIn receives it.
                    response.body().getUser().setHash(result);

                    logIn(response.body());
                    intentToMainActivity();
                }else{
                    new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(CreateProfileActivity.this,R.style.DialogTheme))
                            .setMessage(getString(R.string.something_wrong))
                            .setNegativeButton("Done",null)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<LoginData> call, Throwable throwable) {
                customDialog.dismiss();

                new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(CreateProfileActivity.this,R.style.DialogTheme))
                        .setMessage(getString(R.string.something_wrong))
                        .setNegativeButton("Done",null)
                        .show();
            }
        };
    }


    public static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    private boolean checkParameter(){
        // A name counts as present only if it is non-blank after trimming. The email is matched
        // untrimmed, so a trailing space makes it fail.
        boolean firstNameCheck = !"".equals(firstNameEditText.getText().toString().trim());
        boolean lastNameCheck = !"".equals(lastNameEditText.getText().toString().trim());
        boolean emailCheck = VALID_EMAIL_ADDRESS_REGEX.matcher(emailEditText.getText()).matches();

        return firstNameCheck && lastNameCheck && emailCheck;
    }
}
