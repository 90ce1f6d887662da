/*
 * Shows a paged, pull-to-refresh list of vehicles inside ActMain and opens detail, workshop or
 * store screens from its rows. A caller first stores the query values with setGetVehicleData and,
 * optionally, a Filter with setFilterData; setupView then loads the first page if the list is
 * empty and wires the RecyclerView and buttons. Every load goes through callApigetVehical, which
 * builds a GetVehiclesRequest from those values, runs it on a background coroutine and appends the
 * returned rows to arrVehicleData on the UI thread. The loading and noLoadMore flags are shared by
 * that method, the scroll listener and the refresh handler to decide when another page may be
 * asked for.
 */
package com.cyvevik.mobileapp.fragment

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvevik.mobileapp.ApplicationClass
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.adapter.AdapterGetVehicle
import com.cyvevik.mobileapp.helper.Constant
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.helper.PaginationScrollListener
import com.cyvevik.mobileapp.model.Filter
import com.cyvevik.mobileapp.model.GetVehiclesRequest
import com.cyvevik.mobileapp.model.VehicleData
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FragGetVehicleMain : FragBase() {
    override fun getResourceLayout(): Int {
        return R.layout.frag_get_vehivle_main
    }

    override fun setupView() {
        (activity as ActMain).setVisibility(true, true)
        (activity as ActMain).setSettingVisisblity(false)
        (activity as ActMain).setTitle(titleHead)
        // Rows are held in a fragment field, so when the view is rebuilt, for example on returning
        // from the back stack, the earlier rows are shown again and no new request is made.
        if (arrVehicleData.isEmpty()) {
            callApigetVehical(vehicleState, vehicleType, isFilter, action)
        }
        initRcv()
        initClick()
    }


    /**
     * Starts true so the scroll listener cannot ask for a second page before the first response
     * has come back; it is set false after each successful page or thrown error.
     */
    var loading = true
    /**
     * Set once a short page arrives and reset only by a pull to refresh.
     */
    var noLoadMore = false
    private var adapterGetVehicle: AdapterGetVehicle? = null

    private var arrVehicleData = ArrayList<VehicleData>()
    private var vehicleState=""
    private var vehicleType=""
    /**
     * Only compared with "All" when building the request action, and passed on to FragFilter.
     */
    private var vType=""
    private var isFilter:String=""
    private var action:String=""
    private var titleHead:String=""
    /**
     * Read only when the request's isFilter is "1"; replaced as a whole by setFilterData.
     */
    private var filter =  Filter()

    override fun onStart() {
        super.onStart()
        (activity as ActMain).setBackVisiblity(false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as ActMain).setTitle(titleHead)
    }

    override fun onResume() {
        super.onResume()
        (activity as ActMain).setTitle(titleHead)
    }

    private fun initClick() {


        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            // A refresh always drops the filter for this and later page loads, since
            // callApigetVehical reads the isFilter field again when paging.
            isFilter="0"
            Log.e("arraysize", arrVehicleData.size.toString())
            // The list must be emptied before the call, because an empty list is what makes the
            // request start again at offset 0. The adapter is told, and paging may go on again.
            arrVehicleData.clear()
            adapterGetVehicle?.notifyDataSetChanged()
            noLoadMore = false
            callApigetVehical(vehicleState, vehicleType, isFilter, action)
            // The swipe spinner is hidden at once; the request itself shows its own loader while
            // it runs.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
        }

        requireView().findViewById<Button>(R.id.btnFilterVehical).setOnClickListener {
            val fragFilter = FragFilter()
            // Hands the current type values to the filter screen so it can open preset to them.
            fragFilter.setVehicleState(vType, vehicleType,"GetVehicleMain", "3")
            val transaction = fragmentManager?.beginTransaction()
            // The filter screen is added on top of this one rather than replacing it, so this
            // fragment and its rows stay alive underneath until the back stack pops.
            transaction?.add(R.id.fragContainerHome, fragFilter)
            transaction?.addToBackStack("FragFilter")
            transaction?.commitAllowingStateLoss()
        }

    }

    private fun initRcv() {
        val mLayoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvCarDetail)?.layoutManager = mLayoutManager

        requireView().findViewById<RecyclerView>(R.id.rcvCarDetail)?.addOnScrollListener(object : PaginationScrollListener(mLayoutManager) {
            override fun isLastPage(): Boolean {
                return noLoadMore
            }

            override fun isLoading(): Boolean {
                return loading
            }

            // Marks loading before the call so that further scroll events do not start a second
            // request for the same page.
            override fun loadMoreItems() {
                loading = true
                callApigetVehical(vehicleState, vehicleType, isFilter,action)

            }

        })

            // The adapter gets the same list instance, so appending to or clearing arrVehicleData
            // and calling notifyDataSetChanged is all that is needed to update the screen.
            adapterGetVehicle = AdapterGetVehicle(activity, arrVehicleData) { position: Int, type: String ->
                if (type == "openVehicleDetail") {
                    //it's work when click on list row
                    val vehicleDetail = FragVehicleDetail()
                    val vehicle = arrVehicleData[position]
                    vehicleDetail.setVehicleDetailData(vehicle.userType, vehicle.vehicleId, vehicle.currencySymbol,vehicle.vehicleImages, vehicle.price,"")
                    addFragment(vehicleDetail, true, "FragDetails", true)
                }
                if (type=="BannerDetails"){
                    // Banner rows with an empty dataId do nothing; for a userType other than "1",
                    // "2" or "3" the when has no branch and the tap is ignored too.
                    if (arrVehicleData[position].dataId.isNotEmpty()) {
                        when (arrVehicleData[position].userType) {
                            "1" -> {
                                //it's show FragWorkShop details...
                                val fragWorkShop = FragWorkShop()
                                fragWorkShop.setServiceId(arrVehicleData[position].dataId)
                                addFragment(fragWorkShop, true, "fragWorkShop", true)
                            }
                            "2" -> {
                                //it's show FragWorkShop details.
                                val fragWorkShop = FragWorkShop()
                                fragWorkShop.setServiceId(arrVehicleData[position].dataId)
                                addFragment(fragWorkShop, true, "fragWorkShop", true)
                            }
                            "3" -> {
                                //it's show store details.
                                if (arrVehicleData[position].dealerId.isNotEmpty()) {
                                    val fragStoreList = FragStoreVehicleList()
                                    fragStoreList.setStoreData(arrVehicleData[position].dealerId)
                                    addFragment(fragStoreList, true, "FragStoreVehicleList", true)
                                }
                            }
                        }

                    }
                }

            }
            requireView().findViewById<RecyclerView>(R.id.rcvCarDetail)?.adapter = adapterGetVehicle
        requireView().findViewById<RecyclerView>(R.id.rcvCarDetail).drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH

    }




    /* Loads the next page of vehicles, applying the stored filter when isFilter is "1" */
    private fun callApigetVehical(vehicleState:String,vehicleType:String,isFilter:String,action:String) {

        // Without a connection nothing is sent and no flag changes, so a pending page stays marked
        // as loading until a later successful call.
        if (!isInternetConnected()) {
            return
        }
        val getVehicleReq = GetVehiclesRequest()
        getVehicleReq.userId = getUserData().userId
        getVehicleReq.isBanner = "1"
        getVehicleReq.vehicleState = vehicleState
        // Empty values are replaced with fixed request defaults: vehicleType "1", isFilter "0",
        // and an action of "-1" when vType is "All", otherwise "0". A non-empty action passed in
        // is sent unchanged.
        if (vehicleType.isEmpty()){
            getVehicleReq.vehicleType = "1"
        }else{
            getVehicleReq.vehicleType = vehicleType
        }
        if (isFilter.isEmpty()){
            getVehicleReq.isFilter = "0"
        }else{
            getVehicleReq.isFilter = isFilter
        }
        if (action.isEmpty()){
            if (vType=="All") {
                getVehicleReq.action = "-1"
            }else{
                getVehicleReq.action = "0"
            }
        }else{
            getVehicleReq.action = action
        }
        getVehicleReq.limit = Constant.LIMIT.toString()
        Log.e("GetVehicleReq", Gson().toJson(getVehicleReq))
        // The offset comes from how many rows are already in the list, so every appended page
        // moves the next request forward and clearing the list sends the next request from 0.
        val skip = arrVehicleData.size-1
        if (arrVehicleData.isEmpty()) {
            getVehicleReq.offset = 0.toString()
        } else {
            getVehicleReq.offset = skip.toString()
        }
        // A fresh Filter is attached each time, so an unfiltered request sends an empty filter
        // rather than values left over from an earlier filtered one.
        getVehicleReq.filter=Filter()
        if (isFilter == "1") {
            //set filter data
            getVehicleReq.filter.brandId=filter.brandId
            getVehicleReq.filter.cylinders=filter.cylinders
            getVehicleReq.filter.minimumBudget=filter.minimumBudget
            getVehicleReq.filter.maximumBudget=filter.maximumBudget
            getVehicleReq.filter.fuelType=filter.fuelType
            getVehicleReq.filter.gearType=filter.gearType
            getVehicleReq.filter.modelFrom=filter.modelFrom
            getVehicleReq.filter.modelTo=filter.modelTo
            getVehicleReq.filter.passenger=filter.passenger
            getVehicleReq.filter.vehicleCategoryId=filter.vehicleCategoryId
            getVehicleReq.filter.lineId=filter.lineId
            getVehicleReq.filter.origin=filter.origin
            getVehicleReq.filter.carCheck=filter.carCheck
            getVehicleReq.filter.safeCheck=filter.safeCheck
            getVehicleReq.filter.vehicleType=filter.vehicleType
        }
          showIroidLoader()
        Log.e("Json2->Main", Gson().toJson(getVehicleReq))
       // The call is created on the IO dispatcher and awaited on the Default dispatcher; every
       // view and list change is posted back to the UI thread. If baseContext is null no request
       // is made, and if the activity has gone by the time the response arrives the result is
       // dropped.
       CoroutineScope(Dispatchers.IO).launch {
            baseContext?.let {
                val call = WebAPIClient.getInstance(it).getVehicles(getVehicleReq)
                withContext(Dispatchers.Default) {
                    try {
                        val result = call.await()
                        activity?.runOnUiThread {
                            // Only an HTTP success is parsed. The body's flag then picks the
                            // branch: "true" appends rows, "false" with the exact session-expiry
                            // message logs the user out, and anything else shows the server's msg
                            // as a toast.
                            if (result.isSuccessful) {
                                closeIroidLoader()
                                // Do something with response e.g show to the UI.
                                if (result.body()?.flag.equals("true", true)) {

                                    val data = result.body()
                                    // A successful body with null data leaves the list, both flags
                                    // and the empty-state text unchanged; only the adapter is
                                    // refreshed.
                                    if (data != null && data.data != null) {
                                        with(arrVehicleData) { addAll(data.data) }
                                        // A page shorter than the 50 requested limit is taken as
                                        // the last one. The scroll listener then stops asking for
                                        // more until a pull to refresh resets the flag.
                                        if (data.data.size < Constant.LIMIT ) {
                                            noLoadMore=true
                                        }
                                        loading = false
                                        Log.e("mainVehicleResponse", Gson().toJson(data))
                                        // The empty-state text is checked against the whole list,
                                        // not just this page, so an empty later page does not hide
                                        // rows already shown.
                                        if (arrVehicleData.isEmpty()) {
                                            view?.findViewById<TextView>(R.id.tvimg)?.visibility=View.VISIBLE
                                            view?.findViewById<TextView>(R.id.tvimg)?.text=getString(R.string.no_vehicle_found)
                                        } else {
                                            view?.findViewById<TextView>(R.id.tvimg)?.visibility=View.GONE
                                        }

                                    }
                                   adapterGetVehicle?.notifyDataSetChanged()
                                    Log.d("Success", "Success")
                                } else if (result.body()?.flag.equals("false", true) && result.body()?.msg.equals("User session expire.Please login again.")) {
                                    closeIroidLoader()
                                    activity?.runOnUiThread {
                                        Log.e("loginError->GetVehicles", result.body().toString())
                                        IroidAppHelper.showToast(baseContext, getString(R.string.please_login_again))
                                        // Ends the session through the application object after
                                        // telling the user to log in again.
                                        ApplicationClass.getInstance().logoutFromAPP()
                                    }
                                } else {
                                    closeIroidLoader()
                                    IroidAppHelper.showToast(baseContext, result.body()?.msg.toString())
                                    Log.d("Error1", result.body().toString())
                                }
                            } else {
                                closeIroidLoader()
                                IroidAppHelper.showToast(baseContext, getString(R.string.try_after_some_time))
                                // Handle error case.
                                Log.d("Result", "Fail")
                            }
                        }
                    } catch (t: Throwable) {
                        // A thrown error, such as a network failure during await, clears loading
                        // so that scrolling can try the same offset again.
                        loading = false
                        closeIroidLoader()
                        // Handle error case.
                        Log.d("Error2", t.message.toString())
                    }
                }
            }
        }


    }

    /**
     * Must be called before the fragment is shown, because setupView, onAttach and onResume read
     * these fields for the first request and the title.
     */
    fun setGetVehicleData(vehicleState: String, vehicleType: String, isFilter: String, action: String, vType: String, titleHead: String) {
        this.action=action
        this.isFilter=isFilter
        this.vehicleState=vehicleState
        this.vehicleType=vehicleType
        this.vType=vType
        this.titleHead=titleHead
    }
    /**
     * Only takes effect on requests whose isFilter value is "1"; the Filter object is kept as
     * given and its fields are copied into each request when it is built.
     */
    fun setFilterData(filter:Filter){
        this.filter=filter
    }


}
