/*
 * Shows one workshop service: its title, description, helpline, image, social links, website and a
 * list of branch locations. The data comes in one of two ways. A caller can hand it over through
 * setVehicleData before the view is built. If servicesData is still null when setupView runs,
 * callApiGetServices fetches it by serviceId and fills the same views on the UI thread. Both paths
 * write the servicesData and addressList fields that the click listeners read, and each tap turns
 * a stored value into an outside intent: a link view, the dialer or a Waze route.
 */
package com.cyvevik.mobileapp.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.adapter.AdapterAddressList
import com.cyvevik.mobileapp.model.GetServicesData
import com.cyvevik.mobileapp.model.GetVehiclesRequest
import com.cyvevik.mobileapp.model.StoresData
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.facebook.FacebookSdk
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FragWorkShop : FragBase() {
    /**
     * Null until setupAddressRecyclerView runs; each call to that method replaces it with a new
     * adapter.
     */
    private var adapterAddress : AdapterAddressList?=null
    private var imagePos: Int = 0
    private var imgpos: Int = 0
    /**
     * Null makes setupView start a fetch; non-null makes setupView fill the screen straight from
     * this value with no network call.
     */
    var servicesData: GetServicesData? = null
    /**
     * Rows for the branch list. An adapter is built from this list only inside
     * setupAddressRecyclerView, so both fill paths set this field first and then call that method.
     */
    var addressList: ArrayList<StoresData> = arrayListOf()
    /**
     * Empty until setServiceId is called, and sent as is in the fetch request, so set it before
     * setupView when no data was handed in.
     */
    private var serviceId: String = ""

    override fun getResourceLayout() = R.layout.frag_work_shop


    /**
     * Picks the fill path from servicesData, then attaches the listeners in either case. Each
     * listener reads servicesData when tapped, not when attached, so after a fetch the taps use
     * the fetched values.
     */
    override fun setupView() {
        (this.baseContext as ActMain).setTitle(getString(R.string.talleres))

        if(servicesData == null){
            callApiGetServices()
        }else{
            view!!.findViewById<TextView>(R.id.tvWorkshopName).text = servicesData?.title

            view!!.findViewById<TextView>(R.id.tvWrokShopDesc).text = servicesData?.description
            view!!.findViewById<TextView>(R.id.tvStoreHelpLine).text = servicesData?.helplineNo
            setupAddressRecyclerView()
            // A null or empty images value skips the Glide load.
            if(servicesData?.images?.isNotEmpty() == true){
                activity?.let {
                    Glide.with(it)
                        .load(servicesData?.images)
                        .placeholder(R.drawable.ic_item_placeholder)
                        .into(view!!.findViewById<ImageView>(R.id.ivWorkshopDetail))
                }
            }
            if (view!!.findViewById<TextView>(R.id.tvStoreHelpLine).text.isNotEmpty()){
                view!!.findViewById<ImageView>(R.id.ivCall).visibility=View.VISIBLE
            }
            // A missing (null or empty) helpline, social link or website leaves its view hidden.
            if (!servicesData?.helplineNo.isNullOrEmpty())
                view!!.findViewById<LinearLayout>(R.id.linearPhoneLayout).visibility =
                    View.VISIBLE
            if (!servicesData?.facebook.isNullOrEmpty()){
                view!!.findViewById<ImageView>(R.id.ivFacebook).visibility=View.VISIBLE
            }
            if (!servicesData?.whatsapp.isNullOrEmpty()){
                view!!.findViewById<ImageView>(R.id.ivWhatsapp).visibility=View.VISIBLE
            }
            if (!servicesData?.instagram.isNullOrEmpty()){
                view!!.findViewById<ImageView>(R.id.ivInsta).visibility=View.VISIBLE
            }
            if (!servicesData?.helplineNo.isNullOrEmpty()){
                view!!.findViewById<ImageView>(R.id.ivCall).visibility=View.VISIBLE
            }

            if (!servicesData?.website.isNullOrEmpty()){
                view!!.findViewById<TextView>(R.id.tvStoreWebsite).visibility=View.VISIBLE
            }
            // The text is set even when the website is missing, but the view then stays hidden, so
            // it cannot be tapped.
            view!!.findViewById<TextView>(R.id.tvStoreWebsite).text =
                servicesData?.website
        }

        // Opens whatever link is stored for Instagram. If parsing or starting the activity throws,
        // the catch opens a fixed Instagram address instead.
        view!!.findViewById<ImageView>(R.id.ivInsta).setOnClickListener {
            val instagram = servicesData?.instagram
            try {
                val uri = Uri.parse(instagram)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (e: Exception) {
                // REPLACE xxx by your instagram  Page name
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/xxx")
                    )
                )
            }

        }

        view!!.findViewById<ImageView>(R.id.ivWhatsapp).setOnClickListener {
            val whatsapp = servicesData?.whatsapp

            val baseUrl = "http://api.whatsapp.com/"
            val sendUrl = "send?phone=" + whatsapp
            val message = "&text=Hello How Are You?"
            var url = baseUrl + sendUrl + message

            try {
                val sendIntent =
                    Intent(Intent.ACTION_VIEW)
                sendIntent.data = Uri.parse(url)
                startActivity(sendIntent)
            } catch (e: Exception) {
                Toast.makeText(
                    FacebookSdk.getApplicationContext(),
                    "WhatsApp cannot be opened",
                    Toast.LENGTH_SHORT
                ).show()

            }
        }

        // Same pattern as the Instagram listener: the stored Facebook link is tried first, and a
        // fixed page is opened if that throws.
        view!!.findViewById<ImageView>(R.id.ivFacebook).setOnClickListener {
            val facebook = servicesData?.facebook
            try {
                val uri = Uri.parse(facebook)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (e: Exception) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://www.facebook.com/appetizerandroid")
                    )
                )
            }
        }

        // Dials the number as shown in tvStoreHelpLine, not the servicesData field. ACTION_DIAL
        // only opens the dialer with the number filled in; it places no call.
        view!!.findViewById<LinearLayout>(R.id.linearPhoneLayout).setOnClickListener {
            val phone = view!!.findViewById<TextView>(R.id.tvStoreHelpLine).getText()
            val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            startActivity(dialIntent)
        }

        view!!.findViewById<TextView>(R.id.tvStoreWebsite).setOnClickListener {
            var shareIntent = Intent(android.content.Intent.ACTION_VIEW)
            if (servicesData?.website?.startsWith("http://") == false && servicesData?.website?.startsWith("https://") == false) {
                val uriUrl = "http://" + servicesData?.website
                shareIntent.data = Uri.parse(uriUrl)
            } else {
                shareIntent.data = Uri.parse(servicesData?.website)
            }

            try {
                startActivity(shareIntent)
            } catch (e: ActivityNotFoundException) {
                Log.e("Activity", e.message.toString())
            }


        }

    }

    /**
     * Sets a vertical layout manager, builds an adapter over the current addressList, then
     * attaches it. The adapter's callback receives a row position and an action name, and the name
     * selects the intent.
     */
    fun setupAddressRecyclerView() {
        this.view!!.findViewById<RecyclerView>(R.id.rcvStoreAddress)?.apply {
            layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        }
        // Without a base context the adapter stays null and the list shows nothing.
        adapterAddress = baseContext?.let { baseCtx ->
            AdapterAddressList(
                activity = baseCtx,
                data = addressList
            ) { position: Int, name: String ->
                var intent: Intent? = null

                if (name.equals("storedata")) {
                    val url = "https://waze.com/ul?ll=" + addressList[position].latitude + "," + addressList[position].longitude
                    try {
                        intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                        startActivity(intent)

                    } catch (ex: android.content.ActivityNotFoundException) {
                        intent =
                            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"))
                        startActivity(intent)
                    }
                } else if (name.equals("openCall")) {
                    val phone = addressList[position].phone
                    val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                    startActivity(dialIntent)
                }
            }
        }
        this.view!!.findViewById<RecyclerView>(R.id.rcvStoreAddress)?.apply {
            adapter = adapterAddress
        }
    }

    /**
     * Only stores both values and touches no views. Called before setupView, it makes setupView
     * skip the fetch. Called later, it changes only what later taps and a later setupView see.
     */
    fun setVehicleData(serViceData: GetServicesData, addressList: java.util.ArrayList<StoresData>) {
        this.servicesData = serViceData
        this.addressList = addressList
    }

    /**
     * Read only by callApiGetServices, when it builds the request.
     */
    fun setServiceId(serviceId: String) {
        this.serviceId = serviceId
    }

    /**
     * Builds the request from the logged-in user's id and serviceId, shows the loader, and runs
     * the call off the main thread. It accepts the answer only when the HTTP call succeeds and the
     * body's flag reads "true". Every failure branch closes the loader and logs.
     */
    private fun callApiGetServices() {
        val request = GetVehiclesRequest()
        request.userId = getUserData().userId
        request.serviceId = serviceId

        showIroidLoader()
        Log.e("servicerequest", Gson().toJson(request))

        // This scope is not tied to the fragment's lifecycle, so the request keeps running after
        // the fragment leaves the screen; the UI block is then skipped (no activity) or leaves the
        // views alone (no view).
        CoroutineScope(Dispatchers.IO).launch {
            // Without a base context no request is made.
            baseContext?.let { context ->
                val service = WebAPIClient.getInstance(context).getServiceById(request)
                withContext(Dispatchers.Default) {
                    try {
                        // Suspends until the call finishes. Network and parsing errors thrown here
                        // fall into the catch below.
                        val response = service.await()
                        if (response.isSuccessful) {
                            val result = response.body()
                            // The flag is compared ignoring case, so "TRUE" also passes. A null
                            // body gives false and goes to the else branch.
                            if (result?.flag.equals("true", ignoreCase = true)) {
                                Log.d("serviceResponse", result?.data.toString())
                                closeIroidLoader()
                                // Views may only be changed on the main thread; with no activity
                                // this whole update is skipped.
                                activity?.runOnUiThread {
                                    servicesData = result?.data
                                    // A payload without a location list shows no branches.
                                    addressList = result?.data?.location ?: arrayListOf()
                                    // The answer is kept, but once the view is gone the screen
                                    // is left alone.
                                    if (view == null) return@runOnUiThread
                                    view!!.findViewById<TextView>(R.id.tvWorkshopName).text =
                                        servicesData?.title

                                    view!!.findViewById<TextView>(R.id.tvWrokShopDesc).text =
                                        servicesData?.description
                                    view!!.findViewById<TextView>(R.id.tvStoreHelpLine).text =
                                        servicesData?.helplineNo
                                    // Rebuilt here because addressList was just replaced, and the
                                    // adapter is only built from the list inside this call.
                                    setupAddressRecyclerView()
                                    if (servicesData?.images?.isNotEmpty() == true) {
                                        activity?.let {
                                            Glide.with(it)
                                                .load(servicesData?.images)
                                                .placeholder(R.drawable.ic_item_placeholder)
                                                .into(view!!.findViewById<ImageView>(R.id.ivWorkshopDetail))
                                        }
                                    }


                                    if (view!!.findViewById<TextView>(R.id.tvStoreHelpLine).text.isNotEmpty()) {
                                        view!!.findViewById<ImageView>(R.id.ivCall).visibility =
                                            View.VISIBLE
                                    }
                                    if (!servicesData?.helplineNo.isNullOrEmpty()) view!!.findViewById<LinearLayout>(
                                        R.id.linearPhoneLayout
                                    ).visibility = View.VISIBLE
                                    if (!servicesData?.facebook.isNullOrEmpty()) {
                                        view!!.findViewById<ImageView>(R.id.ivFacebook).visibility =
                                            View.VISIBLE
                                    }
                                    if (!servicesData?.whatsapp.isNullOrEmpty()) {
                                        view!!.findViewById<ImageView>(R.id.ivWhatsapp).visibility =
                                            View.VISIBLE
                                    }
                                    if (!servicesData?.instagram.isNullOrEmpty()) {
                                        view!!.findViewById<ImageView>(R.id.ivInsta).visibility =
                                            View.VISIBLE
                                    }
                                    if (!servicesData?.helplineNo.isNullOrEmpty()) {
                                        view!!.findViewById<ImageView>(R.id.ivCall).visibility =
                                            View.VISIBLE
                                    }
                                    if (!servicesData?.website.isNullOrEmpty()) {
                                        view!!.findViewById<TextView>(R.id.tvStoreWebsite).visibility =
                                            View.VISIBLE
                                    }
                                    view!!.findViewById<TextView>(R.id.tvStoreWebsite).text =
                                        servicesData?.website

                                    closeIroidLoader()
                                }
                            } else {
                                closeIroidLoader()
                                Log.d("Error", result.toString())
                            }
                        } else {
                            closeIroidLoader()
                            Log.d("Result", "Fail")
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
     * Runs on every resume, so the host's setVisibility(true, true) is applied again whenever this
     * screen comes back.
     */
    override fun onResume() {
        super.onResume()
        (this.baseContext as ActMain).setVisibility(true, true)
    }
}
