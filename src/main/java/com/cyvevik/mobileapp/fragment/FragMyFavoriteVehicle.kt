/*
 * Shows the user's vehicles for one listing action in a swipe-refreshable list and handles each
 * row's actions: price change, marking sold, car check, deletion, offer toggle, republishing, and
 * opening detail or banner screens. setAction must supply the action before setupView runs,
 * because setupView builds the adapter, loads the list and wires the refresh. Every load replaces
 * arrayVehicalData, whose positions the adapter's callbacks index, and then hands that list to the
 * adapter. Server calls run in coroutines off the main thread and post their UI work back to it.
 * The republish and update calls reload the list on success, while the offer toggle changes its
 * row's flag locally before sending it.
 */
package com.cyvevik.mobileapp.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.adapter.AdapterGetVehical2
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.helper.NumberTextWatcher
import com.cyvevik.mobileapp.model.AddOffersOfTheWeekTRequest
import com.cyvevik.mobileapp.model.Filter
import com.cyvevik.mobileapp.model.GetVehiclesRequest
import com.cyvevik.mobileapp.model.RepublishVehicleRequest
import com.cyvevik.mobileapp.model.UpdateVehicleDetailsRequest
import com.cyvevik.mobileapp.model.VehicleData
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.android.synthetic.main.frag_my_vehicle.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FragMyFavoriteVehicle: FragBase(){
    override fun getResourceLayout(): Int = R.layout.frag_my_vehicle
    /**
     * Listing action sent with every vehicle request and passed to the adapter and the detail
     * screen. "1" and "2" are the only values for which a row tap opens the detail screen, and an
     * empty value stops callApiMyVehical from loading.
     */
    private var action = ""
    /**
     * Becomes "2" when the checkbox in the sold dialog is clicked.
     */
    private var sold ="0"
    private lateinit var adapterGetVehical: AdapterGetVehical2

    private var vehicleData:VehicleData= VehicleData()

    /**
     * Rows in adapter order. The position each adapter callback receives indexes this list, so it
     * must be replaced in step with the adapter's data, as callApiMyVehical does on the main
     * thread.
     */
    private var arrayVehicalData = ArrayList<VehicleData>()

    /**
     * Order matters: the adapter must exist before callApiMyVehical posts rows to it, and the
     * refresh listener also needs adapterGetVehical to be initialised.
     */
    override fun setupView() {
        Log.e("Action",action)
        initRcv()
        callApiMyVehical()
        initClick()
    }

    private fun initClick() {
        swipe?.setOnRefreshListener {
            Log.e("arraysize",arrayVehicalData.size.toString())
            // The list is cleared right away and the adapter with it, so no row is shown that
            // the cleared list no longer holds; the reload fills both again.
            arrayVehicalData.clear()
            adapterGetVehical.addAll(arrayVehicalData)
        callApiMyVehical()
            // The indicator is turned off as soon as the request starts, not when it ends; the
            // loader shown by callApiMyVehical covers the wait.
            swipe?.isRefreshing = false
        }
    }

    /**
     * Returns the fragment itself so the caller can set the action while creating it. It must run
     * before setupView, since initRcv hands the action to the adapter at that point.
     */
    fun setAction(action: String):Fragment {
        this.action =action
        return this
    }

    private fun initRcv() {
        rcvmyVehicle.layoutManager = LinearLayoutManager(activity?.baseContext, LinearLayoutManager.VERTICAL, false)
        // One detail fragment is created per adapter and reused for every row tap; each tap first
        // loads it with that row's data.
        val detail = FragVehicleDetail()
        adapterGetVehical =
            AdapterGetVehical2(action, baseContext) {position, type ->
                if (type == "updatePrice"){
                    openDialog(type,position)
                }
                else if (type == "vender"){
                    openDialog(type,position)
                }
                else if (type == "carcheck"){
                    openDialog(type,position)
                }
                else if (type == "Deletevehicle"){
                    openDialog(type,position)

                }
                else if (type == "AddToOffers"){
                    // Passes the row's current flag; callApiAddToOffers flips it before sending.
                    callApiAddToOffers(arrayVehicalData[position].vehicleId,
                        arrayVehicalData[position].isOffer,position)

                }
                else if (type == "openVehicalDetail" && action == "2"){
                    // The whole row is saved as JSON under VEHICLE_DETAILS before the detail
                    // screen opens, alongside the fields passed to setVehicleDetailData.
                    Prefs.putString("VEHICLE_DETAILS",Gson().toJson(arrayVehicalData[position]))
                    detail.setVehicleDetailData(arrayVehicalData[position].userType,
                        arrayVehicalData[position].vehicleId,
                        arrayVehicalData[position].currencySymbol,
                        arrayVehicalData[position].vehicleImages,
                        arrayVehicalData[position].price,
                        action)
                    addFragment(detail, true, "",true)
                }

                else if (type == "openVehicalDetail" && action == "1"){
                    Prefs.putString("VEHICLE_DETAILS",Gson().toJson(arrayVehicalData[position]))
                    detail.setVehicleDetailData(arrayVehicalData[position].userType,
                        arrayVehicalData[position].vehicleId,
                        arrayVehicalData[position].currencySymbol,
                        arrayVehicalData[position].vehicleImages,
                        arrayVehicalData[position].price,
                        action)
                    addFragment(detail, true, "",true)
                }
                else if (type == "callRepublish"){
                    // Republishing is offered only when daysRemains is exactly "0" or "1"; for
                    // example, "2" or "" leaves the tap without effect.
                    if (arrayVehicalData[position].daysRemains=="0" || arrayVehicalData[position].daysRemains=="1"){
                        remainingDaysAlert("¿Quieres publicar el vehículo nuevamente?",arrayVehicalData[position].vehicleId)
                    }

                }
                else if (type=="BannerDetails"){
                    // Banner taps need a dataId. User types "1" and "2" open the workshop screen
                    // with it, while type "3" opens the store list by dealerId, and only when that
                    // id is non-empty. Other types do nothing.
                    if (arrayVehicalData[position].dataId.isNotEmpty()){
                        when(arrayVehicalData[position].userType){
                            "1" -> { val workshopDetails = FragWorkShop()
                                workshopDetails.setServiceId(arrayVehicalData[position].dataId)
                                addFragment(workshopDetails,true,"fragWorkShop",true)}
                            "2" -> { val workshopDetails = FragWorkShop()
                                workshopDetails.setServiceId(arrayVehicalData[position].dataId)
                                addFragment(workshopDetails,true,"fragWorkShop",true)
                                return@AdapterGetVehical2 }

                            "3" -> {
                                if(arrayVehicalData[position].dealerId.isNotEmpty()){
                                    val dealderDetails = FragStoreVehicleList()
                                    dealderDetails.setStoreData(arrayVehicalData[position].dealerId)
                                    addFragment(dealderDetails,true,"FragStoreVehicleList",true)}
                            }
                        }
                    }
                }

            }
        rcvmyVehicle.adapter = adapterGetVehical
    }

    /**
     * Republishes one vehicle for the current user. On a true flag it shows a toast and reloads
     * the whole list through callApiMyVehical, which shows the loader again.
     */
    private fun callApiRepublishCar(vehicleID: String) {
        showIroidLoader()
        val republish = RepublishVehicleRequest()
        republish.userId = getUserData().userId
        republish.vehicleId = vehicleID
        // The call runs on IO, then Default; the UI work is posted back with runOnUiThread. If
        // baseContext is null nothing happens and the loader stays open. A failed call closes
        // the loader and is logged.
        CoroutineScope(Dispatchers.IO).launch {
            baseContext?.let {
                withContext(Dispatchers.Default) {
                    val response = try {
                        WebAPIClient.getInstance(it).republishCar(republish).await()
                    } catch (throwable: Exception) {
                        closeIroidLoader()
                        Log.d("Error",throwable.message.toString())
                        return@withContext
                    }
                    baseContext?.runOnUiThread {
                        try {
                            if (response.isSuccessful) {
                                closeIroidLoader()
                                // A successful HTTP reply whose flag is not "true" (case ignored)
                                // is only logged, and the list is left unchanged.
                                if (response.body()?.flag.equals("true", ignoreCase = true)) {
                                    IroidAppHelper.showToast(
                                        baseContext,
                                        "Re-lanzado exitosamente el auto"
                                    )
                                    callApiMyVehical()
                                } else {
                                    closeIroidLoader()
                                    Log.d("Error",response.body().toString())
                                }
                            }else{
                                closeIroidLoader()
                            }
                        } catch (throwable: Exception) {
                            closeIroidLoader()
                            Log.d("Error",throwable.message.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Note the button roles: "Si" is the negative button and triggers the republish, while
     * "Cancelar" is the positive one and only closes. Back presses and outside touches cannot
     * dismiss the dialog.
     */
    private fun remainingDaysAlert(message: String, vehicleID: String) {
        val builder = AlertDialog.Builder(baseContext)
        builder.setTitle("")
        builder.setMessage(message)
        builder.setNegativeButton("Si") { dialog, _ ->
           callApiRepublishCar(vehicleID)
            dialog.dismiss()
        }
        builder.setPositiveButton("Cancelar") { dialog, _ -> dialog.dismiss()
        }
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
        // The buttons are looked up after show(), because the dialog creates them when it is
        // shown. All-caps is turned off on both so the labels keep their case.
        val buttonNegative = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        buttonNegative.isAllCaps = false

        val buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        buttonPositive.isAllCaps = false
    }
    /**
     * Flips the row's isOffer in arrayVehicalData before sending and sends the new value. The row
     * keeps that value whatever the server replies.
     */
    private fun callApiAddToOffers(vehicleId: String, isOffer: String, position: Int) {

        // Any value other than "0" counts as on: "1" becomes "0", "0" becomes "1", and an
        // unexpected "2" also becomes "0".
        if (isOffer!="0"){
            arrayVehicalData[position].isOffer="0"
        }else{
            arrayVehicalData[position].isOffer="1"
        }
        val offer = AddOffersOfTheWeekTRequest()
        offer.userId=getUserData().userId
        offer.vehicleId=vehicleId
        offer.isoffer=arrayVehicalData[position].isOffer
        CoroutineScope(Dispatchers.IO).launch {
            baseContext?.let {
                // The request is built on IO and awaited on Default. Only the await and the reply
                // handling sit inside the try, so only failures there are caught and logged.
                val request = WebAPIClient.getInstance(it).addOffersOfTheWeek(offer)
                withContext(Dispatchers.Default) {
                    try {
                        val response = request.await()
                        val body = response.body()
                        if (response.isSuccessful) {
                            if (body?.flag.equals("true", ignoreCase = true)) {
                                closeIroidLoader()
                                if (activity != null) {
                                    activity?.runOnUiThread {
                                    }
                                }
                            } else {
                                closeIroidLoader()
                                Log.d("Error", body.toString())
                            }
                        } else {
                                closeIroidLoader()
                                Log.d("Result", "Fail") }
                    } catch (throwable: Throwable) {
                        closeIroidLoader()
                        Log.d("Error", throwable.message.toString())
                    }
                }
            }
        }
    }

    private fun openDialog(type: String, position:Int) {
      // The id is read once when the dialog opens, so a list reload while the dialog is open does
      // not change which vehicle the submit targets.
      var vehicleId  = arrayVehicalData[position].vehicleId
        // Needs a non-null baseContext; a null one throws here before any dialog is built.
        val dialog = Dialog(baseContext!!)
        // All four types share one layout. Each branch sets its own texts and unhides only the
        // sections it needs, such as the checkbox row or the price field.
        dialog.setContentView(R.layout.item_custom_dialog)
        when(type){
            "vender" -> {
                dialog.findViewById<TextView>(R.id.tvDialogtitle).setText(R.string.sold)
                dialog.findViewById<LinearLayout>(R.id.lycarcheck).visibility=View.VISIBLE
                dialog.findViewById<TextView>(R.id.tvDialogDiscription).setText(R.string.sold_your_vehicle)
                dialog.findViewById<TextView>(R.id.tvdiscriptionSold).setText(R.string.sold_it_at_El_Punto)
                dialog.findViewById<CheckBox>(R.id.ckbDialog).setOnClickListener {
                    sold = "2"
                }
                dialog.findViewById<Button>(R.id.btnSubmitDialog).setText(R.string.sold)
                dialog.findViewById<Button>(R.id.btnSubmitDialog).setOnClickListener {
                    // Action codes passed to callApiUpdateVehicleDetails are "1" for a price
                    // change, "2" for sold, "3" for car check and "4" for delete. Only this sold
                    // call sends a status, "2".
                    callApiUpdateVehicleDetails("2","",vehicleId,"2")
                    dialog.dismiss()
                }
            }
            "Deletevehicle" -> {
                dialog.findViewById<TextView>(R.id.tvDialogtitle).setText(R.string.delete_publication)
                dialog.findViewById<Button>(R.id.btnSubmitDialog).setText(R.string.modify)
                dialog.findViewById<TextView>(R.id.tvDialogDiscription).setText(R.string.remove_vehicle)
                dialog.findViewById<Button>(R.id.btnSubmitDialog).setText(R.string.delete)
                dialog.findViewById<Button>(R.id.btnSubmitDialog).setOnClickListener {
                    callApiUpdateVehicleDetails("4","",vehicleId,"")
                    dialog.dismiss()

                } }
            "updatePrice" -> {
                dialog.findViewById<TextView>(R.id.tvDialogtitle).setText(R.string.change_price)
                dialog.findViewById<LinearLayout>(R.id.lyLinEditText).visibility= View.VISIBLE
                dialog.findViewById<TextView>(R.id.tvDialogCurrencySymbol).setText(arrayVehicalData[position].currencySymbol)
                var price =arrayVehicalData[position].price
                // An empty price leaves the field blank; otherwise the field is prefilled with
                // IroidAppHelper.getFormatedNumber of the stored price.
                if (arrayVehicalData[position].price==""){
                    dialog.findViewById<EditText>(R.id.edtDialogPrice).setText("")
                }else{
                    if (price.isNotEmpty()){
                        dialog.findViewById<EditText>(R.id.edtDialogPrice).setText(IroidAppHelper.getFormatedNumber(price))
                    }
                }
                // The watcher is attached after the prefill, so the setText calls above do not
                // pass through it; only the user's later edits do.
                if (dialog.findViewById<EditText>(R.id.edtDialogPrice) != null) {
                    dialog.findViewById<EditText>(R.id.edtDialogPrice)
                        .addTextChangedListener(NumberTextWatcher(dialog.findViewById<EditText>(R.id.edtDialogPrice)))
                }
                dialog.findViewById<TextView>(R.id.tvDialogDiscription).setText(R.string.modify_price_descr)
                dialog.findViewById<Button>(R.id.btnSubmitDialog).setText(R.string.modify)
                dialog.findViewById<Button>(R.id.btnSubmitDialog).setOnClickListener {
                    // The edited text goes through IroidAppHelper.trimCommaOfString before it is
                    // sent, so the request carries that result rather than the text as displayed.
                    var newamount = IroidAppHelper.trimCommaOfString(dialog.findViewById<EditText>(R.id.edtDialogPrice).text.toString())
                    callApiUpdateVehicleDetails("1",newamount,vehicleId,"")
                    dialog.dismiss()
                }}
            "carcheck" -> {
                dialog.findViewById<TextView>(R.id.tvDialogtitle).setText(R.string.check_car)
                dialog.findViewById<Button>(R.id.btnSubmitDialog).setText(R.string.modify)
                dialog.findViewById<TextView>(R.id.tvDialogDiscription).setText(R.string.car_check_descript)
                dialog.findViewById<Button>(R.id.btnSubmitDialog).setText(R.string.applyFor)
                dialog.findViewById<Button>(R.id.btnSubmitDialog).setOnClickListener {
                    callApiUpdateVehicleDetails("3","",vehicleId,"")
                    dialog.dismiss()
                } }
        }
        // Every dialog type can be closed with the close image without sending anything. A type
        // not listed above still shows the bare layout.
        dialog.findViewById<ImageView>(R.id.imgcloseDialog).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
    /**
     * Sends one vehicle change using the code chosen in openDialog. Price is empty except for
     * price changes, and status is empty except for the sold action. A true flag reloads the list
     * on the main thread, a false flag shows the server's msg in a dialog only its OK button
     * closes, and an HTTP failure or exception is logged.
     */
    private fun callApiUpdateVehicleDetails(action:String,price:String,id:String, status:String) {
        showIroidLoader()
        val updateRequest = UpdateVehicleDetailsRequest()
        updateRequest.userId = getUserData().userId
        updateRequest.action = action
        updateRequest.price = price
        updateRequest.vehicleId =  id
        updateRequest.status=status
        CoroutineScope(Dispatchers.IO).launch {
            baseContext?.let {
                val request = WebAPIClient.getInstance(it).updateVehicleDetails(updateRequest)
                withContext(Dispatchers.Default){
                    try {
                        val response = request.await()
                        if (response.isSuccessful){
                            if (response.body()?.flag.equals("true",true)){
                                    Log.d("updateVehicleDetails",response.body()?.data.toString())
                                val updateResponse = response.body()
                                closeIroidLoader()
                                activity?.runOnUiThread{
                                    Log.d("updateVehicleDetails",updateResponse?.data.toString())
                                    callApiMyVehical()
                                }
                            }  else{
                                closeIroidLoader()
                                activity?.runOnUiThread {
                                    val dialogBuilder =
                                        androidx.appcompat.app.AlertDialog.Builder(it)
                                    dialogBuilder.setMessage(response.body()?.msg)
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                                            dialog.cancel()
                                        }
                                    val alert = dialogBuilder.create()
                                    alert.setTitle(getString(R.string.app_name))
                                    alert.show()
                                }
                            }
                        }else{
                            closeIroidLoader()
                            Log.d("Result","Fail")
                        }
                    }catch (e:Exception){
                        closeIroidLoader()
                        Log.d("Error", e.message.toString())
                    }
                }
            }
        }

    }
    /**
     * Moves the row's image index forward by one, for example from 2 to 3, then hands the whole
     * list back to the adapter through addAll.
     */
    private fun performRightClick(position: Int) {
        arrayVehicalData[position].currenImgPosition = arrayVehicalData[position].currenImgPosition + 1
        adapterGetVehical.addAll(arrayVehicalData)
    }

    /**
     * Counterpart of performRightClick that moves the index back by one, for example from 3 to 2.
     */
    private fun performLeftClick(position: Int) {
        arrayVehicalData[position].currenImgPosition = arrayVehicalData[position].currenImgPosition - 1
        adapterGetVehical.addAll(arrayVehicalData)
    }

    /**
     * Public loader used at setup, on pull-to-refresh, and after each successful republish or
     * update. Each successful call replaces the whole list.
     */
    fun callApiMyVehical() {
        // An empty action sends nothing; setAction must run before the fragment is set up.
        if(action.isEmpty())
            return
        showIroidLoader()
        var userId =""
        // If getUserData throws IllegalStateException, the request is still sent, with an empty
        // userId.
        try {
            userId = getUserData().userId
        }catch (e:IllegalStateException){
            Log.e("data not Found",e.message.toString())
        }
        val vehiclesRequest = GetVehiclesRequest()
        vehiclesRequest.userId = userId
        vehiclesRequest.action = action
        vehiclesRequest.isFilter = "0"
        vehiclesRequest.vehicleState = "0"
        vehiclesRequest.vehicleType="0"
        // One fixed page: only the first 50 vehicles from offset 0 are requested, and nothing here
        // asks for later pages.
        vehiclesRequest.limit = "50"
        vehiclesRequest.offset = "0"
        // No filter applies here, so the request is always sent with an empty Filter object.
        vehiclesRequest.filter = Filter()
        Log.e("FevOritesRequest", Gson().toJson(vehiclesRequest))
        CoroutineScope(Dispatchers.IO).launch {
            baseContext?.let {
                val getVehicals = WebAPIClient.getInstance(it).getVehicles(vehiclesRequest)
                withContext(Dispatchers.Default) {
                    try {
                        val response = getVehicals.await()
                        if (response.isSuccessful) {
                            if (response.body()?.flag.equals("true", true)) {
                                val vehicalResopnse = response.body()
                                closeIroidLoader()
                                // A true flag with null data closes the loader but leaves the
                                // current list and adapter as they were.
                                if (vehicalResopnse != null && vehicalResopnse.data != null){
                                        baseContext?.runOnUiThread {
                                            // Clearing, refilling and passing the list to the
                                            // adapter all run on the main thread, so the list is
                                            // not changed while a main-thread callback is reading
                                            // it.
                                            arrayVehicalData.clear()
                                            arrayVehicalData.addAll(vehicalResopnse.data!!)
                                            adapterGetVehical.addAll(arrayVehicalData)
                                            adapterGetVehical.notifyDataSetChanged()
                                            Log.e("Response", Gson().toJson(vehicalResopnse.data))
                                        }
                                    }
                                Log.d("Sucesess", "Sucesess")
                            }else {
                                    closeIroidLoader()
                                    Log.d("Error1", response.body().toString())
                                }
                            } else {
                                closeIroidLoader()
                                Log.d("Result", "Fail") }

                    } catch (throwable: Exception) {
                        closeIroidLoader()
                        Log.d("Error2", throwable.message.toString())
                    }
                }
            }
           }
        }
}
