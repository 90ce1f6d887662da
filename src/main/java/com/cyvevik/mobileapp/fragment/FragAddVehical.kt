/*
 * Collects a vehicle listing into fields, piece by piece. Radio groups, check boxes and the year
 * spinner write string codes. The brand and line dialogs write brandID and lineaID, and photo
 * picks fill the slots in arrImagesList. setupView wires all of this, and every helper reaches its
 * views through requireView(), so none of them may run before the view exists. Nothing is sent
 * until publish. Then callApiAddVehicle reads the fields and the current text of the form into one
 * AddVehicleRequest, keeping the photo parts in arrMultiPart. setData and setVehicle must come
 * before setupView, which reads vType, vehicleName and vehicleImage.
 */
package com.cyvevik.mobileapp.fragment

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.adapter.AdapterBrandDialogItemList
import com.cyvevik.mobileapp.adapter.AdapterLineaDialogItemList
import com.cyvevik.mobileapp.adapter.AdapterPhotoList
import com.cyvevik.mobileapp.adapter.CustomSpinnerAdapter
import com.cyvevik.mobileapp.helper.NumberTextWatcher
import com.cyvevik.mobileapp.model.AddVehicleRequest
import com.cyvevik.mobileapp.model.Branddata
import com.cyvevik.mobileapp.model.GetBrandsRequest
import com.cyvevik.mobileapp.model.GetCurrencyRequest
import com.cyvevik.mobileapp.model.GetLineaRequest
import com.cyvevik.mobileapp.model.LineaData
import com.cyvevik.mobileapp.model.VehicleImage
import com.cyvevik.mobileapp.model.VehicleState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.Calendar

/**
 * The publish-a-vehicle form, opened by FragTypeOfVehical with the vehicle type and the picked
 * category. FragAddVehicalInitClickListener validates it and callApiAddVehicle sends it with the
 * picked photos as multipart parts.
 */
class FragAddVehical : FragBase() {

    /**
     * Vehicle type code: "2" hides the passenger row, and the value goes into the brand, line and
     * add requests.
     */
    var vType = ""
    var vehicleName = ""
    var vehicleImage = ""
    var vPrice = ""
    var gearType = ""
    /**
     * Gear codes of the ticked gear boxes, in the order they were ticked.
     */
    val arrGearType: ArrayList<String> = ArrayList()
    /**
     * Five photo slots and, last, the tile that adds one more slot (AdapterPhotoList).
     */
    val arrImagesList: ArrayList<VehicleImage> = ArrayList()
    var alreadyUploadedImageCount = 0
    var imagePath = ""
    var adapterPhotoList: AdapterPhotoList? = null
    /**
     * Rebuilt from arrImagesList on each send, so publishing twice does not duplicate parts.
     */
    val arrMultiPart: ArrayList<MultipartBody.Part> = ArrayList()
    // "1" when the user may publish new vehicles (getVehicleState)
    var isAddNewCar = "0"
    /**
     * Condition code from rgState, empty until a state is picked.
     */
    var vehicleState = ""
    /**
     * Kept from the brand dialog and put into the line request, which goes out with it empty if no
     * brand was picked yet.
     */
    var brandID = ""
    var lineaID = ""
    var model = ""
    var origin = ""
    var unitKm = ""
    var fuelType = ""
    val arrDialogBrand: ArrayList<Branddata> = ArrayList()
    var adapterBrandDialogItemList: AdapterBrandDialogItemList? = null
    val arrDialogLinea: ArrayList<LineaData> = ArrayList()
    var adapterLineaDialogItemList: AdapterLineaDialogItemList? = null

    override fun getResourceLayout(): Int = R.layout.frag_add_vehical

    fun setData(vType: String) {
        this.vType = vType
    }

    fun setVehicle(vehicleName: String, vehicleImage: String) {
        this.vehicleName = vehicleName
        this.vehicleImage = vehicleImage
    }

