/*
 * Shows one vehicle's detail screen inside ActMain and handles the actions on it: favouriting,
 * calling or chatting with the owner, opening or requesting a car check report, browsing photos,
 * and, through an edit panel, changing the price, marking the vehicle sold or deleting it. A
 * caller first passes values in through setVehicleDetailData or setVehicleId. setupView then
 * starts the details request and wires the views, and setData fills the screen from a
 * VehicleDetailsData. Each network call builds its request on the calling thread and finishes in a
 * coroutine on Dispatchers.IO. The string flags carCheck, isCarCheckByMe and isFavouriteByMe are
 * compared against "0" and "1" and are shared between setData and the click handlers.
 */
package com.cyvevik.mobileapp.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.AdapterRelatedVehicalDetails
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.R.id as ViewId
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.activity.ActPDFV2
import com.cyvevik.mobileapp.activity.ActUpdateProfile
import com.cyvevik.mobileapp.adapter.AdapterDialogSlider
import com.cyvevik.mobileapp.adapter.AdapterGetVehicalDetails
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.helper.ItemDecorationAlbumColumns
import com.cyvevik.mobileapp.helper.NumberTextWatcher
import com.cyvevik.mobileapp.helper.photoviewpager
import com.cyvevik.mobileapp.model.FavouriteVehicleRequest
import com.cyvevik.mobileapp.model.GetDialogRequest
import com.cyvevik.mobileapp.model.GetVehicleDetailsRequest
import com.cyvevik.mobileapp.model.RelatedVehicle
import com.cyvevik.mobileapp.model.SendCarcheckRequest
import com.cyvevik.mobileapp.model.UpdateVehicleDetailsRequest
import com.cyvevik.mobileapp.model.VehicleData
import com.cyvevik.mobileapp.model.VehicleDetailsData
import com.cyvevik.mobileapp.model.VehicleDetailsList
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.squareup.picasso.Picasso

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State arrives in two steps: values the caller sets before the view exists (userType, action,
 * vehicleId, price, currencySymbol, vehicleImages), and values copied from the server's
 * VehicleDetailsData in setData. Until setData runs, carCheck, receiverID and contactnumber keep
 * their initial values, so handlers that read them act as if no details were loaded.
 */
class FragVehicleDetail : FragBase() {
    /**
     * Owner's phone from setData; btnCall dials it as a tel: URI.
     */
    private var contactnumber: String? = null
    /**
     * Start page of the full-screen photo slider; copied from imgpos after each arrow press, so
     * the slider opens on the picture shown.
     */
    private var imagePos: Int = 0
    /**
     * Index of the picture shown in imgVehicalImage. setData shows this index, and the arrow
     * handlers step it with wrap-around.
     */
    private var imgpos = 0

    /**
     * "1" when the current user has favourited the vehicle, "0" otherwise; set by setData and
     * flipped by the star click before the request is sent.
     */
    private var isFavouriteByMe: String = ""
    private var vehicleId: String = ""
    /**
     * In setComponents, "1" shows the edit panel and hides the contact and related rows, and "2"
     * does the reverse; any other value, such as the empty default, leaves those views as
     * inflated.
     */
    var action: String = ""
    /**
     * Server's car check state: "1" makes the button open the report, "0" lets a report be
     * requested. The empty default makes carcheck do nothing.
     */
    private var carCheck: String = ""
    /**
     * "1" when the current user has already asked for a car check; carcheck then shows a notice
     * instead of the request dialog.
     */
    var isCarCheckByMe: String = "0"
    /**
     * Owner's user id from setData; the chat button compares it with the current user and sends it
     * as receiverId.
     */
    private var receiverID: String = ""
    private var vehicleData: VehicleData = VehicleData()
    var adapterVehicleDetails: AdapterGetVehicalDetails? = null
    /**
     * Read by carcheck, the dealer button and the photo preview. setData fills separate fields
     * from its parameter and does not assign this property.
     */
    var vehicladetailData: VehicleDetailsData = VehicleDetailsData()
    private var sold: String = "0"
    /**
     * PDF value copied from the details in setData.
     */
    private var pdf: String = "0"
    var currencySymbol: String = ""
    /**
     * Price text that the price dialog shows, formatted, in its field.
     */
    private var price: String = ""
    var userType: String = ""
    /**
     * Images passed in by setVehicleDetailData; setComponents uses only the size of this list, to
     * decide whether the left and right arrows show.
     */
    var vehicleImages = java.util.ArrayList<String>()



    override fun getResourceLayout(): Int = R.layout.frag_vehicle_detail
    /**
     * The details request is only launched here and returns at once, so setComponents, initRcv and
     * initClick wire the views before any response arrives; setData fills them later. vehicleId
     * must already be set, or the request goes out with an empty id. The drawer is locked here and
     * unlocked again in onDetach.
     */
    override fun setupView() {
        (activity as ActMain).setVisibility(true,true)
        (activity as ActMain).setBackVisiblity(true)
        (activity as ActMain).setTitle("Detalle Vehículo")
        (activity as ActMain).drawerTouchEnabled(false)
        callApiGetVehicleDetails()
        setComponents()
        initRcv()
        initClick()
    }

