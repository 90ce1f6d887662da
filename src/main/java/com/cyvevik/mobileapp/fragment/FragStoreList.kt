/*
 * Shows a vertical list of stores loaded from the store-list web API, filtered by the vehicle
 * state given through setAction. setupView builds the list and its adapter before it starts the
 * request, and the response data is later appended through the adapter on the UI thread. The
 * row-click listener reads the tapped row by index from arrStoreListData, the list handed to the
 * adapter's constructor. Pull-to-refresh clears that list and requests again. Depending on the
 * click type, a row opens a vehicle list fragment, a navigation link or a dialog of addresses, or
 * the phone dialer.
 */
package com.cyvevik.mobileapp.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.adapter.AdapterAddressList
import com.cyvevik.mobileapp.adapter.AdapterStoreList
import com.cyvevik.mobileapp.helper.SpacesItemDecoration
import com.cyvevik.mobileapp.model.StoreListData
import com.cyvevik.mobileapp.model.StoreListRequest
import com.cyvevik.mobileapp.model.StoreListResponse
import com.cyvevik.mobileapp.webapi.WebAPIClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FragStoreList:FragBase() {

    /**
     * Adapter for the address dialog, replaced each time a store with more than one address is
     * tapped.
     */
    @JvmField
     var adapterAddress: AdapterAddressList?=null
    /**
     * Vehicle state sent with each store request and passed on to FragStoreVehicleList. It stays
     * empty unless setAction runs before setupView.
     */
    private var action=""
    private var adapterStoreList: AdapterStoreList?=null
    /**
     * Rows the click listener looks up by adapter position; the same list is given to
     * AdapterStoreList when it is built.
     */
    private var arrStoreListData =
        ArrayList<StoreListData>()



    override fun getResourceLayout(): Int {
        return R.layout.frag_store_list
    }

    /**
     * initRcv must run before callApiStoreList, because the response is delivered through
     * adapterStoreList with a safe call and would be dropped while the adapter is null.
     */
    override fun setupView() {

        (activity as ActMain).setVisibility(true, true)
        (activity as ActMain).setSettingVisisblity(false)
        initRcv()
        callApiStoreList()
        initClick()


    }

    private fun initClick() {

        // The spinner is turned off as soon as the request is launched, not when it completes,
        // because callApiStoreList returns before the network call finishes.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            Log.e("arraysize", arrStoreListData!!.size.toString());
            arrStoreListData!!.clear();
            callApiStoreList();
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setRefreshing(false);
        })


    }

    /**
     * Returns this so the caller can create, configure and hand over the fragment in one
     * expression.
     */
    public fun setAction(action: String): Fragment {

        this.action=action
        return this
    }


    /**
     * Shows the loader, builds the request from the current user's id and action, and awaits the
     * call in a background coroutine. Every outcome closes the loader: success, a flag other than
     * "true", an HTTP failure, or an exception. Failures are only logged and leave the list
     * unchanged.
     */
    private fun callApiStoreList(){

        showIroidLoader()

        val storeListRequest= StoreListRequest()
        storeListRequest.userId=getUserData().userId
        storeListRequest.vehicleState=action

        CoroutineScope(Dispatchers.IO).launch {

            baseContext?.let {
                withContext(Dispatchers.Default) {
                    try {
                        val response =
                            WebAPIClient.getInstance(it).storeList(storeListRequest).await()
                        try {
                            if (response.isSuccessful) {
                                closeIroidLoader()

                                // The comparison ignores case, so "True" also counts. A missing
                                // body gives a null flag, which compares false and goes to the
                                // else branch.
                                if (response.body()?.flag.equals("true", ignoreCase = true)) {
                                    val storeListResponse: StoreListResponse? = response.body()
                                    // Adapter updates have to run on the main thread, so they are
                                    // posted to the activity. If the fragment is detached and
                                    // activity is null, the results are dropped.
                                    activity?.runOnUiThread(java.lang.Runnable {
                                        adapterStoreList?.addAll(storeListResponse?.data!!)
                                    })

                                } else {
                                    closeIroidLoader()
                                    Log.d("Error", response.body().toString())
                                }

                            } else {
                                closeIroidLoader()
                                Log.d("Result", "Fail")
                            }
                        } catch (e: Exception) {
                            closeIroidLoader()
                            Log.d("Error", e.message.toString())
                        }
                    } catch (e: Exception) {
                        closeIroidLoader()
                        Log.d("Error", e.message.toString())
                    }
                }
            }
        }
    }

    /**
     * The listener receives a row index and a type string and picks the action with an if-chain;
     * unknown types only reach the log line.
     */
    private fun initRcv(){

        requireView().findViewById<RecyclerView>(R.id.rcvgetStoreList).layoutManager =
            LinearLayoutManager(baseContext, RecyclerView.VERTICAL, false)

        adapterStoreList=baseContext?.let { AdapterStoreList(it,arrStoreListData, listener = fun(i: Int, type: String) {

            // The store id, the store's address entries, "0" and action are passed to the vehicle
            // list, which is added with a tag.
            if(type.equals("clickImgVehicle")){
                val fragStoreVehicleList = FragStoreVehicleList()
                fragStoreVehicleList.setData(arrStoreListData[i].storeId,arrStoreListData[i].stores,"0",action)
                addFragment(fragStoreVehicleList,true,"FragStoreVehicleList",true)
            }else if(type.equals("StoreAddressMap")){

                // storeAddressCount is a string, so only the exact text "1" opens navigation
                // directly, using the first entry's coordinates. For example, latitude 25.2 and
                // longitude 55.3 give "...ul?ll=25.2,55.3".
                if (arrStoreListData!!.get(i).storeAddressCount.equals("1")) {
                    try {
                        val uri: Uri = Uri.parse(
                            "https://waze.com/ul?ll=" + arrStoreListData!!.get(i)
                                .stores
                                .get(0)
                                .latitude + "," + arrStoreListData!!.get(i).stores
                                .get(0).longitude
                        )
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        val uri: Uri = Uri.parse("market://details?id=com.waze")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }

                } else {
                    // Any other address count opens a dialog listing every address entry of the
                    // tapped store, and each entry can be navigated to or called.
                    val dialog_address = createDialog(R.layout.dialog_address_list)
                    dialog_address.setCancelable(true)
                    dialog_address.findViewById<ImageView>(R.id.iv_close)
                        .setOnClickListener(View.OnClickListener { dialog_address.dismiss() })

                    val layoutManager = LinearLayoutManager(
                        baseContext, RecyclerView.VERTICAL, false
                    )
                    dialog_address.findViewById<RecyclerView>(R.id.rcvdataName)
                        ?.setLayoutManager(layoutManager)

                    adapterAddress =
                        AdapterAddressList(baseContext!!, arrStoreListData!!.get(i)
                            .stores, listener = fun(position: Int, s: String) {

                            // Both the store index i and the dialog row position are used to find
                            // the entry that was tapped.
                            if (s.equals("storedata")) {
                                try {
                                    val uri: Uri = Uri.parse(
                                        "https://waze.com/ul?ll=" + arrStoreListData!!.get(i).stores.get(position)
                                            .latitude + "," + arrStoreListData!!.get(i).stores.get(position).longitude
                                    )
                                    val intent = Intent(Intent.ACTION_VIEW, uri)
                                    startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    val uri: Uri = Uri.parse("market://details?id=com.waze")
                                    val intent = Intent(Intent.ACTION_VIEW, uri)
                                    startActivity(intent)
                                }
                            } else if (s.equals("openCall")) {
                                val number: String = arrStoreListData[i].stores[position].phone
                                // ACTION_DIAL only fills the number into the dialer and does not
                                // place the call, so no call permission is needed.
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
                                startActivity(intent)

                            }
                        })
                    dialog_address.findViewById<RecyclerView>(R.id.rcvdataName)?.adapter =
                        adapterAddress
                    dialog_address.findViewById<RecyclerView>(R.id.rcvdataName)?.addItemDecoration(
                        SpacesItemDecoration(15)
                    )

                    dialog_address.show()

                }

            }else if(type.equals("openPhone")){

                // The quick call button always dials the first address entry's phone number.
                val number: String = arrStoreListData[i].stores[0].phone
                val intent = Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:$number")
                )
                startActivity(intent)
            }
            Log.e("arrStoreListData",arrStoreListData.size.toString())
        }) }

        requireView().findViewById<RecyclerView>(R.id.rcvgetStoreList).adapter=adapterStoreList

    }

    override fun onResume() {
        (activity as ActMain).setTitle(getString(R.string.sales_room)!!)
        super.onResume()
    }

}