    /**
     * Fills the header from setVehicle, wires the form, then asks for the user's vehicle state in
     * the background while the loader shows.
     */
    override fun setupView() {
        requireView().findViewById<TextView>(R.id.tvVehicleCategory).text = vehicleName
        if (vehicleImage != "") {
            Glide.with(this).load(vehicleImage).into(requireView().findViewById<ImageView>(R.id.imgVehicleCategory))
        }
        // Motorcycles ask no passenger count.
        requireView().findViewById<View>(R.id.lyPassenger).visibility = if (vType == "2") View.GONE else View.VISIBLE
        initPhotos()
        initChoices()
        initClick()
        showIroidLoader()
        // The state request runs on an IO coroutine so the main thread stays free; it carries only
        // the user id.
        CoroutineScope(Dispatchers.IO).launch {
            callVehicleStateApi(VehicleState(getUserData().userId))
        }
    }

    /**
     * Shows the "new" state only to users who may publish new vehicles.
     */
    fun vehicleState() {
        view?.findViewById<RadioButton>(R.id.rbNew)?.visibility = if (isAddNewCar == "1") View.VISIBLE else View.GONE
    }

    private fun initPhotos() {
        // Slots are seeded only when the list is empty, so a second setupView on the same instance
        // keeps the photos already picked.
        if (arrImagesList.isEmpty()) {
            // Six placeholder entries, all with the camera icon.
            repeat(6) { arrImagesList.add(VehicleImage(R.drawable.ic_camera)) }
        }
        // The adapter reports taps as a position and a kind. "openGallery" asks camera or gallery
        // for that slot, and "AddImage" adds a slot. Any other kind is ignored.
        adapterPhotoList = AdapterPhotoList(arrImagesList, ArrayList()) { pos, type ->
            when (type) {
                "openGallery" -> AlertDialog.Builder(baseContext).setTitle(getString(R.string.select_options))
                    .setItems(arrayOf(getString(R.string.camera), getString(R.string.gallery)), ProfileImageClickListener(this, pos)).show()
                "AddImage" -> {
                    // Inserting at size - 1 keeps the add tile last: with six entries the new slot
                    // goes to index 5 and the tile moves to 6.
                    arrImagesList.add(arrImagesList.size - 1, VehicleImage(R.drawable.ic_camera))
                    adapterPhotoList?.notifyDataSetChanged()
                }
            }
        }
        val rcvPhotos = requireView().findViewById<RecyclerView>(R.id.rcvPhotos)
        // Three columns, so the first six entries fill two rows.
        rcvPhotos.layoutManager = GridLayoutManager(baseContext, 3)
        rcvPhotos.adapter = adapterPhotoList
    }