    /**
     * Restores the back button that onPause turned off, and the title.
     */
    override fun onResume() {
        super.onResume()
        (activity as ActMain).setBackVisiblity(true)
        (activity as ActMain).setTitle("Detalle Vehículo")
    }
    /**
     * Hides ActMain's back button while this fragment is paused; onResume shows it again.
     */
    override fun onPause() {
        super.onPause()
        (activity as ActMain).setBackVisiblity(false)
    }

    /**
     * Sets visibility from three inputs in order, so the later rules win: the stored user's
     * usertype, then the userType passed in, then action. Example: a stored usertype of "-1" shows
     * lylin11 and lylin12, but action "1" then hides them again. If the fragment was opened with
     * setVehicleId alone, userType and action are empty, neither when matches, and the empty
     * vehicleImages list hides both arrows.
     */
    private fun setComponents() {
        if(getUserData().usertype == "-1"){
            requireView().findViewById<LinearLayout>(ViewId.lylin11).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewId.lylin12).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(ViewId.tmgChatBox).visibility = View.GONE
        }
        // "1" keeps the star and hides the offer box, "-1" hides the star, and "3" hides the star,
        // the offer box and chat; any other value changes nothing.
        when (userType) {
            "1" -> {
                requireView().findViewById<ImageView>(ViewId.imgFav).visibility = View.VISIBLE
                requireView().findViewById<CheckBox>(ViewId.cbAddInOffer).visibility = View.GONE
            }
            "-1" -> requireView().findViewById<ImageView>(ViewId.imgFav).visibility = View.GONE
            "3" ->{
                requireView().findViewById<ImageView>(ViewId.imgFav).visibility = View.GONE
                requireView().findViewById<CheckBox>(ViewId.cbAddInOffer).visibility = View.GONE
                requireView().findViewById<ImageView>(ViewId.tmgChatBox).visibility = View.GONE
            }
        }
        // Runs after the user type rules, so with action "1" the contact rows stay hidden even
        // when the stored usertype is "-1".
        when (action) {
            "1" -> {
                requireView().findViewById<LinearLayout>(ViewId.lyForEditVehical)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewId.lylin11)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewId.lylin12)?.visibility = View.GONE
                requireView().findViewById<TextView>(ViewId.tvRelatedVehicle)?.visibility = View.GONE
                requireView().findViewById<RecyclerView>(ViewId.rvSuggestionsList)?.visibility = View.GONE
            }
            "2" ->{
                requireView().findViewById<LinearLayout>(ViewId.lylin11).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewId.lylin12).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewId.tvRelatedVehicle)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewId.lyForEditVehical)?.visibility = View.GONE
                requireView().findViewById<RecyclerView>(ViewId.rvSuggestionsList)?.visibility = View.VISIBLE
            }
        }
        // Arrows only show with two or more images; setData hides them again if the server sends
        // no images.
        if (vehicleImages.size > 1) {
            requireView().findViewById<ImageView>(ViewId.imgRight)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(ViewId.imgLeft).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(ViewId.imgRight)?.visibility = View.GONE
            requireView().findViewById<ImageView>(ViewId.imgLeft).visibility = View.GONE
        }
    }

    /**
     * Chooses the car check step from carCheck and isCarCheckByMe. "0" with a request already made
     * by this user shows a notice; "0" otherwise opens the request dialog, whose accept button
     * calls callAPICarCheck. "1" opens ActPDFV2 with the pdf under the extra key "pdf". Any other
     * value, as before details arrive, does nothing.
     */
    private fun carcheck() {
        if (carCheck == "0") {
            if (isCarCheckByMe == "1"){
                alertDialog(getString(R.string.app_name), getString(R.string.carcheckRequestTex), false, true)
            }
            else
                openCarCheckDialog(getString(R.string.car_check_descript), getString(R.string.app_name))

        } else if (carCheck == "1") {
            // The check reads vehicladetailData.pdf, not the pdf field that setData fills; an
            // empty value shows a toast instead of opening the viewer.
            if (vehicladetailData.pdf.isNotEmpty()) {
                val intent = Intent(baseContext, ActPDFV2::class.java)
                intent.putExtra("pdf", vehicladetailData.pdf)
                startActivity(intent)
            } else {
                IroidAppHelper.showToast(baseContext, "pdf no está disponible")
            }
        }
    }

    /**
     * Attaches the screen's click handlers once, from setupView. The handlers read the fields when
     * clicked, so they see whatever setData has stored by then, not the values present at wiring
     * time.
     */
    private fun initClick() {
        requireView().findViewById<CheckBox>(ViewId.cbAddInOffer)?.setOnClickListener { }
        // The four edit-panel rows share openDialog and differ only in the type string.
        requireView().findViewById<LinearLayout>(ViewId.lyprice)?.setOnClickListener {
            openDialog("updatePrice")
        }

        requireView().findViewById<LinearLayout>(ViewId.lyvender)?.setOnClickListener {
            openDialog("vender")
        }

        requireView().findViewById<LinearLayout>(ViewId.lycarcheckDialog)?.setOnClickListener {
            openDialog("carCheck")
        }

        requireView().findViewById<LinearLayout>(ViewId.lyDeletevehicle)?.setOnClickListener {
            openDialog("DeleteVehicle")
        }

        // Checks in this order: an unverified contact number starts ActUpdateProfile and finishes
        // baseContext; otherwise an existing report opens for any user type; only after that are
        // guests ("-1") sent to the login dialog and userType "3" shown a notice. Example:
        // userType "3" with carCheck "1" still opens the PDF.
        requireView().findViewById<LinearLayout>(ViewId.btnCarCheck)?.setOnClickListener {

            if (getUserData().isContactNumberVerified == "0") {
                val intent = Intent(baseContext, ActUpdateProfile::class.java)
                startActivity(intent)
                baseContext?.finish()
            } else {
            if (carCheck == "1") {
                carcheck()
            } else {
                // The return ends only this click handler, so the carcheck call below runs for any
                // userType other than "-1" and "3".
                when(userType){
                    "-1" -> {
                        loginRequestDialog()
                        return@setOnClickListener
                    }
                    "3" -> {
                        // createDialog shows the notice; it gets its text and a close handler.
                        val alertDialog = createDialog(R.layout.dialog_custom_message)
                        alertDialog.setCancelable(true)
                        alertDialog.setTitle(R.string.vehicle_condition)
                        alertDialog.findViewById<TextView>(ViewId.tv_message).text = "Esta característica es solo para un usuario normal."
                        Log.e("poptext",vehicladetailData.pdf)
                        alertDialog.findViewById<ImageView>(ViewId.close_alert).setOnClickListener { alertDialog.dismiss() }
                        return@setOnClickListener
                    }
                }
                carcheck()
                }
            }
        }


        // Guests get the login dialog. Anyone else gets a notice that the section is not available
        // yet; it is not cancelable, so only its OK button closes it.
        requireView().findViewById<ImageView>(ViewId.imgFinance)?.setOnClickListener {
            if (userType == "-1") {
                loginRequestDialog()
            } else {
                val builder = AlertDialog.Builder(baseContext)
                builder.setMessage("Muy pronto podrás accesar a esta sección")
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
                val alert = builder.create()
                alert.setTitle("")
                alert.show()
            }
        }

        // Behaves the same as the finance icon.
        requireView().findViewById<ImageView>(ViewId.imgInsurance)?.setOnClickListener {
            if (userType == "-1") {
                loginRequestDialog()
            } else {
                val builder = AlertDialog.Builder(baseContext)
                builder.setMessage("Muy pronto podrás accesar a esta sección")
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
                val alert = builder.create()
                alert.setTitle("")
                alert.show()
            }
        }

        // Opens FragStoreVehicleList for the store id held in vehicladetailData.
        requireView().findViewById<Button>(ViewId.btnDealer)?.setOnClickListener {
            if (userType == "-1") {
                loginRequestDialog()
            } else {
                val fragStoreVehicleList = FragStoreVehicleList()
                fragStoreVehicleList.setStoreData(vehicladetailData.storeId)
                addFragment(fragStoreVehicleList, true, "FragStoreVehicleList", true)
            }
        }

        // ACTION_DIAL only fills the dialer with the number and needs no call permission. A
        // SecurityException, if one is raised, is shown to the user as a toast.
        requireView().findViewById<Button>(ViewId.btnCall)?.setOnClickListener {
            if (userType == "-1") {
                loginRequestDialog()
            } else {
                try {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$contactnumber"))
                    startActivity(intent)
                } catch (e: SecurityException) {
                    IroidAppHelper.showToast(baseContext, e.message.toString())
                }
            }
        }

        // Chat is refused when the owner is the current user; otherwise the conversation lookup
        // runs with the owner as receiver.
        requireView().findViewById<ImageView>(ViewId.tmgChatBox)?.setOnClickListener {
            if (userType == "-1") {
                loginRequestDialog()
            }
            else{
                if (receiverID != getUserData().userId) {
                    callApiGetDialog(receiverID, vehicleId)
                } else {
                    IroidAppHelper.showToast(baseContext, "No puedes chatear contigo...")
                }
            }
        }

        // Updates the star and the flag first and then sends the new state, so the request's
        // action is "1" to add and "0" to remove. Example: with isFavouriteByMe "0", the star
        // turns yellow and action "1" is sent.
        requireView().findViewById<ImageView>(ViewId.imgFav).setOnClickListener {
            if (isFavouriteByMe == "0") {
                Picasso.get().load(R.drawable.ic_star_yellow).placeholder(R.drawable.ic_logo_cyvevik).into(requireView().findViewById<ImageView>(ViewId.imgFav))
                isFavouriteByMe = "1"
                callApiFavouriteVehicle(isFavouriteByMe)
            } else {
                Picasso.get().load(R.drawable.ic_star_white).placeholder(R.drawable.ic_logo_cyvevik).into(requireView().findViewById<ImageView>(ViewId.imgFav))
                isFavouriteByMe = "0"
                callApiFavouriteVehicle(isFavouriteByMe)
            }
        }

        // Opens a full-screen, cancelable dialog with a swipeable slider over the images of
        // vehicladetailData. It starts at imagePos so that it matches the picture on screen. With
        // no images the slider gets no adapter. An IllegalArgumentException during setup is
        // logged, and the dialog still shows.
        requireView().findViewById<ImageView>(ViewId.imgVehicalImage).setOnClickListener {
            // With a null baseContext no dialog is made, and each later dialog?. call is skipped.
            val dialog: Dialog? = baseContext?.let { context -> Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) }
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setCancelable(true)

            var viewPager: photoviewpager
            val view = LayoutInflater.from(baseContext).inflate(R.layout.custum_image_preview, null)
            val width: Int? = baseContext?.resources?.displayMetrics?.widthPixels?.times(1.2)?.toInt()
            val height: Int? = baseContext?.resources?.displayMetrics?.heightPixels?.times(0.8)?.toInt()
            val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
            dialog?.setContentView(view)
            if (width != null) {
                layoutParams.width = width
            }
            if (height != null) {
                layoutParams.height = height
            }

            try {
                if (!vehicladetailData.vehicleImages.isEmpty()) {
                    viewPager = view.findViewById(ViewId.dialogSlider)
                    var adapterDialogSlider: AdapterDialogSlider? = null
                    // The adapter is created only when there is a context; without one the pager
                    // is given a null adapter.
                    baseContext?.let {
                        adapterDialogSlider = AdapterDialogSlider(vehicladetailData.vehicleImages, it, imagePos)
                    }
                    // The page listener is empty, so swiping inside the dialog does not change
                    // imgpos or the main image.
                    view.findViewById<photoviewpager>(ViewId.dialogSlider)?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {
                        }

                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        }

                        override fun onPageSelected(position: Int) {
                        }
                    })
                    viewPager.adapter = adapterDialogSlider
                    // The page is selected after the adapter is set, because a ViewPager with no
                    // adapter has no pages to select.
                    view.findViewById<photoviewpager>(ViewId.dialogSlider)?.currentItem = imagePos
                }
            } catch (e: IllegalArgumentException) {
                Log.e("exp", e.message.toString())
            }
            // The close button is looked up after setContentView, because before that the dialog
            // has no views to find.
            val ivclose: ImageView? = dialog?.findViewById(ViewId.iv_close)
            ivclose?.setOnClickListener { dialog.dismiss() }
            dialog?.show()
        }
    }

    /**
     * Builds and shows a sign-up notice; its only button, labelled login, just dismisses it.
     */
    private fun loginRequestDialog() {
        val builder = android.app.AlertDialog.Builder(baseContext)
        val alertDialog = Dialog(baseContext?.applicationContext!!, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setCancelable(false)
        builder.setTitle(getString(R.string.signup))
        builder.setMessage(getString(R.string.loginRequest))
                .setPositiveButton(getString(R.string.login)) { dialog, _ -> dialog.dismiss() }

        val mAlert = builder.create()
        mAlert.show()
        // getButton returns the dialog's buttons only after show(), so the buttons are restyled
        // after the dialog appears.
        val positiveButton = mAlert.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.setAllCaps(false)
        val negativeButton = mAlert.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton.setAllCaps(false)

    }

    /**
     * Sends a car check request for the current user and this vehicleId. The loader is shown here,
     * before the coroutine starts.
     */
    private fun callAPICarCheck() {
        showIroidLoader()
            val sendCarcheckRequest = SendCarcheckRequest()
            sendCarcheckRequest.userId = getUserData().userId
            sendCarcheckRequest.vehicleId = vehicleId
            // The request is built on the calling thread; sendCarCheck sends it, thanks the user or
            // tells of an earlier request, and hides the loader.
            CoroutineScope(Dispatchers.IO).launch {
                sendCarCheck(sendCarcheckRequest)
            }
        }

    /**
     * A request dialog built on the item_custom_dialog layout; its submit button sends the request
     * and then closes the dialog. The second setText replaces the modify label on the button.
     */
    private fun carCheckDialog() {
        val dialog = Dialog(baseContext!!)
        dialog.setContentView(R.layout.item_custom_dialog)
        dialog.findViewById<TextView>(ViewId.tvDialogtitle).setText(R.string.check_car)
        dialog.findViewById<Button>(ViewId.btnSubmitDialog).setText(R.string.modify)
        dialog.findViewById<TextView>(ViewId.tvDialogDiscription).setText(R.string.car_check_descript)
        dialog.findViewById<Button>(ViewId.btnSubmitDialog).setText("Solicitud")
        dialog.findViewById<Button>(ViewId.btnSubmitDialog).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callAPICarCheck()
                dialog.dismiss()
            }
        })
        dialog.findViewById<ImageView>(ViewId.imgcloseDialog).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Sized to 90% of the screen width and 30% of its height, for example 972 by 576 pixels on a
     * 1080 by 1920 screen. Accepting sends the car check request and closes the dialog; the close
     * icon only dismisses it.
     */
    private fun openCarCheckDialog(text: String, title: String) {
        val alertDialog = createDialog(R.layout.custum_termscondition_dialogue)
        alertDialog.setCancelable(true)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(alertDialog.window?.attributes)
        layoutParams.width = (baseContext!!.resources.displayMetrics.widthPixels * 0.9).toInt()
        layoutParams.height = (baseContext!!.resources.displayMetrics.heightPixels * 0.3).toInt()
        layoutParams.gravity = Gravity.CENTER
        // setLayout is the call that applies the size to the window.
        alertDialog.window?.setLayout((baseContext!!.resources.displayMetrics.widthPixels * 0.9).toInt(), (baseContext!!.resources.displayMetrics.heightPixels * 0.3).toInt())
        alertDialog.findViewById<TextView>(ViewId.tv_title)?.visibility = View.VISIBLE
        alertDialog.findViewById<TextView>(ViewId.tv_title)?.text = title
        alertDialog.findViewById<ImageView>(ViewId.close_alert).setOnClickListener { alertDialog.dismiss() }
        alertDialog.findViewById<Button>(ViewId.btn_accept).text = getString(R.string.requeststring)
        alertDialog.findViewById<Button>(ViewId.btn_accept).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callAPICarCheck()
                alertDialog.dismiss()
            }
        })
        var tv_message = alertDialog.findViewById<TextView>(ViewId.tv_message)
        tv_message.text = text
        alertDialog.show()
    }



    /**
     * One dialog layout serves four edit types. Each type fills the title, the text and the submit
     * button, and picks the action code passed to callApiUpdateVehicleDetails: "vender" sends "2"
     * with status "2", "updatePrice" sends "1" with the new price, and "DeleteVehicle" sends "4".
     * An unknown type shows the bare layout with only the close icon wired.
     */
    private fun openDialog(type: String) {
        // The id is copied when the dialog opens, so the submit uses the vehicle that was on
        // screen at that moment.
        val vId = vehicleId
        val dialog = Dialog(baseContext!!)
        dialog.setContentView(R.layout.item_custom_dialog)
        when (type) {
            "vender" -> {
                dialog.findViewById<TextView>(ViewId.tvDialogtitle).setText(R.string.sold)
                dialog.findViewById<TextView>(ViewId.tvDialogDiscription).setText(R.string.sold_your_vehicle)
                dialog.findViewById<TextView>(ViewId.tvdiscriptionSold).setText(R.string.sold_it_at_El_Punto)
                dialog.findViewById<CheckBox>(ViewId.ckbDialog).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        sold = "2"
                    }
                })
                dialog.findViewById<Button>(ViewId.btnSubmitDialog).setText(R.string.sold)
                dialog.findViewById<Button>(ViewId.btnSubmitDialog).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        callApiUpdateVehicleDetails("2", "", vId, "2")
                        dialog.dismiss()
                    }
                })
            }
            "updatePrice" -> {
                dialog.findViewById<TextView>(ViewId.tvDialogtitle).setText(R.string.change_price)
                dialog.findViewById<LinearLayout>(ViewId.lyLinEditText).visibility = View.VISIBLE
                dialog.findViewById<TextView>(ViewId.tvDialogCurrencySymbol).text = currencySymbol
                // The field starts with the current price formatted by getFormatedNumber and gets
                // a NumberTextWatcher on the same EditText.
                dialog.findViewById<EditText>(ViewId.edtDialogPrice).setText(IroidAppHelper.getFormatedNumber(price))
                if (dialog.findViewById<EditText>(ViewId.edtDialogPrice) != null) {
                    dialog.findViewById<EditText>(ViewId.edtDialogPrice).addTextChangedListener(NumberTextWatcher(dialog.findViewById<EditText>(ViewId.edtDialogPrice)))
                }
                dialog.findViewById<TextView>(ViewId.tvDialogDiscription).setText(R.string.modify_price_descr)
                dialog.findViewById<Button>(ViewId.btnSubmitDialog).setText(R.string.modify)
                dialog.findViewById<Button>(ViewId.btnSubmitDialog).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val price: EditText = dialog.findViewById(ViewId.edtDialogPrice)
                        // The status stays empty for a price change, so only the action code and
                        // the price tell the server what changed.
                        val decimalPrice: String = IroidAppHelper.trimCommaOfString(price.text.toString())
                        callApiUpdateVehicleDetails("1", decimalPrice, vId, "")
                        dialog.dismiss()
                    }
                })

            }
            "carCheck" -> {
                dialog.findViewById<TextView>(ViewId.tvDialogtitle).setText(R.string.check_car)
                dialog.findViewById<Button>(ViewId.btnSubmitDialog).setText(R.string.modify)
                dialog.findViewById<TextView>(ViewId.tvDialogDiscription).setText(R.string.car_check_descript)
                dialog.findViewById<Button>(ViewId.btnSubmitDialog).setText(R.string.applyFor)
                dialog.findViewById<Button>(ViewId.btnSubmitDialog).setOnClickListener { dialog.dismiss() }
            }
            "DeleteVehicle" -> {
                    dialog.findViewById<TextView> (ViewId.tvDialogtitle).setText(R.string.delete_publication)
                    dialog.findViewById<Button> (ViewId.btnSubmitDialog).setText(R.string.modify)
                    dialog.findViewById<TextView> (ViewId.tvDialogDiscription).setText(R.string.remove_vehicle)
                    // This second setText replaces the modify label set just above.
                    dialog.findViewById<Button> (ViewId.btnSubmitDialog).setText(R.string.delete)
                    dialog.findViewById<Button> (ViewId.btnSubmitDialog).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            callApiUpdateVehicleDetails("4", "", vId, "")
                            dialog.dismiss()
                        }
                    })

                }
            }
        dialog.findViewById<ImageView>(ViewId.imgcloseDialog).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Fills an update request with the current user and the given action code, price, vehicle id
     * and status, and shows the loader. It then hands the request, together with price and action,
     * to the three-argument overload on an IO coroutine.
     */
    private fun callApiUpdateVehicleDetails(action: String, price: String, v_id: String, status: String) {
            showIroidLoader()
            val updateVehicleDetailsRequest = UpdateVehicleDetailsRequest()
            updateVehicleDetailsRequest.userId = getUserData().userId
            updateVehicleDetailsRequest.action = action
            updateVehicleDetailsRequest.price = price
            updateVehicleDetailsRequest.vehicleId = v_id
            updateVehicleDetailsRequest.status = status
            CoroutineScope(Dispatchers.IO).launch {
                callApiUpdateVehicleDetails(updateVehicleDetailsRequest, price, action)
            }
        }

    /**
     * Sends the favourite state for this vehicle. The parameter shadows the field but carries the
     * same value, flipped just before the call. If baseContext is null inside the coroutine,
     * nothing is sent.
     */
    private fun callApiFavouriteVehicle(isFavouriteByMe: String) {
            val favouriteVehicleRequest = FavouriteVehicleRequest()
            favouriteVehicleRequest.action = isFavouriteByMe
            favouriteVehicleRequest.userId = getUserData().userId
            favouriteVehicleRequest.vehicleId = vehicleId
            CoroutineScope(Dispatchers.IO).launch {
                baseContext?.let {
                    val call = WebAPIClient.getInstance(it).favouriteVehicle(favouriteVehicleRequest)
                    // Nothing is updated in the UI after the call, so it waits off the main thread
                    // and only logs the outcome.
                    withContext(Dispatchers.Default) {
                        logFavouriteVehicleResponse(call)
                    }
                }
            }
        }


        /**
         * Sets up two lists: a three-column grid of detail tiles and a horizontal strip of related
         * vehicles. Both adapters are created only when baseContext is not null; otherwise the
         * adapter fields keep their current value, which is null on first use.
         */
        private fun initRcv() {
            val layoutManager: GridLayoutManager = GridLayoutManager(baseContext, 3)
            requireView().findViewById<RecyclerView>(ViewId.rcvVehicalDetails).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(ViewId.rcvVehicalDetails).setHasFixedSize(true)
            baseContext?.let {
                // A tile tap reports a type string: "car check" and "safeCheck" open an
                // information dialog, and any other type is ignored. The position is not used.
                adapterVehicleDetails = AdapterGetVehicalDetails(it, arrVehicleDetailsData, { position: Int, type: String ->
                when(type){

                    "car check" -> openAlertDialog(getString(R.string.car_check_descript), getString(R.string.check_car))
                    "safeCheck" -> openAlertDialog(getString(R.string.safe_check_descript), getString(R.string.check_safe))
                 } })
            }
            requireView().findViewById<RecyclerView>(ViewId.rcvVehicalDetails).addItemDecoration(ItemDecorationAlbumColumns(baseContext, ItemDecorationAlbumColumns.ALL))
            requireView().findViewById<RecyclerView>(ViewId.rcvVehicalDetails).adapter = adapterVehicleDetails

            // Related vehicles

            val relatedLayoutManager: LinearLayoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL,false)
            requireView().findViewById<RecyclerView>(ViewId.rvSuggestionsList)?.layoutManager = relatedLayoutManager
            baseContext?.let {
                // Tapping a related vehicle opens a new instance of this fragment given only the
                // vehicle id. Its userType, action and image list therefore stay empty, and
                // setComponents applies none of its userType or action rules.
                adapterRelatedVehicleDetails = AdapterRelatedVehicalDetails(it, arrRelatedVehicle,{ position: Int, type: String ->
                if(type == "RelatedCar") {
                    val fragVehicleDetail = FragVehicleDetail()
                   fragVehicleDetail.setVehicleId(arrRelatedVehicle[position].vehicleId)
                    addFragment(fragVehicleDetail, true, "", false)
                }
                })
                Log.e("relatedIsssues",arrRelatedVehicle.size.toString())
            }
            requireView().findViewById<RecyclerView>(ViewId.rvSuggestionsList)?.adapter = adapterRelatedVehicleDetails

        }


        /**
         * An information-only dialog sized to 90% of the screen width and 40% of its height (972
         * by 768 on a 1080 by 1920 screen). The accept button is hidden, so it closes through the
         * close icon or by cancelling.
         */
        private fun openAlertDialog(text: String, title: String) {
            val alertDialog = createDialog(R.layout.custum_termscondition_dialogue)
            alertDialog.setCancelable(true)
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(alertDialog.window?.attributes)
            layoutParams.width = (baseContext!!.resources.displayMetrics.widthPixels * 0.9).toInt()
            layoutParams.height = (baseContext!!.resources.displayMetrics.heightPixels * 0.4).toInt()
            layoutParams.gravity = Gravity.CENTER
            alertDialog.window?.setLayout((baseContext!!.resources.displayMetrics.widthPixels * 0.9).toInt(), (baseContext!!.resources.displayMetrics.heightPixels * 0.4).toInt())
            alertDialog.findViewById<TextView>(ViewId.tv_title)?.visibility = View.VISIBLE
            alertDialog.findViewById<TextView>(ViewId.tv_title)?.text = title
            alertDialog.findViewById<ImageView>(ViewId.close_alert).setOnClickListener { alertDialog.dismiss() }
            alertDialog.findViewById<Button>(ViewId.btn_accept).visibility = View.GONE
            alertDialog.findViewById<TextView>(ViewId.tv_message).text = text
            alertDialog.show()
        }


        /**
         * Shows the loader and builds the request from the current user and vehicleId. It then
         * passes the request to the overload that takes it, on an IO coroutine, so this method
         * returns before any response arrives.
         */
        private fun callApiGetVehicleDetails() {
            showIroidLoader()
                val getVehicleDetailsRequest = GetVehicleDetailsRequest()
                getVehicleDetailsRequest.userId = getUserData().userId
                getVehicleDetailsRequest.vehicleId = vehicleId
                Log.d("getVehicleDetails", getVehicleDetailsRequest.userId + " " + getVehicleDetailsRequest.vehicleId)
                CoroutineScope(Dispatchers.IO).launch {
                    callApiGetVehicleDetails(getVehicleDetailsRequest)
                }
            }


        /**
         * Starts the chat lookup with the current user as sender. The parameters, not the fields,
         * supply the receiver and the vehicle, and both are passed on to showChatDialog.
         */
        private fun callApiGetDialog(receiverID: String, vehicleId: String) {
            showIroidLoader()
                val getDialogRequest = GetDialogRequest()
                getDialogRequest.senderId = getUserData().userId
                getDialogRequest.vehicleId = vehicleId
                getDialogRequest.receiverId = receiverID
                CoroutineScope(Dispatchers.IO).launch {
                    showChatDialog(getDialogRequest, receiverID, vehicleId)
                }
            }


        /**
         * Stores only the id. Used alone, as the related-vehicle tap does, it leaves the values
         * set by setVehicleDetailData at their empty defaults.
         */
        fun setVehicleId(vehicleId: String) {
            this.vehicleId = vehicleId
        }


        /**
         * Copies the server's details into the fields the click handlers read, and fills the
         * header: star, first image, name and price. It also attaches the details button and the
         * arrows; their listeners capture this vehicleDetailsData, so the arrows step through this
         * call's image list. Calling it again replaces those listeners.
         */
        internal fun setData(vehicleDetailsData: VehicleDetailsData) {
            vehicleId = vehicleDetailsData.vehicleId
            contactnumber = vehicleDetailsData.phone
            receiverID = vehicleDetailsData.userId
            carCheck = vehicleDetailsData.carCheck
            // The label follows this vehicle's car check, once its details have arrived.
            if (carCheck == "1") requireView().findViewById<TextView>(ViewId.tvCarCheck)?.text = "Ver informe de CarCheck"
            // The star is hidden when the current user owns the vehicle.
            if (getUserData().userId == vehicleDetailsData.userId)
                requireView().findViewById<ImageView>(ViewId.imgFav)?.visibility = View.GONE
            isCarCheckByMe = vehicleDetailsData.isCarCheckByMe
            pdf = vehicleDetailsData.pdf
            // Any value other than "0" counts as favourited, provided the star view exists.
            if (vehicleDetailsData.isFavouriteByMe == "0") {
                isFavouriteByMe = "0"
                Picasso.get().load(R.drawable.ic_star_white).placeholder(R.drawable.ic_logo_cyvevik).into(requireView().findViewById<ImageView>(ViewId.imgFav))
            } else if (requireView().findViewById<ImageView>(ViewId.imgFav) != null) {
                isFavouriteByMe = "1"
                Picasso.get().load(R.drawable.ic_star_yellow).placeholder(R.drawable.ic_logo_cyvevik).into(requireView().findViewById<ImageView>(ViewId.imgFav))
            }
            // Shows the image at imgpos, which is 0 unless the arrows were pressed before this
            // call. With no images, the arrows are hidden and a placeholder is shown.
            if (vehicleDetailsData.vehicleImages.isNotEmpty()) {
                try {
                    val imagePath = vehicleDetailsData.vehicleImages[imgpos]
                    setImageOfVehicle(imagePath)
                } catch (e: ArrayIndexOutOfBoundsException) {
                    Log.e("--->Error", imgpos.toString())
                }
            } else {
                requireView().findViewById<ImageView>(ViewId.imgLeft).setVisibility(View.GONE)
                requireView().findViewById<ImageView>(ViewId.imgRight).setVisibility(View.GONE)

                baseContext?.let { Glide.with(it).load(R.drawable.ic_item_placeholder).placeholder(R.drawable.ic_item_placeholder).into(requireView().findViewById<ImageView>(ViewId.imgVehicalImage)) }

            }
            requireView().findViewById<TextView>(ViewId.tvVehicleName).text = vehicleDetailsData.brandName + " " + vehicleDetailsData.lineName
            // The price line is the currency symbol followed directly by getFormatedNumber's text,
            // with no space between them.
            requireView().findViewById<TextView>(ViewId.tvVehiclePrize).text = vehicleDetailsData.currencySymbol + IroidAppHelper.getFormatedNumber(vehicleDetailsData.price)

            // The details dialog shows this call's detail text under the vehicle condition title.
            requireView().findViewById<Button>(ViewId.tvdetails)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val alertDialog = createDialog(R.layout.dialog_custom_message)
                    alertDialog.setCancelable(true)
                    alertDialog.findViewById<TextView>(ViewId.tvCustomTitle)?.text = getString(R.string.vehicle_condition)
                    alertDialog.findViewById<TextView>(ViewId.tv_message)?.text = vehicleDetailsData.detail
                    Log.e("poptext",vehicladetailData.pdf)

                    alertDialog.findViewById<ImageView>(ViewId.close_alert).setOnClickListener { alertDialog.dismiss() }
                }

            })
            requireView().findViewById<ImageView>(ViewId.imgLeft)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    performLeftClick(vehicleDetailsData)
                }

            })

            requireView().findViewById<ImageView>(ViewId.imgRight)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    performRightClick(vehicleDetailsData)
                }
            })


        }

        // Shows the previous image, wrapping around to the last one
        private fun performLeftClick(vehicleDetailsData: VehicleDetailsData) {
            // Trace with three images: imgpos 0 becomes -1 and wraps to 2; imgpos 2 becomes 1 and
            // shows index 1.
            imgpos -= 1
            if (imgpos < 0) {
                imgpos = vehicleDetailsData.vehicleImages.size - 1
                val imagePath = vehicleDetailsData.vehicleImages[imgpos]
                setImageOfVehicle(imagePath)
            } else if (imgpos >= vehicleDetailsData.vehicleImages.size) {
                // imgpos holds the image shown, so it is past the end only if the images changed.
                // One step past the end shows the last image rather than going past the end.
                if (imgpos == vehicleDetailsData.vehicleImages.size) {
                    imgpos -= 1
                    val imagePath = vehicleDetailsData.vehicleImages[imgpos]
                    setImageOfVehicle(imagePath)
                } else {
                    val imagePath = vehicleDetailsData.vehicleImages[imgpos]
                    setImageOfVehicle(imagePath)
                }
            } else {
                try {
                    val imagePath = vehicleDetailsData.vehicleImages[imgpos]
                    setImageOfVehicle(imagePath)
                } catch (e: kotlin.IndexOutOfBoundsException) {
                    Log.e("posible crash", (e.message.toString()))
                }
            }
            imagePos = imgpos
        }

        /**
         * Loads the picture into the main image view through Glide, with a placeholder; nothing is
         * loaded when baseContext is null.
         */
        private fun setImageOfVehicle(imagePath: String) {
            baseContext?.let { Glide.with(it).load(imagePath).placeholder(R.drawable.ic_item_placeholder).into(requireView().findViewById<ImageView>(ViewId.imgVehicalImage)) }
        }

        // Shows the next image, wrapping around to the first one
        private fun performRightClick(vehicleDetailsData: VehicleDetailsData) {
            // Trace with three images: imgpos 2 becomes 3, reaches the size and wraps to 0; imgpos
            // 0 becomes 1 and shows index 1.
            imgpos += 1
            if (imgpos >= vehicleDetailsData.vehicleImages.size) {
                imgpos = 0
                val imagePath = vehicleDetailsData.vehicleImages[imgpos]
                setImageOfVehicle(imagePath)
            } else if (imgpos < 0) {
                imgpos = 0
                try {
                    val imagePath = vehicleDetailsData.vehicleImages[imgpos]
                    setImageOfVehicle(imagePath)
                } catch (e: kotlin.IndexOutOfBoundsException) {
                    // no image to show
                }
            } else {
                val imagePath = vehicleDetailsData.vehicleImages[imgpos]
                setImageOfVehicle(imagePath)
            }
            // imgpos steps from the image shown, which setData starts at 0, and stays on it, so
            // the next press of either arrow steps from there.
            imagePos = imgpos
        }


        /**
         * Undoes setupView's changes to ActMain: the back button is hidden and the drawer is
         * unlocked.
         */
        override fun onDetach() {
            super.onDetach()
            (activity as ActMain).setBackVisiblity(false)
            (activity as ActMain).drawerTouchEnabled(true)
        }


        /**
         * Stores the values known before this fragment is shown. setupView and setComponents read
         * them, so this must be called before the view is set up. The image list is stored as the
         * same object that was passed in.
         */
        fun setVehicleDetailData(usertype: String, vehicleId: String, currencySymbol: String, vehicleImages: java.util.ArrayList<String>, price: String, action: String) {
            this.userType = usertype
            this.vehicleId = vehicleId
            this.currencySymbol = currencySymbol
            this.vehicleImages = vehicleImages
            this.price = price
            this.action = action
        }

        // Related vehicles
        var adapterRelatedVehicleDetails: AdapterRelatedVehicalDetails? = null
        /**
         * Handed to the related-vehicles adapter in initRcv; starts empty.
         */
        var arrRelatedVehicle = ArrayList<RelatedVehicle>()

        /**
         * Handed to the detail-tile adapter in initRcv; starts empty.
         */
        private var arrVehicleDetailsData = ArrayList<VehicleDetailsList>()
    }
