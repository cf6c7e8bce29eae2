/*
 * Lists the exhibitor users carried in the LoginData extra and lets the operator pick one, create
 * a new one, or export leads. Choosing a user sends a QR-style login with that user's hash. On
 * success it records the returned session with that hash, then opens MainActivity as a fresh task.
 * Export and login share one progress dialog, which each callback closes before showing a result
 * or error dialog.
 */
package com.obvilio.mobile.onsitecheckpoint.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.obvilio.mobile.onsitecheckpoint.R
import com.obvilio.mobile.onsitecheckpoint.adapter.SelectExhibitorUserAdapter
import com.obvilio.mobile.onsitecheckpoint.dao.LeadData
import com.obvilio.mobile.onsitecheckpoint.dao.LoginData
import com.obvilio.mobile.onsitecheckpoint.dao.base.ExhibitorUser
import com.obvilio.mobile.onsitecheckpoint.utils.CustomDialog
import com.obvilio.mobile.onsitecheckpoint.utils.apiconnect.CallServerManager
import kotlinx.android.synthetic.main.activity_select_exhibitor_user.*
import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response

class SelectExhibitorUserActivity : ParentActivity(), SelectExhibitorUserAdapter.OnItemClickListener<ExhibitorUser> {
    lateinit var selectExhibitorAdaptor: SelectExhibitorUserAdapter
    lateinit var exhibitorUserList: List<ExhibitorUser>
    lateinit var customDialog: CustomDialog
    lateinit var loginData: LoginData
    /**
     * Holds the chosen user's hash between the login request and its response, where it is copied
     * into the returned user.
     */
    lateinit var currentHash: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_exhibitor_user)
        // loginData has to be read before initRecyclerView, because the adapter's list comes from
        // it.
        loginData = intent.getParcelableExtra("data")
        exhibitorUserList = loginData.exhibitorUserList
        initRecyclerView()
        initData()
    }

    fun initData() {
        createNewUserBtn.setOnClickListener(this)
        exportBtn.setOnClickListener(this)
        companyTextView.text = loginData.user.organization
        customDialog = CustomDialog(this)
    }

    fun initRecyclerView() {
        selectExhibitorAdaptor = SelectExhibitorUserAdapter(exhibitorUserList, this)
        mRecyclerView.adapter = selectExhibitorAdaptor
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.itemAnimator = DefaultItemAnimator()

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            R.id.createNewUserBtn -> {
                intentToCreateExhibitorUser()
            }
            R.id.exportBtn -> {
                exportLead()
            }
        }
    }

    /**
     * Exports using the hash of the account in loginData, not any user selected from the list.
     */
    fun exportLead() {
        customDialog.createProgressDialog()
        val callServerManager = CallServerManager(this)
        callServerManager.exportLead(exportCallback(), loginData.user.hash)
    }

    /**
     * A null item or a null hash throws NullPointerException at the !! before any request is sent.
     */
    override fun onItemClickListener(t: ExhibitorUser?) {
        customDialog.createProgressDialog()
        val callServerManager = CallServerManager(this)
        currentHash = t?.hash!!
        callServerManager.loginWithQr(callBack(), currentHash)
    }

    fun callBack(): Callback<LoginData> {
        return object : Callback<LoginData> {
            override fun onFailure(call: Call<LoginData>?, t: Throwable?) {
                customDialog.dismiss()
            }

            override fun onResponse(call: Call<LoginData>?, response: Response<LoginData>?) {
                customDialog.dismiss()
                if (response!!.isSuccessful) {
                    val data = response.body()!!
                    // The returned user gets the hash that was sent, so logIn stores the selected
                    // user's hash.
                    data.user.hash = currentHash
                    logIn(data)
                    intentToMain()
                } else {
                    // A failed login is logged and shown; the user stays on this list.
                    Log.d("response", "fail")
                    showErrorDialog()
                }
            }
        }
    }

    /**
     * Both a network failure and a non-success response show the same generic error dialog.
     */
    fun exportCallback(): Callback<LeadData> {
        return object : Callback<LeadData> {
            override fun onFailure(call: Call<LeadData>?, t: Throwable?) {
                customDialog.dismiss()
                showErrorDialog()
            }

            override fun onResponse(call: Call<LeadData>?, response: Response<LeadData>?) {
                customDialog.dismiss()
                if (response!!.isSuccessful) {
                    showSuccessDialog()
                } else {
                    showErrorDialog()
                }
            }
        }
    }

    fun intentToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // Clearing the task keeps Back from returning to this list after login.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // The extra carries the LoginData this screen received; the response body is passed only
        // to logIn.
        intent.putExtra("data", loginData)
        startActivity(intent)
    }


    /**
     * Passes the current LoginData on so the profile screen gets the same account context.
     */
    fun intentToCreateExhibitorUser() {
        val intent = Intent(this, CreateProfileActivity::class.java)
        intent.putExtra("data", loginData)
        startActivity(intent)
    }

    fun showSuccessDialog() {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.success))
                .setNegativeButton(getString(R.string.done), null)
                .show()
    }

    fun showErrorDialog() {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.something_wrong))
                .setNegativeButton(getString(R.string.done), null)
                .show()
    }

}
