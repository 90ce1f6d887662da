/*
 * Shows a paged list of services of one type, fetched from the web API and displayed in a
 * RecyclerView, with taps on each row opening a navigation link, a list of locations, a detail
 * screen or the dialer. The type must be set through setType before the view is set up. setupView
 * builds the list and its adapter, then fetches the first page. Scrolling near the end asks for
 * the next page through callApiGetServices, and pull to refresh clears the list and starts again
 * from offset 0. The loading and noLoadMore fields are shared between the fetch code and the
 * scroll listener, and they decide when another page may be requested.
 */
package com.cyvevik.mobileapp.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.adapter.AdapterAddressList
import com.cyvevik.mobileapp.adapter.AdapterCarWash
import com.cyvevik.mobileapp.helper.Constant
import com.cyvevik.mobileapp.helper.PaginationScrollListener
import com.cyvevik.mobileapp.helper.SpacesItemDecoration
import com.cyvevik.mobileapp.model.GetServicesData
import com.cyvevik.mobileapp.model.GetServicesRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FragCarWash : FragBase() {

    /**
     * Passed to the adapter and read by position in every tap callback. Its size decides the
     * offset of the next request, and setupView fetches only while it is empty.
     */
    var arrList = ArrayList<GetServicesData>()
    /**
     * Sent with each request. While it is empty, callApiGetServices returns without any request,
     * so setType has to run before setupView.
     */
    private var type = ""
    var adapterCarWash: AdapterCarWash? = null
    var adapterAddress: AdapterAddressList? = null

    override fun getResourceLayout(): Int {
        return R.layout.frag_car_wash
    }

    /**
     * initRcv must run before the first fetch, because each page is handed to adapterCarWash
     * through a safe call, and the page would be skipped if the adapter were still null.
     */
    override fun setupView() {
        initRcv()
        (baseContext as ActMain).setTitle(getString(R.string.workshops_and_carwash))
        if (arrList.isEmpty())
            callApiGetServices()

        initClick()
    }

    private fun initClick() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            Log.e("arraysize", arrList.size.toString())
            // Clearing first makes callApiGetServices send offset 0 and start again from the first
            // page; the list is told, and paging may go on past that page again.
            arrList.clear()
            adapterCarWash?.notifyDataSetChanged()
            noLoadMore = false
            callApiGetServices()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
        }
    }

    /**
     * Builds the request from the limit, offset, type and user id, shows the loader, and then
     * awaits the call inside a coroutine. Only a successful HTTP response whose flag is "true"
     * delivers items; every other outcome just closes the loader.
     */
    private fun callApiGetServices() {
        if (type.isEmpty())
            return

        // The next offset is the index of the last loaded item, not the count; the next page
        // starts after it.
        val lastItem=arrList.size-1

        val req = GetServicesRequest()
        req.limit=Constant.LIMIT.toString()

        // For example, an empty list sends "0", and a list holding 20 items sends "19".
        if(arrList.isEmpty())
            req.offset="0"
        else
            req.offset=lastItem.toString()

        req.type=type
        req.userId=getUserData().userId

        showIroidLoader()

        Log.e("servicerequest", Gson().toJson(req))

        // The fetch runs off the main thread, so setupView and the scroll listener return at once;
        // the results arrive later in the callback below.
        CoroutineScope(Dispatchers.IO).launch {
            baseContext?.let {
                val call = WebAPIClient.getInstance(it).getServices(req)
                withContext(Dispatchers.Default) {
                    try {
                        val res = call.await()
                        if (res.isSuccessful) {
                            // The flag is compared as text without regard to case. A null body or
                            // any other value goes to the else branch.
                            if ("true".equals(res.body()?.flag, ignoreCase = true)) {
                                Log.d("serviceResponse", res.body()?.data.toString())
                                val serviceListResponse = res.body()
                                closeIroidLoader()
                                // The callback runs on the Default dispatcher, so the adapter and
                                // the paging flags are changed on the UI thread instead.
                                activity?.runOnUiThread {
                                    serviceListResponse?.let { adapterCarWash?.addAll(it.data) }
                                    // A page shorter than the requested limit means there is nothing more to load
                                    if (serviceListResponse?.data?.size!! < Constant.LIMIT)
                                        noLoadMore = true
                                    loading = false
                                    closeIroidLoader()
                                }
                            } else {
                                closeIroidLoader()
                                Log.d("Error", res.body().toString())
                            }
                        } else {
                            closeIroidLoader()
                            Log.d("Result", "Fail")
                        }
                    } catch (e: Exception) {
                        // Clears loading so that the scroll listener can ask for the page again
                        // after a failure.
                        loading = false
                        closeIroidLoader()
                        Log.d("Error", e.message.toString())
                    }
                }
            }
        }

    }

    /**
     * Starts true, so the scroll listener requests nothing before the first page arrives and sets
     * it to false.
     */
    var loading = true
    /**
     * Set once a page comes back with fewer than 50 items; a pull to refresh clears it.
     */
    var noLoadMore = false
    /**
     * The same layout manager is given to the RecyclerView and to the pagination listener, which
     * reads the visible positions from it.
     */
    private fun initRcv() {
        val linearLayoutManager = LinearLayoutManager(activity?.baseContext, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvCarWash).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvCarWash)?.addOnScrollListener(object :PaginationScrollListener(linearLayoutManager){
            override fun isLastPage(): Boolean {
                return noLoadMore
            }

            override fun isLoading(): Boolean {
                return loading
            }


            // Setting loading first stops further scroll events from sending the same request
            // again while this one is in flight.
            override fun loadMoreItems() {
                loading=true
                callApiGetServices()
            }

        })
        // The callback receives the row position and an action name. Only the three names below
        // are handled; any other name does nothing.
        adapterCarWash = baseContext?.let {
            AdapterCarWash(it, arrList) { position, name ->
                if (name == "openMapAddress") {
                    // With exactly one location, the link opens directly. With zero or several
                    // locations, the dialog is shown instead.
                    if (arrList[position].location.size == 1) {
                        try
                        {
                            // The link carries the location as latitude,longitude.
                            val uri =
                                Uri.parse("https://waze.com/ul?ll=" + arrList[position].location[0].latitude + "," + arrList[position].location[0].longitude)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(intent)
                        }
                        catch (ex: ActivityNotFoundException) {
                            // If Waze is not installed, open it in Google Play:
                            val uri = Uri.parse("market://details?id=com.waze")
                            val intent = Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent)
                        }
                    } else {
                        // The dialog lists every location of the tapped item, and each row can
                        // open a navigation link or the dialer.
                        val dialogCall = createDialog(R.layout.dialog_address_list)
                        dialogCall.setCancelable(true)
                        dialogCall.findViewById<ImageView>(R.id.iv_close).setOnClickListener {dialogCall.dismiss()  }

                        val lnrManager = LinearLayoutManager(baseContext, RecyclerView.VERTICAL, false)
                        dialogCall.findViewById<RecyclerView>(R.id.rcvdataName)?.layoutManager = lnrManager
                        // locationPos indexes the same location list that is given to this
                        // adapter, so it picks the location of the tapped row.
                        adapterAddress = AdapterAddressList(baseContext!!, arrList[position].location) { locationPos, action ->
                            if (action == "storedata") {
                                try {
                                    val uri =
                                        Uri.parse("https://waze.com/ul?ll=" + arrList[position].location[locationPos].latitude + "," + arrList[position].location[locationPos].longitude)
                                    val intent = Intent(Intent.ACTION_VIEW, uri)
                                    startActivity(intent)
                                } catch (ex: ActivityNotFoundException) {
                                    // If Waze is not installed, open it in Google Play:
                                    val intent = Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.waze")
                                    );
                                    startActivity(intent)
                                }
                            }
                            else if(action=="openCall")
                            {
                                // The phone number comes from the location of the tapped row.
                                val call = Uri.parse("tel:" + arrList[position].location[locationPos].phone)
                                val callIntent = Intent(Intent.ACTION_DIAL, call);
                                startActivity(callIntent);
                            }
                        }
                        dialogCall.findViewById<RecyclerView>(R.id.rcvdataName)?.adapter = adapterAddress
                        dialogCall.findViewById<RecyclerView>(R.id.rcvdataName)?.addItemDecoration(SpacesItemDecoration(15))
                        dialogCall.show()
                    }
                } else if (name == "workShopDescription") {
                    // Passes the whole item and its locations to the detail fragment, which is
                    // added under the tag "fragWorkShop".
                    addFragment(FragWorkShop().apply { setVehicleData(arrList[position], arrList[position].location) }, true, "fragWorkShop",true)
                }else if(name == "OpenCall") {
                        // Uses the phone of the first location. The name check is case-sensitive,
                        // so "OpenCall" here is a different action from "openCall" in the dialog.
                        val call = Uri.parse("tel:" + arrList[position].location[0].phone)
                        val callIntent = Intent(Intent.ACTION_DIAL, call);
                        startActivity(callIntent);
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcvCarWash)?.adapter = adapterCarWash
    }

    /**
     * Returns the fragment so that the type can be set in the same expression that creates it.
     */
    fun setType(type: String): Fragment {
        this.type = type
        return this
    }
}
