/*
 * Shows a paged list of vehicle offers: each page is fetched from the web API and appended to one
 * list, which the adapter draws. setupView asks for the first page only when that list is empty,
 * then wires the scroll listener that asks for more pages, the filter button and pull to refresh.
 * The loading and isLastPage flags gate the scroll listener: loading is set before each
 * scroll-driven request and cleared when a page arrives or the call throws. Filter values set from
 * outside go into the request only when isFilter is "1".
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.adapter.AdapterGetOffers
import com.cyvevik.mobileapp.helper.Constant
import com.cyvevik.mobileapp.helper.PaginationScrollListener
import com.cyvevik.mobileapp.model.GetOffersFilter
import com.cyvevik.mobileapp.model.GetOffersRequest
import com.cyvevik.mobileapp.model.GetOffersResponse
import com.cyvevik.mobileapp.model.VehicleData
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class FragGetOffers : FragBase() {

    /**
     * Rows fetched so far, handed to the adapter in initRcv; its size decides the offset of the
     * next request.
     */
    private var arrList: ArrayList<VehicleData> = ArrayList()
    /**
     * Starts true, so the scroll listener asks for nothing until the first response has cleared
     * it.
     */
    private var loading = true
    private var isLastPage = false
    private var adapterGetOffers: AdapterGetOffers? = null
    private var getOffersFilter = GetOffersFilter()
    /**
     * "1" copies the stored filter into each request; pull to refresh sets "0", and the default is
     * empty.
     */
    private var isFilter = ""

    override fun getResourceLayout(): Int {
        return R.layout.frag_get_offers
    }

    override fun setupView() {
        (activity as ActMain).setVisibility(true, true)
        (activity as ActMain).setTitle(getString(R.string.offer_of_week))

        // A rebuilt view reuses the rows already held instead of fetching the first page again.
        if (arrList.isEmpty()) callApiGetOffers()

        initRcv()

        initClick()
    }

    private fun initClick() {
        requireView().findViewById<Button>(R.id.btnFilterVehical2)?.setOnClickListener {
            val fragFilter = FragFilter()
            fragFilter.setVehicleState("All", "1", "GetOffer", "4")
            addFragment(fragFilter, true, "FragFilter", true)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
            ?.setOnRefreshListener {
                // A pull to refresh drops any active filter and restarts from offset zero because
                // the list is emptied first; the list is told, and paging may go on again.
                isFilter = "0"
                arrList.clear()
                adapterGetOffers?.notifyDataSetChanged()
                isLastPage = false
                callApiGetOffers()
                // The spinner is hidden at once, not when the new request finishes.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
            }
    }

    private fun callApiGetOffers() {
        if (!isInternetConnected()) return

        val getOffersRequest = GetOffersRequest()
        getOffersRequest.userId = getUserData().userId

        getOffersRequest.limit = Constant.LIMIT.toString()
        getOffersRequest.isFilter = isFilter

        // Example: with 10 rows held this gives 9, one less than the row count; an empty list
        // would give -1, so "0" is sent instead.
        val offset = arrList.size - 1
        if (arrList.isEmpty()) {
            getOffersRequest.offset = "0"
        } else {
            getOffersRequest.offset = offset.toString()
        }

        // The filter fields are copied one by one, so a field added to GetOffersFilter is not sent
        // until it is listed here.
        if (isFilter == "1") {
            getOffersRequest.filter.brandId = getOffersFilter.brandId
            getOffersRequest.filter.cylinders = getOffersFilter.cylinders
            getOffersRequest.filter.minimumBudget = getOffersFilter.minimumBudget
            getOffersRequest.filter.maximumBudget = getOffersFilter.maximumBudget
            getOffersRequest.filter.fuelType = getOffersFilter.fuelType
            getOffersRequest.filter.gearType = getOffersFilter.gearType
            getOffersRequest.filter.modelFrom = getOffersFilter.modelFrom
            getOffersRequest.filter.modelTo = getOffersFilter.modelTo
            getOffersRequest.filter.passenger = getOffersFilter.passenger
            getOffersRequest.filter.vehicleCategoryId = getOffersFilter.vehicleCategoryId
            getOffersRequest.filter.lineId = getOffersFilter.lineId
            getOffersRequest.filter.origin = getOffersFilter.origin
            getOffersRequest.filter.carCheck = getOffersFilter.carCheck
            getOffersRequest.filter.safeCheck = getOffersFilter.safeCheck
            getOffersRequest.filter.vehicleType = getOffersFilter.vehicleType
            getOffersRequest.filter.vehicleState = getOffersFilter.vehicleState
        }

        // Logs the whole request as JSON at error level, user id included.
        Log.e("OfferFilteredData", Gson().toJson(getOffersRequest))
        // Each outcome below closes this loader again.
        showIroidLoader()

        // A new scope is made for each call; the work then moves from the IO dispatcher to
        // Default.
        CoroutineScope(Dispatchers.IO).launch {
            // With no baseContext, no request is made.
            baseContext?.let { context ->
                withContext(Dispatchers.Default) workerCoroutine@{
                    val response: Response<GetOffersResponse>
                    try {
                        val call = WebAPIClient.getInstance(context).getOffers(getOffersRequest)
                        response = call.await()
                    } catch (e: Exception) {
                        // Clearing loading lets a later scroll ask for the page again.
                        loading = false
                        closeIroidLoader()
                        Log.d("Error", e.message.toString())
                        return@workerCoroutine
                    }
                    try {
                        if (response.isSuccessful) {
                            closeIroidLoader()
                            val responseMain = response.body()
                            // Matches "true" in any case; a null body gives a null flag, which
                            // does not match.
                            if ((responseMain?.flag).equals("true", true)) {
                                val getOffersResponse = response.body()
                                closeIroidLoader()
                                // The list and the views change only on the UI thread.
                                baseContext?.runOnUiThread {
                                    arrList.addAll(getOffersResponse?.data!!)
                                    // Example: with LIMIT 10, a page of 7 rows marks the end and
                                    // stops scroll-driven requests.
                                    if (getOffersResponse.data.size < Constant.LIMIT) {
                                        isLastPage = true
                                    }
                                    loading = false

                                    // The empty message depends on the whole list, not on this
                                    // page.
                                    if (arrList.isEmpty())  {
                                        view?.findViewById<TextView>(R.id.tvimg)?.visibility = View.VISIBLE
                                        view?.findViewById<TextView>(R.id.tvimg)?.text = getString(R.string.no_vehicle_found)
                                    } else {
                                        view?.findViewById<TextView>(R.id.tvimg)?.visibility = View.GONE
                                    }

                                    Log.d("getOffersResponse", getOffersResponse?.data.toString())
                                    adapterGetOffers?.notifyDataSetChanged()
                                }
                            } else {
                                closeIroidLoader()
                                Log.d("Error", response.body().toString())
                            }
                        } else {
                            closeIroidLoader()
                            Log.d("Result", "Fail")
                        }
                    } catch (e: java.lang.Exception) {
                        // Only errors raised on this worker thread land here; the UI-thread block
                        // above runs later, outside this try.
                        loading = false
                        closeIroidLoader()
                        Log.d("Error", e.message.toString())
                    }
                }
            }
        }
    }


    private fun initRcv() {
        val linearLayoutManager = LinearLayoutManager(activity?.baseContext, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvGetOffer)?.layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvGetOffer)?.addOnScrollListener(object :
            PaginationScrollListener(linearLayoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return loading
            }

            override fun loadMoreItems() {
                // Set before the call so the listener does not ask again until a response clears
                // it.
                loading = true
                callApiGetOffers()
            }
        })

        // The adapter exists only when baseContext is present; the callback reacts only to
        // "openVehicleDetail" and ignores any other action.
        adapterGetOffers = baseContext?.let {
            AdapterGetOffers(it, arrList) { position: Int, action: String ->
                when (action) {
                    "openVehicleDetail" -> {
                        val fragVehicleDetail = FragVehicleDetail()
                        // Passes the tapped row's user type, id, currency, images and price to the
                        // detail screen.
                        fragVehicleDetail.setVehicleDetailData(arrList[position].userType, arrList[position].vehicleId, arrList[position].currencySymbol, arrList[position].vehicleImages, arrList[position].price,"")
                        addFragment(fragVehicleDetail, true, "FragDetails", true)
                    }
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rcvGetOffer)?.adapter = adapterGetOffers
    }

    /**
     * Kept until the next request is built, and read only when isFilter is "1".
     */
    fun setFilterData(filter: GetOffersFilter) {
        getOffersFilter = filter
    }

    fun setGetVehicleData(filter: String, vehicleStateText: String, vehicletype: String) {
        // Only this flag is kept, and it applies to every request made after it is set.
        isFilter = filter
    }
}
