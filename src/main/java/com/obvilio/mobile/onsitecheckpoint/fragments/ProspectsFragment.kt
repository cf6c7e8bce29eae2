/*
 * Shows a user's prospects in a RecyclerView and lets them open, delete or export leads, with
 * every network call handed to the host activity through ScanListener. Each onResume rebuilds the
 * state: an empty list shared by reference with a new adapter, a fetch whose callback refills that
 * list in place, and the delete bottom sheet. Tapping an item records its id in deleteId and opens
 * the detail screen. The delete menu later sends that id, and a successful reply removes the
 * matching row locally. Each request shows a progress dialog that its callback dismisses before
 * showing a success or error alert.
 */
package com.obvilio.mobile.onsitecheckpoint.fragments

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.Fragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.obvilio.mobile.onsitecheckpoint.R
import com.obvilio.mobile.onsitecheckpoint.activity.LeadDetailActivity
import com.obvilio.mobile.onsitecheckpoint.adapter.ProspectsAdapter
import com.obvilio.mobile.onsitecheckpoint.dao.LeadData
import com.obvilio.mobile.onsitecheckpoint.dao.ProspectListData
import com.obvilio.mobile.onsitecheckpoint.dao.base.Prospect
import com.obvilio.mobile.onsitecheckpoint.dao.base.User
import com.obvilio.mobile.onsitecheckpoint.interfaces.ScanListener
import com.obvilio.mobile.onsitecheckpoint.utils.CustomDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProspectsFragment : Fragment(),
    ProspectsAdapter.OnItemClickListener<Prospect> {

    /**
     * Read from the fragment arguments in onCreate; its hash identifies the user on the fetch,
     * export and delete requests.
     */
    var userData: User? = null
    var mAdapter: ProspectsAdapter? = null
    /**
     * The host activity, set in onAttach and cleared in onDetach; it performs all network calls.
     */
    var mListener: ScanListener? = null
    /**
     * The adapter gets this same list instance, so the callbacks change its contents in place
     * rather than replacing it.
     */
    var prospectList: List<Prospect>? = null
    var bottomSheetDialog: BottomSheetDialog? = null
    var customDialog: CustomDialog? = null
    /**
     * Id of the prospect last tapped, as a string; the delete menu sends it and updateData matches
     * against it.
     */
    var deleteId: String? = "id"

    companion object {
        // the fragment initialization parameters
        private var ARG_USER_DATA = "userData"

        /**
         * Packs the user into the argument bundle, which the framework keeps and restores when it
         * re-creates the fragment, unlike constructor parameters.
         */
        fun newInstance(userData: User) =
            ProspectsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_USER_DATA, userData)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            userData = it.getParcelable(ARG_USER_DATA)
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater!!.inflate(R.layout.fragment_prospects, container, false)
    }

    /**
     * Runs on every return to the screen, for example after LeadDetailActivity closes, so the list
     * is fetched from the server again each time. initData must run before initRecyclerView
     * because the adapter is built on the list that initData creates.
     */
    override fun onResume() {
        super.onResume()

        initData()
        initRecyclerView()
        initBottomSheetDialog()
    }

    fun initData() {
        customDialog = CustomDialog(context)
        prospectList = genProspectList()
        // This progress dialog stays up until prospectCallback dismisses it, on both response and
        // failure.
        customDialog!!.createProgressDialog()
        mListener!!.onCallProspects(prospectCallback(), userData!!.hash)

        //View interaction
        view!!.findViewById<Button>(R.id.exportBtn).setOnClickListener(object : View.OnClickListener{
            // Starts the export, closes the menu sheet and shows progress until exportCallback
            // dismisses it.
            override fun onClick(v: View?) {
                mListener!!.onCallExportLead(exportCallback(), userData!!.hash)
                bottomSheetDialog!!.dismiss()
                customDialog!!.createProgressDialog()
            }
        })
    }

    fun initRecyclerView() {
        // The adapter keeps the current prospectList reference, which prospectCallback later
        // fills.
        mAdapter = ProspectsAdapter(prospectList, this)
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator = DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
    }

    /**
     * Returns a mutable ArrayList, which the casts in prospectCallback and updateData rely on.
     */
    fun genProspectList(): List<Prospect> {
        return ArrayList<Prospect>()
    }

    fun prospectCallback(): Callback<ProspectListData> {
        return object : Callback<ProspectListData>{
            override fun onResponse(call: Call<ProspectListData>?, response: Response<ProspectListData>?) {
                customDialog!!.dismiss()
                // On success the list contents are swapped in place, so the adapter's reference
                // stays valid, and then the whole list is redrawn. A non-2xx reply shows the error
                // alert instead.
                if (response!!.isSuccessful){
                    (prospectList as ArrayList<Prospect>).clear()
                    (prospectList as ArrayList<Prospect>).addAll(response.body().prospectList)
                    mAdapter!!.notifyDataSetChanged()
                }else {
                    showErrorDialog()
                }
            }

            override fun onFailure(call: Call<ProspectListData>?, t: Throwable?) {
                customDialog!!.dismiss()
                showErrorDialog()
            }

        }
    }

    fun deleteCallback(): Callback<LeadData> {
        return object : Callback<LeadData>{
            override fun onFailure(call: Call<LeadData>?, t: Throwable?) {
                customDialog!!.dismiss()
                showErrorDialog()
            }

            override fun onResponse(call: Call<LeadData>?, response: Response<LeadData>?) {
                customDialog!!.dismiss()
               // The server accepted the delete, so the row is dropped locally instead of fetching
               // the whole list again.
               if (response!!.isSuccessful){
                   updateData()
                   mAdapter!!.notifyDataSetChanged()
                   showSuccessDialog()
               }else {
                   showErrorDialog()
               }
            }
        }
    }

    fun exportCallback(): Callback<LeadData> {
        return object : Callback<LeadData>{
            override fun onFailure(call: Call<LeadData>?, t: Throwable?) {
                customDialog!!.dismiss()
                showErrorDialog()
            }

            override fun onResponse(call: Call<LeadData>?, response: Response<LeadData>?) {
                customDialog!!.dismiss()
                if (response!!.isSuccessful){
                    showSuccessDialog()
                }else {
                    showErrorDialog()
                }
            }
        }
    }

    private fun updateData() {
        // Linear search comparing the string form of each id with deleteId; for example, a
        // prospect with id 42 matches deleteId "42".
        for (prospect in prospectList!!){
            if (prospect.id.toString() == deleteId){
                (prospectList as ArrayList<Prospect>).remove(prospect)
                // Stopping right after the removal is required, because continuing the for-each
                // over a list that was just modified would throw ConcurrentModificationException.
                // Only the first match is removed.
                break
            }
        }

    }

    /**
     * Built fresh on every resume; its delete entry sends whatever deleteId holds at the moment of
     * the tap.
     */
    fun initBottomSheetDialog() {
        //======================BottomSheet========================
        val view = activity!!.layoutInflater.inflate(R.layout.bottom_sheet_menu_prospects, null)
        bottomSheetDialog = BottomSheetDialog(context!!)
        bottomSheetDialog!!.setContentView(view)

        view.findViewById<View>(R.id.menuBottomDelete).setOnClickListener {
            mListener!!.onCallDeleteLead(deleteCallback(), deleteId)
            bottomSheetDialog!!.dismiss()
            customDialog!!.createProgressDialog()
        }
        //======================End BottomSheet========================
    }

    fun showSuccessDialog() {
        // A fragment that has left its activity has no context to show a dialog in.
        if (context == null) return
        val builder = AlertDialog.Builder(context)
        builder.setMessage(getString(R.string.success)).setNegativeButton(getString(R.string.done), null).show()
    }

    fun showErrorDialog(){
        if (context == null) return
        val builder = AlertDialog.Builder(context)
        builder.setMessage(getString(R.string.something_wrong)).setNegativeButton(getString(R.string.done), null).show()
    }

    /**
     * Throws at once when the host activity does not implement ScanListener, since every request
     * in this fragment goes through it.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is ScanListener) {
            mListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement ScanListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Besides opening the detail screen, the tap remembers this prospect for the delete menu and
     * sets an action string on the host activity's intent.
     */
    override fun onItemClickListener(item: Prospect?) {
        deleteId = item!!.id.toString()
        activity!!.intent.action = getString(R.string.key_intent)
        val intent: Intent = Intent(context, LeadDetailActivity::class.java)
        // The prospect goes to the detail screen under the extra key "data".
        intent.putExtra("data", item)
        startActivity(intent)
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }
}
