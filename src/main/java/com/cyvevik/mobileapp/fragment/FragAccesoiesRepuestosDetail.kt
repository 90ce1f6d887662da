/*
 * Shows one accessory or spare-parts record on a detail screen: setAccesssoriesData must run
 * before setupView, because setupView reads the stored record and the address list comes from the
 * same record. setupView copies the record's fields into views, shows each contact control whose
 * value is present, then wires the click listeners and the address RecyclerView. Each click
 * handler turns a field into an ACTION_VIEW or ACTION_DIAL intent, some with a fallback when no
 * activity takes it. Address rows report taps through the adapter callback as a position and a
 * type string.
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
import com.cyvevik.mobileapp.adapter.AdapterAddressList
import com.cyvevik.mobileapp.model.GetAccesoriosData
import com.cyvevik.mobileapp.model.StoresData
import com.facebook.FacebookSdk

class FragAccesoiesRepuestosDetail : FragBase() {

    private var adapterAddress: AdapterAddressList? = null
    private var getAccessoriosData: GetAccesoriosData? = null
    /**
     * setAccesssoriesData replaces this list rather than filling it, so the adapter is given
     * whichever list object is current when setupAddressRecyclerView runs.
     */
    private var addressList = ArrayList<StoresData>()



    override fun getResourceLayout(): Int {
        return R.layout.frag_accesoies_repuestos_detail
    }

    override fun setupView() {
        var imgurl: String? = ""

            // Glide is handed whatever this yields; with no record set, imgurl becomes null rather
            // than staying empty.
            imgurl = getAccessoriosData?.images

        requireView().findViewById<ImageView>(R.id.ivAccessoriesDetail)?.let {
            baseContext?.let { context -> Glide.with(context).load(imgurl).into(it) }
        }
        requireView().findViewById<TextView>(R.id.tvAccessoriesName)?.text=getAccessoriosData?.title
        requireView().findViewById<TextView>(R.id.tvAccessoriesDesc)?.text=getAccessoriosData?.description
        requireView().findViewById<TextView>(R.id.tvAccessoriesWebsite)?.text=getAccessoriosData?.website
        requireView().findViewById<TextView>(R.id.tvAccessoriesHelpLine)?.text=getAccessoriosData?.helplineNo
        // Read back from the view, so a null helplineNo appears here as empty text and keeps the
        // call icon hidden by this check.
        val helpline = requireView().findViewById<TextView>(R.id.tvAccessoriesHelpLine).text
        if (helpline.isNotEmpty()){
            requireView().findViewById<ImageView>(R.id.ivCall).visibility=View.VISIBLE
        }
        if (getAccessoriosData?.helplineNo!=""){
            requireView().findViewById<LinearLayout>(R.id.linearPhoneLayout).visibility=View.VISIBLE
        }
        if (getAccessoriosData?.facebook!=""){
            requireView().findViewById<ImageView>(R.id.ivFacebook).visibility=View.VISIBLE
        }
        if (getAccessoriosData?.whatsapp!=""){
            requireView().findViewById<ImageView>(R.id.ivWhatsapp).visibility=View.VISIBLE
        }
        if (getAccessoriosData?.instagram!=""){
            requireView().findViewById<ImageView>(R.id.ivInsta).visibility=View.VISIBLE
        }
        if (getAccessoriosData?.helplineNo!=""){
            requireView().findViewById<ImageView>(R.id.ivCall).visibility=View.VISIBLE
        }
        // Unlike the checks above, this one treats a null website the same as an empty one.
        if (!getAccessoriosData?.website.isNullOrEmpty()){
            requireView().findViewById<TextView>(R.id.tvAccessoriesWebsite).visibility=View.VISIBLE
        }
        initListeners()
        setupAddressRecyclerView()

    }

    override fun onDetach() {
        super.onDetach()

    }

    private fun setupAddressRecyclerView() {
        val rcvStoreAddress = requireView().findViewById<RecyclerView>(R.id.rcvStoreAddress)
        rcvStoreAddress?.layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        adapterAddress = baseContext?.let {
            // The type string picks the action: "storedata" navigates to the row's coordinates,
            // "openCall" dials the row's phone, and any other value does nothing.
            AdapterAddressList(it, addressList) { position, type ->
                if (type == "storedata") {
                    try {
                        // launch Waze
                        val url = "https://waze.com/ul?ll=" + addressList[position].latitude.toString() + "," + addressList[position].longitude.toString()
                        val intent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)

                    } catch (ex: ActivityNotFoundException) {
                        // If Waze is not installed, open it in Google Play:
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"))
                        // Reached only when no activity can handle the navigation link; it opens
                        // the store listing for the com.waze app id.
                        startActivity(intent)
                    }
                } else if (type == "openCall") {
                    // call number
                    val phoneNumber = addressList[position].phone
                    // ACTION_DIAL only fills in the dialer and leaves placing the call to the
                    // user.
                    val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
                    startActivity(dialIntent)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcvStoreAddress)?.adapter = adapterAddress
    }

    //------------------- INIT LISTENER ------------
    private fun initListeners() {

        // Instagram Button
        requireView().findViewById<ImageView>(R.id.ivInsta).setOnClickListener {
            val instagramLink = getAccessoriosData?.instagram
            try {
                // Any exception from parsing the link or starting the intent falls through to the
                // fixed profile link below.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(instagramLink)))
            } catch (e: java.lang.Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/xxx")))
            }
        }

        // whatsapp
        requireView().findViewById<ImageView>(R.id.ivWhatsapp).setOnClickListener {
            val smsNumber = getAccessoriosData?.whatsapp
            try {
                // With whatsapp "5491112345678" the URL ends in
                // send?phone=5491112345678&text=Hello How Are You?, so the chat opens with that
                // greeting typed in.
                val url = "http://api.whatsapp.com/" + "send?phone=" + smsNumber + "&text=Hello How Are You?"
                val sendIntent = Intent(Intent.ACTION_VIEW)
                sendIntent.data = Uri.parse(url)
                startActivity(sendIntent)
            } catch (e: java.lang.Exception) {
                // The toast uses the Facebook SDK's application context instead of this fragment's
                // context.
                Toast.makeText(FacebookSdk.getApplicationContext(), "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show()
            }
        }
        requireView().findViewById<ImageView>(R.id.ivFacebook).setOnClickListener {

            val facebookLink = getAccessoriosData?.facebook
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(facebookLink)))
            } catch (e: java.lang.Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/appetizerandroid")))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.linearPhoneLayout).setOnClickListener {
            // Dials the text currently shown in the helpline view, which setupView copied from
            // helplineNo.
            val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + requireView().findViewById<TextView>(R.id.tvAccessoriesHelpLine).text))
            startActivity(dialIntent)
        }
        requireView().findViewById<TextView>(R.id.tvAccessoriesWebsite).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            // Open website with 'http://'
            val website = getAccessoriosData?.website
            intent.data = Uri.parse(if (website == null || website.startsWith("http://") || website.startsWith("https://")) website else "http://" + website)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // When no app can open the link, the failure is only logged and the user sees
                // nothing.
                Log.e("Activity", e.message.toString())
            }
        }
    }

    /**
     * Must be called before the view is set up, since setupView and setupAddressRecyclerView read
     * what is stored here.
     */
    fun setAccesssoriesData(accesoriosData: GetAccesoriosData) {
        this.getAccessoriosData = accesoriosData
        addressList = accesoriosData.location
    }

}
