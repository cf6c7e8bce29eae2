/*
 * Settings screen whose logout row asks for confirmation; if the user confirms, the host
 * ParentActivity logs out and LoginActivity replaces the whole task. The click listener is
 * attached in onResume, once the inflated view exists.
 */
package com.obvilio.mobile.onsitecheckpoint.fragments

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.obvilio.mobile.onsitecheckpoint.R
import com.obvilio.mobile.onsitecheckpoint.activity.LoginActivity
import com.obvilio.mobile.onsitecheckpoint.activity.ParentActivity

class SettingExhibitorFragment : Fragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater!!.inflate(R.layout.fragment_setting_exhibitor, container, false)
    }

    override fun onResume() {
        super.onResume()
        view!!.findViewById<RelativeLayout>(R.id.logoutLayout).setOnClickListener(this)
    }

    /**
     * Suppresses the lint warning for the support library's restricted ContextThemeWrapper, which
     * applies DialogTheme to the dialog.
     */
    @SuppressLint("RestrictedApi")
    override fun onClick(v: View?) {
        // The negative button is labelled "Yes" and is the one that logs out; the positive "No"
        // only closes the dialog.
        AlertDialog.Builder(ContextThemeWrapper(context, R.style.DialogTheme))
            .setMessage(getString(R.string.logout_dialog))
            .setPositiveButton("No", null)
            .setNegativeButton("Yes", object: DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface?, i: Int) {
                    logout()
                }
            }).show()
    }

    /**
     * The host must be a ParentActivity or the cast throws. Because the task is cleared and a new
     * one started, Back cannot return to the logged-in screens.
     */
    fun logout(){
        (activity as ParentActivity).logOut()
        val intent = Intent(context, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

}
