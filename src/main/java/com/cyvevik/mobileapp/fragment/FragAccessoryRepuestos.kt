/*
 * Shows a paged list of accessory items for the type given through setType, fetched from the web
 * API, with pull to refresh and per-item map, dial and detail actions. setupView requests the
 * first page only when arrList is empty, then sets up the RecyclerView, its pagination scroll
 * listener and the swipe listener. callApigetServices takes its offset from the size of arrList,
 * runs the request on an IO coroutine and adds the results through the adapter on the UI thread.
 * The isLastPage and loading flags are shared between that request and the scroll listener.
 * setType has to run before setupView, or no request is ever sent.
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
import com.cyvevik.mobileapp.adapter.AdapterAccessory
import com.cyvevik.mobileapp.adapter.AdapterAddressList
import com.cyvevik.mobileapp.helper.Constant
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.helper.PaginationScrollListener
import com.cyvevik.mobileapp.helper.SpacesItemDecoration
import com.cyvevik.mobileapp.model.GetAccesoriosData
import com.cyvevik.mobileapp.model.GetAccesoriosRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FragAccessoryRepuestos : FragBase() {
    /**
     * While this is empty, callApigetServices returns at once and nothing is fetched.
     */
    private var type:String = ""
    /**
     * Handed to AdapterAccessory and indexed by adapter position in the click handlers; its size
     * also sets the offset of the next request.
     */
    var arrList = arrayListOf<GetAccesoriosData>()
    var adapterAccessory: AdapterAccessory? = null
    var isLastPage = false
    /**
     * Read by the scroll listener through isLoading; it starts true and is cleared when a page
     * arrives or a request throws.
     */
    var loading = true
    var adapterAddress: AdapterAddressList? = null

    override fun getResourceLayout(): Int {
        return R.layout.frag_accessory_repuestos
    }

    override fun setupView() {
        // A list that already holds items is not fetched again when the view is set up anew.
        if (arrList.isEmpty())
            callApigetServices()
        initRcv()
        initClick()
    }

    private fun initClick() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener{
            Log.e("arraysize", arrList.size.toString())
            // Emptying the list first makes the next request start again at offset 0; the list is
            // told, and paging may go on again.
            arrList.clear()
            adapterAccessory?.notifyDataSetChanged()
            isLastPage = false
            callApigetServices()
            // The spinner is switched off at once, because the request runs asynchronously and
            // does not report back here.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing =false
        }
    }

    private fun callApigetServices() {

        if(type.isEmpty())
            return
        val getAccesoriosRequest= GetAccesoriosRequest()
        // Page size; keep it equal to the Constant.LIMIT used below to detect the last page.
        getAccesoriosRequest.limit=Constant.LIMIT.toString()
        if (arrList.isEmpty()) {
            getAccesoriosRequest.offset="0"
        }else{
            // After a first page of 10 items, for example, the next request is sent with offset
            // "9".
            getAccesoriosRequest.offset=(arrList.size-1).toString()
        }

        getAccesoriosRequest.type= type
        getAccesoriosRequest.userId= getUserData().userId
        showIroidLoader()
        // Each call launches in a new CoroutineScope on the IO dispatcher, and await suspends
        // until the response comes back.
        CoroutineScope(Dispatchers.IO).launch {
            val webService = WebAPIClient.getInstance(activity?.baseContext!!).getAccesoriosRequest(getAccesoriosRequest)
            withContext(Dispatchers.Default) {
                try {
                    val response = webService.await()

                    if (response.isSuccessful) {

                        val accesoriosResponse = response.body()

                        // The flag is compared to "true" ignoring case; a null body or null flag
                        // fails the test and takes the else branch.
                        if (accesoriosResponse?.flag.equals("true", true)) {
                            closeIroidLoader()
                            // The adapter and both paging flags are changed only on the UI thread.
                            activity?.runOnUiThread {

                                accesoriosResponse?.let {
                                    adapterAccessory?.addAll(accesoriosResponse.data)
                                }
                                // fewer items than the page size means there is nothing more to load
                                if (accesoriosResponse?.data?.size!! < Constant.LIMIT) {
                                    isLastPage = true
                                }
                                loading = false
                                Log.e("updateVehicleDetails", accesoriosResponse?.data.toString())
                                closeIroidLoader()
                            }

                        } else {
                            closeIroidLoader()
                            Log.d("Error", response.body().toString())
                        }

                    } else {
                        closeIroidLoader()
                        // Any message in the body is shown as a toast.
                        response.body()?.msg?.let { msg ->
                            IroidAppHelper.showToast(baseContext,
                                msg
                            )
                        }
                        Log.d("Result", "Fail")
                    }

                } catch (e: Exception) {
                    // Clearing loading lets a later scroll try the request again.
                    loading = false
                    closeIroidLoader()
                    Log.d("Error", e.message.toString())
                }
            }
        }
    }

    private fun initRcv() {
        // The same layout manager is given to the RecyclerView and to the pagination listener.
        val linearLayoutManager = LinearLayoutManager(activity?.baseContext, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvAccesories)?.layoutManager=linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvAccesories)?.addOnScrollListener(object :
            PaginationScrollListener(linearLayoutManager) {

            override fun loadMoreItems() {
                // The flag is set before the request starts, so the listener does not ask for the
                // same page twice while it is in flight.
                loading = true
                callApigetServices()
            }

            // Once true, the listener stops calling loadMoreItems until a pull to refresh.
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return loading
            }
        })

        // The adapter is created only when baseContext is not null; its callback gets the item
        // position and an action string.
        adapterAccessory = baseContext?.let {
            AdapterAccessory(it, arrList){pos,name ->
                if(name=="openmap"){
                    // A single location opens navigation directly; any other count, including
                    // none, shows a dialog that lists the locations.
                    if(arrList[pos].location.size==1){
                        // The Waze link carries "latitude,longitude"; if no app can handle it, the
                        // Play Store page for Waze is opened instead.
                        try {
                            val gmmIntentUri =
                                Uri.parse("https://waze.com/ul?ll="+ arrList[pos].location[0].latitude.toString()+","+arrList[pos].location[0].longitude)
                            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                            startActivity(mapIntent)
                        } catch (e: ActivityNotFoundException) {
                            val gmmIntentUri =
                                Uri.parse("market://details?id=com.waze")
                            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                            startActivity(mapIntent)
                        }
                    }else{

                        val dialog = createDialog(R.layout.dialog_address_list)
                        dialog.setCancelable(true)
                        val ivCancel = dialog.findViewById<ImageView>(R.id.iv_close)!!

                        ivCancel.setOnClickListener {
                            dialog.dismiss()
                        }
                        val addressLayoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)

                        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.layoutManager=addressLayoutManager

                        // The callback gets an index into this item's location list: "storedata"
                        // navigates to that location and "openCall" dials its phone.
                        adapterAddress = AdapterAddressList(baseContext!!,arrList[pos].location){locationPos,action ->
                            if(action=="storedata"){
                                try {
                                    val gmmIntentUri =
                                        Uri.parse("https://waze.com/ul?ll="+ arrList[pos].location[locationPos].latitude.toString()+","+arrList[pos].location[locationPos].longitude)
                                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                                    startActivity(mapIntent)
                                } catch (e: ActivityNotFoundException) {
                                    val gmmIntentUri =
                                        Uri.parse("market://details?id=com.waze")
                                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                                    startActivity(mapIntent)
                                }
                            }else if(action=="openCall"){
                                // ACTION_DIAL only opens the dialer with the number filled in; it
                                // does not place the call.
                                val dialIntent =
                                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arrList[pos].location[locationPos].phone))
                                startActivity(dialIntent)
                            }
                        }
                        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.adapter=adapterAddress
                        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.addItemDecoration(SpacesItemDecoration(15))

                        dialog.show()

                    }

                }else if(name=="openDial"){
                    // This dials the phone of the item's first location.
                    val dialIntent =
                        Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arrList[pos].location[0].phone))
                    startActivity(dialIntent)
                }else if(name=="openDetail"){
                    // The detail fragment receives the selected item before it is added.
                    var fragment = FragAccesoiesRepuestosDetail()
                    fragment.setAccesssoriesData(arrList[pos])

                    addFragment(fragment,true, "fragAccessoriesData",true)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcvAccesories).adapter=adapterAccessory
    }

    /**
     * Returning the fragment lets the caller set the type while creating it.
     */
    fun setType(type:String): Fragment {
        this.type=type
        return this
    }
}
