/*
 * Shows one store's page: its name, images, contact links and addresses at the top, and a paged
 * list of the store's vehicles below. A caller passes in the store id, the address list, the
 * filter flag and the vehicle state through setData or setStoreData, and can add filter values
 * with setFilterData, before the view is set up. setupView builds both lists, then starts two
 * network calls on IO coroutines. One fetches the store details that fill the header, the image
 * arrows and the addresses. The other fetches the first page of vehicles. Later pages are
 * requested as the vehicle list scrolls, gated by the noLoadMore and loading flags.
 */
package com.cyvevik.mobileapp.fragment

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.AdapterStoreVehicle
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.adapter.AdapterAddressList
import com.cyvevik.mobileapp.adapter.AdapterStoreAddress
import com.cyvevik.mobileapp.helper.Constant
import com.cyvevik.mobileapp.helper.PaginationScrollListener
import com.cyvevik.mobileapp.model.FilterVehicleStore
import com.cyvevik.mobileapp.model.GetStoreByIdData
import com.cyvevik.mobileapp.model.GetStoreByIdRequest
import com.cyvevik.mobileapp.model.GetStoreVehiclesData
import com.cyvevik.mobileapp.model.GetStoreVehiclesRequest
import com.cyvevik.mobileapp.model.StoreListData
import com.cyvevik.mobileapp.model.StoresData
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.facebook.FacebookSdk
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.frag_store_vehicle_list.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fragment whose header and two RecyclerViews are filled from the store-detail and store-vehicle
 * responses. Its taps open maps, the dialer, social links, the filter screen and detail screens.
 */
class FragStoreVehicleList : FragBase() {

    /**
     * Adapter over arrStoreListData for the vehicle list. initRcv creates it only when activity is
     * non-null.
     */
    private var adapterStoreList: AdapterStoreVehicle? = null
    /**
     * Address adapter built in setupAddressRecyclerView over the list that addressList holds at
     * that moment.
     */
    private var adapterAddress: AdapterAddressList? = null
    /**
     * Second address adapter, over arrStoreAddress. initRcv puts it on rcvStoreAddress, and the
     * details response puts it there again.
     */
    private var adapterStoreAddress: AdapterStoreAddress? = null
    private var imagePos = 0
    /**
     * Index into storesData.images of the picture shown in imgStoreDetails. Only the arrow
     * handlers move it.
     */
    private var imgpos = 0
    /**
     * Set once a page arrives with fewer than Constant.LIMIT vehicles. The scroll listener then
     * reports the last page, and nothing in this class clears it again.
     */
    var noLoadMore = false

    /**
     * Vehicles shown in the list. Its size sets the next page offset, and its emptiness decides
     * whether an empty response opens the not-found dialog.
     */
    private var arrStoreListData: ArrayList<GetStoreVehiclesData> = ArrayList()
    private var arrStoreAddress = ArrayList<StoresData>()
    /**
     * Set by setData or setStoreData and sent in both requests, so it must be set before setupView
     * runs.
     */
    private var storeID = ""
    /**
     * Only handed on to the filter screen. The vehicle request sends its own fixed vehicleState
     * instead.
     */
    private var vehicleState = ""
    /**
     * Holds a default object until the details response replaces it. The filter button and the
     * image arrows read it, so before then they see an empty store.
     */
    var storesData: GetStoreByIdData = GetStoreByIdData()
    /**
     * With "1", callApiStoreVehicle copies getStoreFilter into the request. Any other value is
     * sent as "0".
     */
    private var isFilter = ""
    private var getStoreFilter = FilterVehicleStore()

    override fun getResourceLayout(): Int {
        return R.layout.frag_store_vehicle_list
    }

    /**
     * Order matters: the adapters must exist before the two asynchronous requests can fill them,
     * and the click listeners are attached after the requests start.
     */
    override fun setupView() {
        (activity as ActMain).setVisibility(true, true)
        (activity as ActMain).setSettingVisisblity(false)
        // initRcv creates adapterStoreList and adapterStoreAddress, which the responses of the two
        // calls below fill.
        initRcv()
        callApiGetStoreDetails()
        // If arrStoreListData already holds vehicles from an earlier setup, no first page is
        // fetched, and scrolling goes on from the loaded rows.
        if (arrStoreListData.isEmpty()) callApiStoreVehicle()
        initClick()
        // Runs after initRcv, so rcvStoreAddress shows adapterAddress until the details response
        // puts adapterStoreAddress back.
        setupAddressRecyclerView()
    }

