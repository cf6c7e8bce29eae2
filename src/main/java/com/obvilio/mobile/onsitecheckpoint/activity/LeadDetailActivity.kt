/*
 * Shows the details of one prospect and lets the user remove that prospect. The prospect arrives
 * as the "data" parcelable extra. initData builds the helpers and starts the detail request, and
 * the reply refills the list the adapter was built from. Pressing the delete button opens a yes/no
 * dialog, and confirming sends a delete request for the same prospect id; a successful delete
 * closes the screen.
 */
package com.obvilio.mobile.onsitecheckpoint.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.obvilio.mobile.onsitecheckpoint.R
import com.obvilio.mobile.onsitecheckpoint.adapter.LeadDetailAdapter
import com.obvilio.mobile.onsitecheckpoint.dao.LeadData
import com.obvilio.mobile.onsitecheckpoint.dao.LeadDetailData
import com.obvilio.mobile.onsitecheckpoint.dao.base.LeadDetail
import com.obvilio.mobile.onsitecheckpoint.dao.base.Prospect
import com.obvilio.mobile.onsitecheckpoint.utils.CustomDialog
import com.obvilio.mobile.onsitecheckpoint.utils.apiconnect.CallServerManager
import kotlinx.android.synthetic.main.activity_lead_detail.*
import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response

/**
 * Fields are nullable and filled in initData; each later use unwraps them with !!, so initData
 * must run first.
 */
class LeadDetailActivity() : ParentActivity(), LeadDetailAdapter.OnItemClickListener<LeadDetail> {
    var leadDetailList: List<LeadDetail>? = null
    var customDialog: CustomDialog? = null
    var callServerManager: CallServerManager? = null
    var prospectData: Prospect? = null
    var adapter: LeadDetailAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lead_detail)
        // initData has to run before initRecyclerView because it creates the adapter; in the other
        // order the RecyclerView would get a null adapter.
        initData()
        initRecyclerView()
    }

    private fun initRecyclerView() {

        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mRecyclerView.adapter = adapter
    }

    /**
     * Requests the details using the prospect id as a string and the signed-in user's hash. An
     * intent without a "data" prospect throws here.
     */
    fun initData() {
        deleteBtn.setOnClickListener(this)
        callServerManager = CallServerManager(this)
        prospectData = intent.extras.getParcelable<Prospect>("data")
        customDialog = CustomDialog(this)
        // Created as an ArrayList so that callback() can cast it back and refill it in place.
        leadDetailList = ArrayList()
        adapter = LeadDetailAdapter(leadDetailList, this)
        callServerManager!!.detailLead(callback(), prospectData!!.id.toString(), userData.hash)
    }

    /**
     * Only a successful response changes the list; a non-success response just closes the dialog
     * and leaves the list empty.
     */
    fun callback(): Callback<LeadDetailData> {
        return object : Callback<LeadDetailData> {
            override fun onFailure(call: Call<LeadDetailData>?, t: Throwable?) {
                customDialog!!.dismiss()
                AlertDialog.Builder(this@LeadDetailActivity)
                        .setMessage(getString(R.string.cannot_connect_server))
                        .setNegativeButton(getString(R.string.done), null)
                        .show()
            }

            override fun onResponse(call: Call<LeadDetailData>?, response: Response<LeadDetailData>?) {
                customDialog!!.dismiss()
                if (response!!.isSuccessful) {
                    (leadDetailList as ArrayList<LeadDetail>).clear()
                    (leadDetailList as ArrayList<LeadDetail>).addAll(response.body()!!.leadDetail)
                    adapter!!.notifyDataSetChanged()

                }
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v!!.id) {
            // Passing null is fine because onItemClick never reads its argument.
            deleteBtn.id -> {
                onItemClick(null)
            }
        }
    }

    /**
     * Used by deletePerson; a successful delete leaves the screen through onBackPressed.
     */
    fun deleteCallback(): Callback<LeadData> {
        return object : Callback<LeadData> {
            override fun onFailure(call: Call<LeadData>?, t: Throwable?) {
                customDialog!!.dismiss()
            }

            override fun onResponse(call: Call<LeadData>?, response: Response<LeadData>?) {
                customDialog!!.dismiss()
                if (response!!.isSuccessful) {
                    onBackPressed()
                }
            }
        }
    }

    /**
     * Whatever item is clicked, the dialog always leads to deleting the whole prospect from
     * prospectData, not a single detail entry.
     */
    override fun onItemClick(t: LeadDetail?) {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.remove_this_person))
                .setPositiveButton(getString(R.string.no), null)
                .setNegativeButton(getString(R.string.yes), object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        deletePerson()
                    }
                })
                .show()
    }

    fun deletePerson() {
        callServerManager!!.deleteLead(deleteCallback(), prospectData!!.id.toString(), userData.hash)

    }

}