    private fun initChoices() {
        // Any button other than rbNew counts as used, code "2".
        requireView().findViewById<RadioGroup>(R.id.rgState).setOnCheckedChangeListener { _, id ->
            vehicleState = if (id == R.id.rbNew) "1" else "2"
        }
        // Agency gives "1", any other origin "2".
        requireView().findViewById<RadioGroup>(R.id.rgOrigin).setOnCheckedChangeListener { _, id ->
            origin = if (id == R.id.rbAgency) "1" else "2"
        }
        // The unit is stored as the text "Km" or "Mi" and sent as is.
        requireView().findViewById<RadioGroup>(R.id.rgUnit).setOnCheckedChangeListener { _, id ->
            unitKm = if (id == R.id.rbKm) "Km" else "Mi"
        }
        // The code is the button's place in this list plus one: gas "1", diesel "2", electric "3",
        // hybrid "4". An id not in the list, such as -1 after the check is cleared, gives "0".
        requireView().findViewById<RadioGroup>(R.id.rgFuel).setOnCheckedChangeListener { _, id ->
            fuelType = (listOf(R.id.rbGas, R.id.rbDiesel, R.id.rbElectric, R.id.rbHybrid).indexOf(id) + 1).toString()
        }
        // Gear codes as in the filters: mechanic "1", automatic "2".
        gearCheckBox(R.id.rbMechanic, "1")
        gearCheckBox(R.id.rbAutomatic, "2")
        // Cylinder and passenger counts change only through these buttons and are read back as
        // text when the form is sent.
        stepper(R.id.tvMinusCylinder, R.id.tvCylinder, R.id.tvPlusCylinder)
        stepper(R.id.tvMinusPassenger, R.id.tvPassenger, R.id.tvPlusPassenger)

        // The first entry is the placeholder; years run from next year down to 1900.
        val years = ArrayList<String>()
        years.add(getString(R.string.year))
        // With current year Y the list reads: placeholder, Y+1, Y, down to 1900. So position k
        // from 1 on holds year Y + 2 - k.
        for (year in Calendar.getInstance()[Calendar.YEAR] + 1 downTo 1900) years.add(year.toString())
        val adapter = CustomSpinnerAdapter(baseContext, years)
        requireView().findViewById<Spinner>(R.id.spModel).adapter = adapter
        requireView().findViewById<Spinner>(R.id.spModel).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the placeholder, so it empties model instead of sending that
                // label.
                model = if (position == 0) "" else years[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        requireView().findViewById<CardView>(R.id.cvModel).setOnClickListener(NotifyAdapterClickListener(adapter))
    }

    private fun gearCheckBox(checkBoxId: Int, code: String) {
        val checkBox = requireView().findViewById<CheckBox>(checkBoxId)
        checkBox.setOnClickListener {
            // Each tick adds the code once and each untick removes one copy, so the list follows
            // the boxes that are ticked.
            if (checkBox.isChecked) arrGearType.add(code) else arrGearType.remove(code)
        }
    }

    private fun stepper(minusId: Int, valueId: Int, plusId: Int) {
        val value = requireView().findViewById<TextView>(valueId)
        requireView().findViewById<View>(minusId).setOnClickListener {
            // Clamped at 0, so minus on 0 stays 0. The value text must parse as a whole number for
            // toInt.
            value.text = maxOf(0, value.text.toString().toInt() - 1).toString()
        }
        requireView().findViewById<View>(plusId).setOnClickListener {
            // No upper bound: each tap adds one, 3 becomes 4.
            value.text = (value.text.toString().toInt() + 1).toString()
        }
    }

    private fun initClick() {
        val edtPrice = requireView().findViewById<EditText>(R.id.edtPrice)
        edtPrice.addTextChangedListener(NumberTextWatcher(edtPrice))
        requireView().findViewById<TextView>(R.id.tvBrand).setOnClickListener {
            showIroidLoader()
            callBrandsApi(GetBrandsRequest(userId = getUserData().userId, vehicleCategoryId = getVehiclecategoryId(), vehicleType = vType))
        }
        requireView().findViewById<TextView>(R.id.tvLinea).setOnClickListener {
            showIroidLoader()
            // The request is built on the main thread before the coroutine starts, so it captures
            // brandID as it is at the tap.
            val request = GetLineaRequest(brandId = brandID, userId = getUserData().userId, vehicleCategoryId = getVehiclecategoryId(), vehicleType = vType)
            CoroutineScope(Dispatchers.IO).launch {
                callLineaApi(request)
            }
        }
        requireView().findViewById<TextView>(R.id.tvCurrency).setOnClickListener {
            showIroidLoader()
            callCurrencyAPI(GetCurrencyRequest(getUserData().userId))
        }
        requireView().findViewById<Button>(R.id.btnPublish).setOnClickListener(FragAddVehicalInitClickListener(this))
    }

    /**
     * Picking a brand clears the line, which belongs to the brand.
     */
    fun openDialogBrand(v: TextView) {
        // Each opening builds a new dialog and adapter over the same arrDialogBrand, so it shows
        // whatever the list holds at that moment.
        val dialog = createDialog(R.layout.item_listdata)
        dialog.setCancelable(true)
        dialog.findViewById<TextView>(R.id.tvDialogtitle).text = getString(R.string.marcas)
        // A pick shows the name and keeps the id. It also resets the line label to its
        // placeholder, so no line of the old brand stays on screen.
        adapterBrandDialogItemList = AdapterBrandDialogItemList(arrDialogBrand) {
            v.text = it.name
            brandID = it.brandId
            lineaID = ""
            requireView().findViewById<TextView>(R.id.tvLinea).text = getString(R.string.lineas)
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.cancleDialog).setOnClickListener(BrandDialogDismissListener(dialog))
        dialog.findViewById<RecyclerView>(R.id.rcvdataName).layoutManager = LinearLayoutManager(baseContext, RecyclerView.VERTICAL, false)
        dialog.findViewById<RecyclerView>(R.id.rcvdataName).adapter = adapterBrandDialogItemList
    }

    /**
     * Works like the brand dialog but over arrDialogLinea; a pick sets only the line label and
     * lineaID.
     */
    fun openDialogLinea() {
        val dialog = createDialog(R.layout.item_listdata)
        dialog.setCancelable(true)
        dialog.findViewById<TextView>(R.id.tvDialogtitle).text = getString(R.string.lineas)
        adapterLineaDialogItemList = AdapterLineaDialogItemList(arrDialogLinea) {
            requireView().findViewById<TextView>(R.id.tvLinea).text = it.name
            lineaID = it.lineId
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.cancleDialog).setOnClickListener(LineaDialogDismissListener(dialog))
        dialog.findViewById<RecyclerView>(R.id.rcvdataName).layoutManager = LinearLayoutManager(baseContext, RecyclerView.VERTICAL, false)
        dialog.findViewById<RecyclerView>(R.id.rcvdataName).adapter = adapterLineaDialogItemList
    }

    /**
     * Sends the validated form; each picked photo goes as the file part VehicleImage1, 2, ...
     */
    fun callApiAddVehicle() {
        showIroidLoader()
        arrMultiPart.clear()
        // Entries whose imagePath is empty are skipped.
        for (image in arrImagesList) {
            if (image.imagePath != "") {
                val file = File(image.imagePath)
                val body = RequestBody.create(MediaType.parse("image/*"), file)
                // Part names come from the count so far, so they stay consecutive across gaps:
                // photos in slots 1 and 3 go as VehicleImage1 and VehicleImage2, and
                // vehicleImageCount becomes "2".
                arrMultiPart.add(MultipartBody.Part.createFormData("VehicleImage${arrMultiPart.size + 1}", file.name, body))
            }
        }
        // Text fields are read now, so the request holds what the form shows at the moment of
        // sending.
        val form = requireView()
        val request = AddVehicleRequest(
            brandId = brandID,
            currencyId = currencyID,
            cylinders = form.findViewById<TextView>(R.id.tvCylinder).text.toString(),
            description = form.findViewById<EditText>(R.id.edtDescription).text.toString(),
            engine = form.findViewById<EditText>(R.id.edtEngineCC).text.toString(),
            fuelType = fuelType,
            gearType = gearType,
            lineId = lineaID,
            model = model,
            origin = origin,
            passenger = form.findViewById<TextView>(R.id.tvPassenger).text.toString(),
            price = vPrice,
            travelDistance = form.findViewById<EditText>(R.id.edtTravelDistance).text.toString(),
            unit = unitKm,
            userId = getUserData().userId,
            vehicleCategoryId = getVehiclecategoryId(),
            vehicleImageCount = arrMultiPart.size.toString(),
            vehicleState = vehicleState,
            vehicleType = vType
        )
        // Hands the request to the callApiAddVehicle overload that takes it; the photo parts stay
        // in arrMultiPart.
        callApiAddVehicle(request)
    }
}