    private fun setupAddressRecyclerView() {
        rcvStoreAddress?.layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        // The adapter stays null if baseContext is null. Each click reports the row position and
        // an action tag.
        adapterAddress = baseContext?.let { it ->
            AdapterAddressList(it, addressList) { pos, setClick ->
                if (setClick == "storedata") {
                    try {
                        // The Waze link is built from the row's coordinates; for example, latitude
                        // 32.1 and longitude 34.8 give ll=32.1,34.8.
                        val url = "https://waze.com/ul?ll=${addressList[pos].latitude},${addressList[pos].longitude}"
                        val gmmIntentUri = Uri.parse(url)
                        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)

                        // If no app can handle the link, startActivity throws
                        // ActivityNotFoundException, and the catch opens the Waze store listing
                        // instead.
                        startActivity(mapIntent)

                    } catch (e: android.content.ActivityNotFoundException) {
                        // If Waze is not installed, open it in Google Play:
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"))
                        startActivity(intent)
                    }
                } else if (setClick == "openCall") {
                    // addressList is read when the row is tapped, so after the details response
                    // the position refers to the response's stores.
                    val phone = addressList[pos].phone
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                    startActivity(intent)
                }
            }
        }
        rcvStoreAddress.adapter = adapterAddress
    }

    /**
     * Fetches the store by storeID for the current user and, when the flag is true, fills the
     * header and the address list. Once the request is running, every outcome closes the loader
     * shown here: success, a false flag, an HTTP error or an exception.
     */
    private fun callApiGetStoreDetails() {

        showIroidLoader()
        val storeByIdRequest = GetStoreByIdRequest()
        storeByIdRequest.storeId = storeID
        storeByIdRequest.userId = getUserData().userId
        Log.d("getStoreById", storeByIdRequest.storeId + " " + storeByIdRequest.userId)
        // No request is made without a context.
        baseContext?.let {
            CoroutineScope(Dispatchers.IO).launch {
                // getStoreById returns a deferred call. The await below suspends until the
                // response arrives, and the catch turns a network failure into a log line.
                val call = WebAPIClient.getInstance(it).getStoreById(storeByIdRequest)

                withContext(Dispatchers.Default) {
                    try {
                        val response = call.await()
                        if (response.isSuccessful) {
                            closeIroidLoader()
                            // The flag is compared without regard to case, so "True" also passes.
                            // A null body makes the check false and takes the else branch.
                            if (response.body()?.flag.equals("true", ignoreCase = true)) {
                                val body = response.body()
                                Log.e("GetStoreResponse", body?.data.toString())
                                // The response is handled on a background dispatcher, so every
                                // view change is posted to the UI thread. If the fragment is
                                // detached, activity is null and the update is dropped; once its
                                // view is gone the screen is left alone, and a rebuilt view asks
                                // for the details again.
                                activity?.runOnUiThread {
                                    if (view == null) return@runOnUiThread
                                    if (body != null) {
                                        // addressList is replaced with the response's stores;
                                        // the list passed to setData belongs to the previous
                                        // screen and is left as it is.
                                        setCommanData(body.data)
                                        imgList = body.data.images
                                        // From here on, the arrow handlers and the filter button
                                        // work with this store's data.
                                        storesData = body.data
                                        addressList = storesData.stores
                                        adapterAddress?.notifyDataSetChanged()
                                        // From this point the address rows come from
                                        // adapterStoreAddress, which receives the response's
                                        // stores through addAll.
                                        rcvStoreAddress?.adapter = adapterStoreAddress
                                        adapterStoreAddress?.addAll(body.data.stores)
                                    }
                                }
                            } else {
                                closeIroidLoader()
                                Log.e("Error", response.body().toString())
                            }
                        } else {
                            closeIroidLoader()
                            Log.e("Response", "Response Null")
                        }
                    } catch (e: Exception) {
                        closeIroidLoader()
                        Log.e("Error", e.message.toString())
                    }
                }
            }
        }
    }

    private var imgList: ArrayList<String> = ArrayList()
    /**
     * Loads the image URL into imgStoreDetails with Glide, showing the placeholder while it loads.
     * Nothing happens without a context.
     */
    private fun setImageOfVehicle(imagePath: String) {
        if (baseContext != null) {
            Glide.with(baseContext!!)
                    .load(imagePath)
                    .placeholder(R.drawable.ic_item_placeholder).into(imgStoreDetails)
        }
    }

    /**
     * imgpos holds the index of the image shown, 0 after setCommanData. A tap moves it one forward,
     * and an index past the end wraps to 0. With 3 images, taps show 1, 2, then 0 again.
     */
    private fun performRightClick(storesData: GetStoreByIdData) {
        imgpos += 1
        if (imgpos >= storesData.images.size) {
            imgpos = 0
            setImageOfVehicle(storesData.images[imgpos])
        } else if (imgpos < 0) {
            imgpos = 0
            try {
                setImageOfVehicle(storesData.images[imgpos])
            } catch (e: IndexOutOfBoundsException) {
            }
        } else
            setImageOfVehicle(storesData.images[imgpos])
        // Both arrow handlers keep the shown index in imgpos and imagePos, so a left tap right
        // after a right tap goes back to the image shown before it.
        imagePos = imgpos
    }

    /**
     * A tap moves imgpos one back; a negative index wraps to the last image. An index equal to the
     * size steps back to size - 1. With 3 images and imgpos 0, the tap shows 2.
     */
    private fun performLeftClick(storesData: GetStoreByIdData) {
        imgpos -= 1
        if (imgpos < 0) {
            imgpos = storesData.images.size - 1
            setImageOfVehicle(storesData.images[imgpos])
        } else if (imgpos >= storesData.images.size) {
            // An index exactly equal to the size steps back one. For example, with 3 images an
            // index of 3 becomes 2.
            if (imgpos == storesData.images.size) {
                imgpos -= 1
                setImageOfVehicle(storesData.images[imgpos])
            } else setImageOfVehicle(storesData.images[imgpos])
        } else {
            // The catch logs an out-of-range lookup so a tap cannot crash the screen.
            try {
                setImageOfVehicle(storesData.images[imgpos])
            } catch (e: IndexOutOfBoundsException) {
                Log.e("posible crash", e.message.toString())
            }
        }
        imagePos = imgpos
    }

    /**
     * Fills the header from one store response. The link listeners capture body, so each tap uses
     * the links from the latest call.
     */
    internal fun setCommanData(body: GetStoreByIdData) {
        // With zero or one image there is nothing to step through, so both arrows are hidden.
        if (body.images.isEmpty() || body.images.size == 1) {
            imgLeft?.visibility = View.GONE
            imgRight?.visibility = View.GONE
        }
        if (body.images.isNotEmpty()) {
            setImageOfVehicle(body.images[0])
        } else Picasso.get().load(R.drawable.ic_item_placeholder).into(imgStoreDetails)
        // Each social or call icon is made visible only when its field is not an empty string.
        if (body.facebook != "") imgFacebook.visibility = View.VISIBLE
        if (body.whatsapp != "") imgWhatsapp.visibility = View.VISIBLE
        if (body.instagram != "") imgInsta.visibility = View.VISIBLE
        if (body.helplineNo != "") imgCall.visibility = View.VISIBLE
        // The helpline text shown here is what the tvStoreHelpLine listener in initClick dials.
        if (body.helplineNo.isNotEmpty()) {
            linearTelePhone.visibility = View.VISIBLE
            tvStoreHelpLine.text = body.helplineNo
        }
        // The website text shown here is the URL that the tvStoreWebsite listener in initClick
        // opens.
        if (body.website.isNotEmpty()) {
            tvStoreWebsite?.visibility = View.VISIBLE
            tvStoreWebsite.text = body.website
        }
        val strVehicleName = body.name
        tvStoreName?.text = strVehicleName
        // These listeners are set here, not in initClick, because they need this response's links.
        imgInsta.setOnClickListener {
            val instagram = body.instagram
            Log.e("instagram", instagram)
            try {
                // If no app can open the stored link, startActivity throws, and the catch opens a
                // fixed Instagram page instead.
                val uri = Uri.parse(instagram)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (e: Exception) {
                Log.e("instaerror", e.message.toString())
                val uri = Uri.parse("http://instagram.com/xxx")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        }
        imgWhatsapp.setOnClickListener {
            val whatsAppUri = body.whatsapp
            val uri = Uri.parse(whatsAppUri)
            try {
                val waIntent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(waIntent)
            } catch (e: Exception) {
                // The toast uses the Facebook SDK's application context rather than the fragment's
                // own.
                Toast.makeText(FacebookSdk.getApplicationContext(), "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show()
            }
        }
        imgFacebook.setOnClickListener {
            val facebook = body.facebook
            try {
                // As with Instagram, if the stored link cannot be opened, the catch falls back to
                // a fixed Facebook page.
                val uri = Uri.parse(facebook)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (e: Exception) {
                val uri = Uri.parse("http://www.facebook.com/appetizerandroid")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        }
    }

    private fun initClick() {
        // Adds FragFilter on top of this fragment in fragContainerHome, handing it the current
        // store and vehicleState. commitAllowingStateLoss lets the commit go through even after
        // the activity has saved its state.
        btnFilterStoreVehicle?.setOnClickListener {
            var fragFilter: FragFilter = FragFilter()
            fragFilter.setVehicleState("All", "1", "GetStoreVehicles", "3")
            fragFilter.storeVehicleFilter(storesData, vehicleState)
            val fragmentManager: FragmentManager? = this.fragmentManager
            val transaction: FragmentTransaction? = fragmentManager?.beginTransaction()
            transaction?.add(R.id.fragContainerHome, fragFilter)
            transaction?.addToBackStack("FragFilter")
            transaction?.commitAllowingStateLoss()
        }
        // The arrows step through the store's images, so they do nothing until some have arrived.
        imgLeft?.setOnClickListener {
            if (storesData.images.isNotEmpty()) performLeftClick(storesData)
        }
        imgRight?.setOnClickListener {
            if (storesData.images.isNotEmpty()) performRightClick(storesData)
        }
        tvStoreWebsite?.setOnClickListener {
            val intentWebsite = Intent(Intent.ACTION_VIEW)
            var url = tvStoreWebsite.text.toString()
            val startsWithHttp = url != null && (url.startsWith("http://"))
            val startsWithHttps = url != null && (url.startsWith("https://"))
            if (!startsWithHttp && !startsWithHttps)
                url = "http://$url"
            intentWebsite.data = Uri.parse(url)
            try {
                startActivity(intentWebsite)
            } catch (e: android.content.ActivityNotFoundException) {
                Log.e("Activity", e.message.toString())
            }
        }
        tvStoreHelpLine?.setOnClickListener {
            // tel: is put before the helpline text that setCommanData showed.
            val uri: Uri = Uri.parse("tel:" + tvStoreHelpLine.text)
            val intent = Intent(Intent.ACTION_DIAL, uri)
            startActivity(intent)
        }
    }

    private var storeListData = StoreListData()
    /**
     * Starts as the list passed to setData, then is replaced by the stores in the details
     * response. The Waze and dial taps of adapterAddress and the Waze tap of adapterStoreAddress
     * read it by position.
     */
    private var addressList = ArrayList<StoresData>()
    /**
     * Must be called before the view is set up, because setupView sends storeID and isFilter right
     * away.
     */
    fun setData(storeId: String, storesList: ArrayList<StoresData>, isFilter: String, vehicleState: String) {
        this.isFilter = isFilter
        storeID = storeId
        this.vehicleState = vehicleState
        addressList = storesList
    }

    /**
     * True while a vehicle page is being fetched. It starts true, so no scroll-triggered load can
     * begin before the first page has cleared it.
     */
    var loading = true
    /**
     * Requests one page of up to Constant.LIMIT vehicles for storeID and appends a non-empty page
     * to adapterStoreList. A page shorter than the limit marks the list as finished.
     */
    private fun callApiStoreVehicle() {
        val store = GetStoreVehiclesRequest()
        store.userId = getUserData().userId
        store.action = "-1"
        store.storeId = storeID
        store.vehicleState = "1,2"
        store.isFilter = isFilter
        store.banner = "1"
        // With isFilter "1", every filter field is copied from getStoreFilter. Otherwise isFilter
        // is forced to "0", so no value other than "1" reaches the server.
        if (isFilter == "1") {
            store.filter.brandId = getStoreFilter.brandId
            store.filter.carCheck = getStoreFilter.carCheck
            store.filter.lineId = getStoreFilter.lineId
            store.filter.origin = getStoreFilter.origin
            store.filter.minimumBudget = getStoreFilter.minimumBudget
            store.filter.maximumBudget = getStoreFilter.maximumBudget
            store.filter.fuelType = getStoreFilter.fuelType
            store.filter.gearType = getStoreFilter.gearType
            store.filter.vehicleCategoryId = getStoreFilter.vehicleCategoryId
            store.filter.safeCheck = getStoreFilter.safeCheck
            store.filter.cylinders = getStoreFilter.cylinders
            store.filter.passenger = getStoreFilter.passenger
            store.filter.modelTo = getStoreFilter.modelTo
            store.filter.modelFrom = getStoreFilter.modelFrom
        } else {
            store.isFilter = "0"
        }
        store.limit = Constant.LIMIT.toString()
        // The offset is 0 for the first page and otherwise the index of the last loaded vehicle.
        // With 10 vehicles loaded, the offset is 9.
        val lastItem = arrStoreListData.size - 1
        if (arrStoreListData.isEmpty()) {
            store.offset = 0.toString()
        } else {
            store.offset = lastItem.toString()
        }
        Log.e("storeRequest", Gson().toJson(store))
        // Without a context no request is sent, and loading keeps its current value.
        baseContext?.let {
            CoroutineScope(Dispatchers.IO).launch {
                val call = WebAPIClient.getInstance(it).getStoreVehicles(store)
                withContext(Dispatchers.Default) {
                    try {
                        val response = call.await()
                        if (response.isSuccessful) {
                            closeIroidLoader()
                            // Same flag check as the details call. A false flag only logs the
                            // body.
                            if (response.body()?.flag.equals("true", ignoreCase = true)) {
                                val body = response.body()
                                activity?.runOnUiThread {
                                    if (body != null) {
                                        val vehicles = body.data
                                        if (vehicles != null) {
                                            if (vehicles.isNotEmpty()) {
                                                adapterStoreList?.addAll(vehicles)
                                                // Any page shorter than Constant.LIMIT means no more
                                                // pages, so noLoadMore stops further scroll loads.
                                                if (body.data.size < Constant.LIMIT) {
                                                    this@FragStoreVehicleList.noLoadMore = true
                                                }
                                                // loading is cleared here and in the catch below.
                                                // The other response paths leave it as it was.
                                                this@FragStoreVehicleList.loading = false
                                                Log.d("getStoreVehicles->Store", response.body()?.data.toString())
                                            } else if (arrStoreListData.isEmpty()) {
                                                // An empty page adds nothing; only when nothing at
                                                // all has been loaded does it open the not-found
                                                // dialog.
                                                openAlertDialog()
                                            }
                                        }
                                    }
                                }
                            } else {
                                Log.e("Error", response.body().toString())
                            }
                        } else {
                            closeIroidLoader()
                            Log.e("Response", "Response Null")
                        }
                    } catch (e: Exception) {
                        // Clearing loading after a failure lets a later scroll ask again, and
                        // noLoadMore stays unchanged.
                        loading = false
                        closeIroidLoader()
                        Log.e("Error", e.message.toString())
                    }
                }
            }
        }
    }

    private fun initRcv() {
        val linearLayoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        rcvgetStore.layoutManager = linearLayoutManager
        // The listener reads noLoadMore and loading through its overrides. loadMoreItems sets
        // loading before it requests the next page, so isLoading reports true until that page
        // settles.
        rcvgetStore.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {

            override fun isLastPage(): Boolean = this@FragStoreVehicleList.noLoadMore

            override fun isLoading(): Boolean {
                return loading
            }

            override fun loadMoreItems() {
                this@FragStoreVehicleList.loading = true
                this@FragStoreVehicleList.callApiStoreVehicle()
            }
        })
        // Its taps open Waze at a store's coordinates or the dialer with the store's phone, in the
        // same way as the adapter in setupAddressRecyclerView.
        adapterStoreAddress = AdapterStoreAddress(arrStoreAddress) { pos, setClick ->
            if (setClick == "DealerAddress") {
                try {
                    val url = "https://waze.com/ul?ll=${addressList[pos].latitude},${addressList[pos].longitude}"
                    val gmmIntentUri = Uri.parse(url)

                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)

                    startActivity(mapIntent)

                } catch (e: android.content.ActivityNotFoundException) {
                    // If Waze is not installed, open it in Google Play:
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"))
                    startActivity(intent)
                }

            }
            if (setClick == "OpenCallDealer") {
                val phone = arrStoreAddress[pos].phone
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                startActivity(intent)
            }
        }

        rcvStoreAddress.adapter = adapterStoreAddress
        // With nested scrolling off, the vehicle list scrolls along with its parent instead of on
        // its own.
        rcvgetStore.isNestedScrollingEnabled = false
        // adapterStoreList stays null without an activity. Its clicks give a position into
        // arrStoreListData and an action tag.
        adapterStoreList = activity?.let {
            AdapterStoreVehicle(it, arrStoreListData) { pos, setClick ->
                if (setClick == "clickImgVehicle") {
                    // Opens the vehicle's detail screen with the row's user type, id, currency
                    // symbol, images and price.
                    val frag = FragVehicleDetail()
                    frag.setVehicleDetailData(arrStoreListData[pos].userType, arrStoreListData[pos].vehicleId, arrStoreListData[pos].currencySymbol, arrStoreListData[pos].vehicleImages, arrStoreListData[pos].price, "")
                    addFragment(frag, true, "FragStoreVehicleList", true)
                } else if (setClick == "BannerDetails") {
                    // Banner taps with a dataId open FragWorkShop for user types "1" and "2". For
                    // type "3" with a dealerId, they open another FragStoreVehicleList for that
                    // dealer. Any other type does nothing.
                    if (arrStoreListData[pos].dataId.isNotEmpty()) {
                        if (arrStoreListData[pos].userType == "1") {
                            val frag = FragWorkShop()
                            frag.setServiceId(arrStoreListData[pos].dataId)
                            addFragment(frag, true, "fragWorkShop", true)
                        } else if (arrStoreListData[pos].userType == "2") {
                            val frag = FragWorkShop()
                            frag.setServiceId(arrStoreListData[pos].dataId)
                            addFragment(frag, true, "fragWorkShop", true)
                        } else if (arrStoreListData[pos].userType == "3") {
                            if (arrStoreListData[pos].dealerId.isNotEmpty()) {
                                val frag = FragStoreVehicleList()
                                // Only the store id is set here, so the new page sends no filter
                                // and starts with an empty address list until its details arrive.
                                frag.setStoreData(arrStoreListData[pos].dealerId)
                                addFragment(frag, true, "FragStoreVehicleList", true)
                            }
                        }
                    }
                }
            }
        }
        rcvgetStore.adapter = adapterStoreList
        val getStoreImageSlider = FragStoreImages()
        getStoreImageSlider.setImage(imgList)
    }

    /**
     * Shows the vehicle-not-found message in a cancelable dialog sized to its content. The close
     * icon dismisses it.
     */
    internal fun openAlertDialog() {
        val mDialog = createDialog(R.layout.dialog_custom_message)
        mDialog.setCancelable(true)
        val window = mDialog.window
        window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val imgClose = mDialog.findViewById(R.id.close_alert) as ImageView
        imgClose.setOnClickListener { mDialog.dismiss() }
        val message = mDialog.findViewById(R.id.tv_message) as TextView
        message?.text = getString(R.string.vehicle_not_found)
        mDialog.show()
    }

    /**
     * Sets only the store id. isFilter stays empty, so callApiStoreVehicle sends "0".
     */
    fun setStoreData(dealerId: String) {
        storeID = dealerId
    }

    /**
     * These values reach the request only when isFilter is "1".
     */
    fun setFilterData(filter: FilterVehicleStore) {
        this.getStoreFilter = filter
    }

    /**
     * The title and toolbar visibility are applied again on every resume, for example when
     * returning from a fragment added on top of this one.
     */
    override fun onResume() {
        super.onResume()
        (activity as ActMain).setTitle(getString(R.string.sales_room))
        (baseContext as ActMain).setVisibility(true, true)
    }
}
