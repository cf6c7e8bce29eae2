package com.obvilio.mobile.onsitecheckpoint.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.obvilio.mobile.onsitecheckpoint.R;

/**
 * One progress dialog per owner. Showing it again while it shows changes nothing, so one dismiss
 * always closes it.
 */
public class CustomDialog {

    private Context context;
    private ProgressDialog progressDialog;

    public CustomDialog(Context context) {
        this.context = context;
    }

    public void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.loading));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismiss() {
        if (isDialogShow()) {
            progressDialog.dismiss();
        }
    }

    public boolean isDialogShow() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
