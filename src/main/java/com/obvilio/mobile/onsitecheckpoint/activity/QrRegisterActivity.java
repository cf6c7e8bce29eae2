package com.obvilio.mobile.onsitecheckpoint.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.SurfaceView;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.dao.LoginData;
import com.obvilio.mobile.onsitecheckpoint.utils.CustomDialog;
import com.obvilio.mobile.onsitecheckpoint.utils.CustomQREader;
import com.obvilio.mobile.onsitecheckpoint.utils.apiconnect.CallServerManager;

import github.nisrulz.qreader.QRDataListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Scans a QR code and logs in with its text as the hash.
 */
public class QrRegisterActivity extends ParentActivity{

    private SurfaceView scannerView;
    private String hash;
    private CustomQREader qrReader;
    private CustomDialog customDialog;
    /**
     * Set on the first detection so repeated frames don't start several logins. It is cleared when
     * the wrong-code dialog is dismissed or the login call fails.
     */
    private boolean isScanned;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_register);
        // onCreate already runs on the UI thread, so initView runs right away. This happens before
        // customDialog exists and before onResume uses qrReader.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
        customDialog = new CustomDialog(this);
    }

    private void initView(){
        scannerView = findViewById(R.id.scannerView);
        qrReader = new CustomQREader.Builder(this, scannerView, new QRDataListener() {
            @Override
            public void onDetected(final String data) {
                if (!isScanned){
                    isScanned = true;
                    handleResult(data);
                }
            }

        }).facing(0)
                .enableAutofocus(true)
                .height(scannerView.getHeight())
                .width(scannerView.getWidth())
                .build();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The camera is started on every resume. qrReader was built in onCreate.
        qrReader.initAndStart(scannerView,false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released while the screen is away; onResume starts it again.
        qrReader.stop();
    }


    /**
     * The progress dialog is shown through the UI thread. The hash is kept before the call so the
     * callback can attach it to the exhibitor's user.
     */
    private void handleResult(final String data){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customDialog.createProgressDialog();
            }
        });
        hash = data;
        new CallServerManager(QrRegisterActivity.this).loginWithQr(loginDataCallback(),data);
    }



    private Callback<LoginData> loginDataCallback(){
        return new Callback<LoginData>() {
            @Override
            public void onResponse(Call<LoginData> call, Response<LoginData> response) {
                if (response.isSuccessful()){
                    // Exhibitors go on to pick an exhibitor user, with the login data and scanned
                    // hash passed as "data". Every other user type is logged in with the hash and goes
                    // to project selection, which reads the stored projects.
                    if (response.body().getUser().getUserType().equals(TYPE_EXHIBITOR)){
                        Intent intent = new Intent(QrRegisterActivity.this, SelectExhibitorUserActivity.class);
                        LoginData loginData = response.body();
                        loginData.getUser().setHash(hash);
                        intent.putExtra("data",loginData);
                        startActivity(intent);
                        finish();
                    }else {
                        LoginData loginData = response.body();
                        loginData.getUser().setHash(hash);
                        logIn(loginData);
                        intent(SelectProjectActivity.class);
                    }
                    customDialog.dismiss();

                }else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(new ContextThemeWrapper(QrRegisterActivity.this, R.style.DialogTheme));
                    builder.setMessage(getString(R.string.wrong_qr_code))
                            .setNegativeButton("Done", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clearing the flag lets the next detected code be handled.
                                    isScanned = false;
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    isScanned = false;
                                }
                            })
                            .show();

                    customDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<LoginData> call, Throwable t) {
                // On failure the dialog closes and the next detected code is handled.
                customDialog.dismiss();
                isScanned = false;
            }
        };
    }




    /**
     * Finishes this activity so Back does not return to the scanner.
     */
    private void intent(Class myclass){
        Intent intent = new Intent(this,myclass);
        startActivity(intent);
        finish();
    }

}
