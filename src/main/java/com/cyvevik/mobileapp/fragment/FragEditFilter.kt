/*
 * Edits a saved vehicle-search filter on one screen. setupView wires the category grid and every
 * widget listener, asks for the vehicle categories of type "1", and then requests the saved filter
 * by filterId, which setUserFilterId must set beforehand. setUpData copies editData into the
 * widgets and the code lists, and selectVehicle marks the saved categories inside whatever
 * category list is loaded. Each checkbox group keeps its choices as a list of string codes, and
 * each stepper or spinner keeps a string field. callApiAddFilter joins the lists into
 * comma-separated strings and sends everything with filterId, and each of the five requests is
 * built here and handed to a call of its own on a Dispatchers.IO coroutine.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.adapter.AdapterBrandDialogItemList
import com.cyvevik.mobileapp.adapter.AdapterGetVehicalcategoty
import com.cyvevik.mobileapp.adapter.AdapterLineaDialogItemList
import com.cyvevik.mobileapp.adapter.CustomSpinnerAdapter
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.helper.NumberTextWatcher
import com.cyvevik.mobileapp.helper.PaginationScrollListener
import com.cyvevik.mobileapp.helper.SpacesItemDecoration
import com.cyvevik.mobileapp.model.AddUserFilterRequest
import com.cyvevik.mobileapp.model.Branddata
import com.cyvevik.mobileapp.model.EditFilterData
import com.cyvevik.mobileapp.model.GetBrandsRequest
import com.cyvevik.mobileapp.model.GetLineaRequest
import com.cyvevik.mobileapp.model.GetUserFilterByRequest
import com.cyvevik.mobileapp.model.GetVehicleCategoryRequest
import com.cyvevik.mobileapp.model.LineaData
import com.cyvevik.mobileapp.model.VehiclecategoryData
import com.google.gson.Gson
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Choosing a vehicle type, a brand or a line each ends in callApigetVehicalCategory with the
 * current vehicleType, brandID and lineaID. Changing the type first wipes the brand, the line and
 * most scalar choices through clearBrandLinea, so the category request that follows carries
 * neither brand nor line.
 */
class FragEditFilter : FragBase(), BrandLineaDialogs{
    /**
     * Sent as userFilterId when the filter is loaded and as UserFilterId when it is saved, both
     * through toString.
     */
    var filterId: String? = null
    override var adapterBrandDialogItemList: AdapterBrandDialogItemList? = null
    override var adapterLineaDialogItemList: AdapterLineaDialogItemList? = null
    var adapterVehicleCategory: AdapterGetVehicalcategoty? = null
    /**
     * Both flags are only read here, by the pagination listeners of the brand and line dialogs.
     */
    private var isLastPage = false
    private var isLoading = false
    /**
     * Holds the loaded filter. setUpData and selectVehicle read its fields as strings, with codes
     * joined by commas.
     */
    var editData: EditFilterData = EditFilterData()
    /**
     * "1" matches the car radio button and "2" the bike one. The cylinder steps and the visible
     * new/used boxes follow this value.
     */
    private var vehicleType: String = "1"
    /**
     * For brandID and the string fields below it, an empty string means nothing is chosen.
     * callApiAddFilter sends them as they stand.
     */
    private var brandID: String = ""
    private var origin: String = ""
    private var lineaID: String = ""
    private var gear: String = ""
    private var safeCheck: String = ""
    private var carCheck:String = ""
    private var noOfPassenger:String = ""
    private var noOfCylinders:String = ""
    private var modelFrom:String = ""
    private var modelTo:String = ""
    private var minBudget:String = ""
    private var maxBudget:String = ""
    private var vCategoryId:String = ""
    /**
     * Each list holds string codes for one group of choices. Checking a box appends its code and
     * unchecking it removes the first match, so the order follows the order of the clicks.
     */
    private var arrCylinder =  arrayListOf<String>()
    private var arrPassenger = arrayListOf<String>()
    private var arrVehicleCategoryId = arrayListOf<String>()
    private var arrOrigin = arrayListOf<String>()
    private var arrFuelType = arrayListOf<String>()
    private var gearType = arrayListOf<String>()
    private var arrVehicleState = arrayListOf<String>()
    /**
     * The category grid's adapter gets this same list object, so changing its elements and
     * notifying the adapter updates the grid.
     */
    var arrVehicleCategoryData = arrayListOf<VehiclecategoryData>()
    override val arrDialogBrand = ArrayList<Branddata>()
    override val arrDialogLinea = ArrayList<LineaData>()
    val years = ArrayList<String>()
    /**
     * Years parsed from the two spinners, with 0 meaning none is chosen yet. The from and to
     * checks compare them against each other.
     */
    private var min: Int? = 0
    private var max: Int? = 0
    /**
     * Index into arrCylinder or arrPassenger, with -1 meaning no step is chosen. The first plus
     * tap therefore lands on index 0.
     */
    private var posArrCylinder = -1
    private var posArrPassenger = -1

    override fun setupView() {
        // The grid and the listeners are set up before the first requests, so answers arriving
        // later find the adapter and the handlers in place.
        initRcv()
        initClick()
        // brandID and lineaID are still empty here, so this first category request carries only
        // the type.
        callApigetVehicalCategory("1",brandID,lineaID)
        setVehicleType()
        setVehicleData()
        // The saved filter is requested last, after every listener is attached. The checked-change
        // listeners then also see the changes that setUpData makes.
        calGetEditUserFilterById()
    }

    private fun setVehicleData() {
        vehiclePassengers()
        vehicleCylinder()
        vehicleTransmision()
        vehicleFuelType()
        vehicleState()
    }

    override fun onDetach() {
        super.onDetach()
    }

    private fun initRcv() {
        // Four columns of vehicle-category tiles.
        val manager = GridLayoutManager(baseContext, 4)
        requireView().findViewById<RecyclerView>(R.id.rcvVehicalImg).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.rcvVehicalImg).setHasFixedSize(true)
        baseContext?.let {
            adapterVehicleCategory =
                AdapterGetVehicalcategoty(it, arrVehicleCategoryData) { pos, type ->
                    when (type) {
                        "SelectedVehicle" -> {
                            Log.d("pos", pos.toString())
                            // The callback gets the position of the tapped tile, and its id drives
                            // both the id list and the tile's selected flag.
                            vCategoryId = arrVehicleCategoryData[pos].vehicleCategoryId
                            Log.e("vehiclecId", vCategoryId)
                            for (categoryId in arrVehicleCategoryId) {
                                Log.e("arrv", categoryId)
                            }
                            // Each tap toggles membership. Tapping id "7" with the list ["3"]
                            // gives ["3", "7"], and tapping it again gives ["3"].
                            if (arrVehicleCategoryId.contains(vCategoryId)) {
                                arrVehicleCategoryId.remove(vCategoryId)
                            } else {
                                arrVehicleCategoryId.add(vCategoryId)

                            }
                            // Only the tapped row flips its flag and the others keep theirs, so
                            // several categories can be selected at once.
                            for (i in arrVehicleCategoryData.indices) {
                                if (pos == i) {
                                    arrVehicleCategoryData[i].isSelected =
                                        !arrVehicleCategoryData[i].isSelected
                                }
                            }
                            // Redraws the whole grid, because the flag change is not tied to one
                            // item notification.
                            adapterVehicleCategory?.notifyDataSetChanged()
                        }
                    }
                }
        }
        requireView().findViewById<RecyclerView>(R.id.rcvVehicalImg).adapter =
            adapterVehicleCategory
    }

    fun selectVehicle(){
        // An empty saved value skips the whole step, and the current selection stays as it is.
        if (editData.vehicleCategoryId!= ""&&editData.vehicleCategoryId!= ""){
            // callApiAddFilter joins ids with ", ". The value "3, 7" therefore splits into "3" and
            // " 7", which is why each piece is trimmed before it is compared.
            var arrIds = editData.vehicleCategoryId.trim().split(",")
            var trimmedIds = arrayListOf<String>()
            arrIds.forEach {
                trimmedIds.add(it.trim())
            }
            // Only ids that are in the category list currently loaded are selected and recorded,
            // each once however often the list reloads. Ids absent from that list are dropped
            // from arrVehicleCategoryId.
            for (i in arrVehicleCategoryData.indices) {
                for (j in trimmedIds.indices) {
                    if (trimmedIds[j] == arrVehicleCategoryData[i].vehicleCategoryId) {
                        if (!arrVehicleCategoryId.contains(trimmedIds[j])) arrVehicleCategoryId.add(trimmedIds[j])
                        arrVehicleCategoryData[i].isSelected= true
                    }
                }
            }
        }
    }
    private fun setVehicleType(){
        // Type "1" shows the car new/used boxes and hides the bike ones, and "2" does the reverse.
        // Any other value leaves the radio buttons and the boxes untouched.
        if (vehicleType == "1") {
            requireView().findViewById<RadioButton>(R.id.rbCar).isChecked = true
            requireView().findViewById<CheckBox>(R.id.rbCarNew).visibility = View.VISIBLE
            requireView().findViewById<CheckBox>(R.id.rbCarUsed).visibility = View.VISIBLE
            requireView().findViewById<CheckBox>(R.id.rbBikeUsed).visibility = View.GONE
            requireView().findViewById<CheckBox>(R.id.rbBikeNew).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.rbCar).visibility = View.VISIBLE
            requireView().findViewById<RadioButton>(R.id.rbBike).visibility = View.VISIBLE
        } else if (vehicleType == "2") {
            requireView().findViewById<RadioButton>(R.id.rbBike).isChecked = true
            requireView().findViewById<CheckBox>(R.id.rbCarNew).visibility = View.GONE
            requireView().findViewById<CheckBox>(R.id.rbCarUsed).visibility = View.GONE
            requireView().findViewById<CheckBox>(R.id.rbBikeUsed).visibility = View.VISIBLE
            requireView().findViewById<CheckBox>(R.id.rbBikeNew).visibility = View.VISIBLE
            requireView().findViewById<RadioButton>(R.id.rbCar).visibility = View.VISIBLE
            requireView().findViewById<RadioButton>(R.id.rbBike).visibility = View.VISIBLE
        }
        // Rebuilds the cylinder steps for the new type. posArrCylinder is not reset here, and the
        // radio handlers reset it through clearBrandLinea.
        vehicleCylinder()
    }
    private fun vehicleState() {
        // A checkbox toggles before its click listener runs, so isChecked already holds the new
        // state.
        requireView().findViewById<CheckBox>(R.id.rbCarNew).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (requireView().findViewById<CheckBox>(R.id.rbCarNew).isChecked==false){
                    // remove drops only the first "1" and does nothing when the list has none.
                    arrVehicleState.remove("1")
                }else{
                    arrVehicleState.add("1")
                }
            }

        })
        // The bike boxes share codes with the car boxes: "1" for new and "2" for used.
        requireView().findViewById<CheckBox>(R.id.rbBikeNew).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (requireView().findViewById<CheckBox>(R.id.rbBikeNew).isChecked==false){
                    arrVehicleState.remove("1")
                }else{
                    arrVehicleState.add("1")
                }
            }

        })
        requireView().findViewById<CheckBox>(R.id.rbCarUsed).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (requireView().findViewById<CheckBox>(R.id.rbCarUsed).isChecked==false){
                    arrVehicleState.remove("2")
                }else{
                    arrVehicleState.add("2")
                }
            }

        })
        requireView().findViewById<CheckBox>(R.id.rbBikeUsed).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (requireView().findViewById<CheckBox>(R.id.rbBikeUsed).isChecked==false){
                    arrVehicleState.remove("2")
                }else{
                    arrVehicleState.add("2")
                }
            }

        })
    }

    private fun vehicleFuelType() {
        // Fuel codes: gas is "1", diesel "2", electric "3" and hybrid "4".
        requireView().findViewById<CheckBox>(R.id.rbGas).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (requireView().findViewById<CheckBox>(R.id.rbGas).isChecked==false){
                    arrFuelType.remove("1")
                }else{
                    arrFuelType.add("1")
                }
            }

        })
        requireView().findViewById<CheckBox>(R.id.rbDiesel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (requireView().findViewById<CheckBox>(R.id.rbDiesel).isChecked==false){
                    arrFuelType.remove("2")
                }else{
                    arrFuelType.add("2")
                }
            }

        })
        requireView().findViewById<CheckBox>(R.id.rbElectric).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (requireView().findViewById<CheckBox>(R.id.rbElectric).isChecked==false){
                    arrFuelType.remove("3")
                }else{
                    arrFuelType.add("3")
                }
            }

        })
        requireView().findViewById<CheckBox>(R.id.rbHybrid).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (requireView().findViewById<CheckBox>(R.id.rbHybrid).isChecked==false){
                    arrFuelType.remove("4")
                }else{
                    arrFuelType.add("4")
                }
            }

        })
    }

    private fun vehiclePassengers() {
        // The passenger steps run from the smallest to the largest, and the last step is the
        // open-ended "7+".
        arrPassenger = arrayListOf("2","5","7","7+")
        requireView().findViewById<TextView>(R.id.tvMinusPassenger).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Minus works only above index 0. From -1 or 0 the text stays, and from index 2
                // ("7") a tap shows index 1 ("5").
                if (posArrPassenger > 0) {
                    posArrPassenger -= 1
                    (0..arrPassenger.size - 1).forEach { i ->
                        if (i == posArrPassenger) {
                            requireView().findViewById<TextView>(R.id.tvPassenger).setText(arrPassenger[i])
                        }
                    }
                }
                // The field is read back from the view even when the step did not move, so a value
                // put into the view by setUpData is also picked up.
                noOfPassenger = requireView().findViewById<TextView>(R.id.tvPassenger).text.toString()
            }

        })
        requireView().findViewById<TextView>(R.id.tvPlusPassenger).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Plus stops at the last index. From -1 a tap shows index 0 ("2"), and at index 3
                // ("7+") it does nothing.
                if (posArrPassenger < arrPassenger.size - 1) {
                    posArrPassenger += 1
                    (0..arrPassenger.size - 1).forEach { i ->
                        if (i == posArrPassenger) {
                            requireView().findViewById<TextView>(R.id.tvPassenger).setText(arrPassenger[i])
                        }
                    }
                }
                noOfPassenger = requireView().findViewById<TextView>(R.id.tvPassenger).text.toString()
            }

        })
        // Starts from whatever text the view holds when the listeners are attached.
        noOfPassenger = requireView().findViewById<TextView>(R.id.tvPassenger).text.toString()
    }

    private fun vehicleCylinder() {
        // The cylinder steps follow vehicleType: setVehicleType runs this again whenever the type
        // changes, by the radio buttons or a loaded filter.
        if (vehicleType =="1"){
            // Car cylinder steps. Any type other than "1" or "2" keeps the previous list.
            arrCylinder = arrayListOf("3","4","6","6+")
        } else if (vehicleType =="2") {
            // Bike cylinder steps. From -1, a plus tap shows "1".
            arrCylinder = arrayListOf("1", "2", "3", "3+")
        }
        // setOnClickListener replaces the earlier listener, so repeated calls do not stack
        // handlers. The handlers read arrCylinder when they run, so they use the list for the
        // current type.
        requireView().findViewById<TextView>(R.id.tvMinusCylinder).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (posArrCylinder > 0) {
                    posArrCylinder -= 1
                    (0..arrCylinder.size - 1).forEach { i ->
                        if (i == posArrCylinder) {
                            requireView().findViewById<TextView>(R.id.tvCylinder).setText(arrCylinder[i])
                        }
                    }
                }
                // As with passengers, the field copies the view text after every tap.
                noOfCylinders = requireView().findViewById<TextView>(R.id.tvCylinder).text.toString()
            }

        })
        requireView().findViewById<TextView>(R.id.tvPlusCylinder).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (posArrCylinder < arrCylinder.size - 1) {
                    posArrCylinder += 1
                    (0..arrCylinder.size - 1).forEach { i ->
                        if (i == posArrCylinder) {
                            requireView().findViewById<TextView>(R.id.tvCylinder).setText(arrCylinder[i])
                        }
                    }
                }
                noOfCylinders = requireView().findViewById<TextView>(R.id.tvCylinder).text.toString()
            }

        })
        noOfCylinders = requireView().findViewById<TextView>(R.id.tvCylinder).text.toString()
    }

    private fun callApigetVehicalCategory(vehicletype: String, brandID: String, lineaID: String) {
        // The loader is shown before the coroutine starts, and it stays up until the answer is
        // handled.
        showIroidLoader()
        val request = GetVehicleCategoryRequest().also {
            it.userId = getUserData().userId
            it.vehicleType =vehicletype
            // Empty ids are left out of the request, so choosing no brand or line asks for every
            // category of the type.
            if (brandID != "") it.brandId = brandID
            if (lineaID != "") it.lineId = lineaID
        }
        CoroutineScope(Dispatchers.IO).launch {
            // The handler is called only while baseContext is non-null.
            baseContext?.let { handleVehicalCategory(it, request) }
        }
    }

    private fun initClick() {
        // The watchers format the budget text as it is typed. callApiAddFilter strips the commas
        // from it when saving.
        requireView().findViewById<EditText>(R.id.minBudget1).addTextChangedListener(NumberTextWatcher(requireView().findViewById<EditText>(R.id.minBudget1)))
        requireView().findViewById<EditText>(R.id.maxBudget1).addTextChangedListener(NumberTextWatcher(requireView().findViewById<EditText>(R.id.maxBudget1)))
        requireView().findViewById<CheckBox>(R.id.rbMechanic).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Gear codes: mechanic is "1" and automatic "2".
                if (requireView().findViewById<CheckBox>(R.id.rbMechanic).isChecked==false){
                    gearType.remove("1")
                }else{
                    gearType.add("1")
                }
            }

        })
        requireView().findViewById<CheckBox>(R.id.rbAutomatic)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (requireView().findViewById<CheckBox>(R.id.rbAutomatic).isChecked==false){
                    gearType.remove("2")
                }else{
                    gearType.add("2")
                }
            }

        })
        requireView().findViewById<TextView>(R.id.tvMarca).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The brand list is always requested for the vehicleType in use at the time of the
                // tap.
                callBrandsApi()
            }

        })
        requireView().findViewById<TextView>(R.id.tvLinea).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Uses the brand chosen at tap time. The line request sends it unchanged, even
                // when it is empty.
                callLineaApi(brandID)
            }

        })

        // The first entry is the placeholder label; it is blanked on the spinner's initial selection callback.
        years.add(getString(R.string.fromyear))
        // The range includes both ends, so the list holds every year from 1900 to the current year
        // plus the label.
        for (i in 1900..Calendar.getInstance().get(Calendar.YEAR)) {
            years.add(i.toString())
        }
        // All the years have four digits, so the descending string sort orders them newest first.
        // The listener below treats slot 0 as the label slot.
        years.sortDescending()
        val adapter = CustomSpinnerAdapter(baseContext, years)
        requireView().findViewById<Spinner>(R.id.tvModelYearMinAdd).adapter = adapter
        // The spinner reports this initial selection through onItemSelected, and that first
        // callback finds the label in slot 0.
        requireView().findViewById<Spinner>(R.id.tvModelYearMinAdd).setSelection(0)
        requireView().findViewById<Spinner>(R.id.tvModelYearMinAdd)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                println("Nothing Selected")

            }

            override fun onItemSelected(
                p0: AdapterView<*>?,
                p1: View?,
                position: Int,
                p3: Long
            ) {
                // The label is blanked once, so it shows empty from then on, and any later blank
                // slot is skipped rather than parsed.
                if (years[0] == getString(R.string.fromyear)) {
                    years[0] = ""
                } else {
                    if (years[position] != ""){
                        min = years[position].toInt()
                        // A max of 0 means no to-year is set. For example, with max at 2010,
                        // picking 2005 is accepted and picking 2015 is refused.
                        if (max == 0 || min!! <= max!!) {
                            modelFrom = years[position]
                        } else {
                            // The label goes back into slot 0 before reselecting it. The next
                            // callback then blanks it again instead of calling toInt on the label.
                            // modelFrom keeps its previous value, and min goes back to it.
                            min = modelFrom.toIntOrNull() ?: 0
                            years.set(0, getString(R.string.fromyear))
                            requireView().findViewById<Spinner>(R.id.tvModelYearMinAdd).setSelection(0, false)
                            IroidAppHelper.showToast(baseContext, "Por favor seleccione un año válido.")
                        }
                    }

                }

            }

        }



        val toyears = ArrayList<String>()
        toyears.add(getString(R.string.toyear))
        for (i in 1900..Calendar.getInstance().get(Calendar.YEAR)) {
            toyears.add(i.toString())
        }
        toyears.sortDescending()
        val adapterTo = CustomSpinnerAdapter(baseContext, toyears)
        requireView().findViewById<Spinner>(R.id.tvModelYearMaxAdd).adapter = adapterTo
        requireView().findViewById<Spinner>(R.id.tvModelYearMaxAdd).setSelection(0)
        requireView().findViewById<Spinner>(R.id.tvModelYearMaxAdd)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                println("Nothing Selected")

            }

            override fun onItemSelected(
                p0: AdapterView<*>?,
                p1: View?,
                position: Int,
                p3: Long
            ) {
                // Mirrors the from-year listener: the first callback blanks the to-label, and
                // later callbacks parse the chosen year.
                if (toyears[0] == getString(R.string.toyear)) {
                    toyears[0] = ""
                } else {
                    if (toyears[position] != ""){
                        max = toyears[position].toInt()
                        // A min of 0 means no from-year is set, so any year passes. With min at
                        // 2015, picking 2010 is refused, and max falls back to the last accepted
                        // to-year or 0.
                        if (max!! >= min!!) {
                            modelTo = toyears[position]
                        } else {
                            // The label is restored in slot 0 so the next callback blanks it
                            // rather than parsing it. modelTo keeps its previous value, and max
                            // goes back to it.
                            max = modelTo.toIntOrNull() ?: 0
                            toyears.set(0, getString(R.string.toyear))
                            requireView().findViewById<Spinner>(R.id.tvModelYearMaxAdd).setSelection(0, false)
                            IroidAppHelper.showToast(baseContext, "Por favor seleccione un año válido.")
                        }
                    }

                }

            }

        }
        requireView().findViewById<CardView>(R.id.cvMaxYearAdd).setOnClickListener(NotifyAdapterClickListener(adapterTo))
        requireView().findViewById<CheckBox>(R.id.tvAgency).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (requireView().findViewById<CheckBox>(R.id.tvAgency).isChecked==false){
                    // Origin codes: agency is "1" and rolled is "2".
                    arrOrigin.remove("1")
                }else{
                    arrOrigin.add("1")
                }
            }

        })
        requireView().findViewById<CheckBox>(R.id.tvRolled).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (requireView().findViewById<CheckBox>(R.id.tvRolled).isChecked==false){
                    arrOrigin.remove("2")
                }else{
                    arrOrigin.add("2")
                }
            }

        })
        // Both info icons open the same text dialog, with a title and a description taken from
        // string resources.
        requireView().findViewById<ImageView>(R.id.cmdCarCheckInfo)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val message = getString(R.string.car_check_descript)
                val title = getString(R.string.check_car)
                openAlertDialog(message,title)
            }

        })
        requireView().findViewById<ImageView>(R.id.cmdSafeCheckInfo)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val message = getString(R.string.safe_check_descript)
                val title = getString(R.string.check_safe)
                openAlertDialog(message, title)
            }

        })
        // A checked-change listener runs on code-made changes as well as taps. Setting isChecked
        // in setUpData or clearBrandLinea therefore also writes safeCheck.
        requireView().findViewById<CheckBox>(R.id.stSafeCheck)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
                // The value is "1" or "0" once the box has changed, and it stays "" until then.
                safeCheck = if (isChecked) "1" else "0"
            }

        })
        requireView().findViewById<CheckBox>(R.id.stCarCheck)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
                carCheck = if (isChecked) "1" else "0"
            }

        })

        // Only the title is checked here. Budgets, years, steps and lists are sent even when they
        // are empty.
        requireView().findViewById<Button>(R.id.btnAddFilter)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val title = requireView().findViewById<EditText>(R.id.tvTitle).text.toString()
                if (title == "") {
                    IroidAppHelper.showToast(baseContext, "Please Enter Title ")
                } else {
                    callApiAddFilter(title)
                }
            }

        })
        // Does the same as btnAddFilter, but hides the soft keyboard first.
        requireView().findViewById<Button>(R.id.btnNotifiCame).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val title = requireView().findViewById<EditText>(R.id.tvTitle).text.toString()
                if (title == "") {
                    IroidAppHelper.showToast(baseContext, "Please Enter Title ")
                } else {
                    baseContext?.hideSoftKeyBoard()
                    callApiAddFilter(title)
                }
            }

        })
        requireView().findViewById<RadioButton>(R.id.rbCar).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // clearBrandLinea resets vehicleType to "1", so the type is assigned after it. The
                // category request then carries an empty brand and line.
                clearBrandLinea()
                vehicleType = "1"
                setVehicleType()
                callApigetVehicalCategory(vehicleType,brandID,lineaID)
            }

        })
        // Same order as the car button: the reset comes first, then type "2", then the bike steps
        // and the bike categories.
        requireView().findViewById<RadioButton>(R.id.rbBike).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                clearBrandLinea()
                vehicleType = "2"
                setVehicleType()
                callApigetVehicalCategory(vehicleType,brandID,lineaID)
            }

        })
    }

    private fun openAlertDialog(message: String, title: String) {
        val dialog = createDialog(R.layout.custum_termscondition_dialogue)
        dialog.setCancelable(true)
        val lp = WindowManager.LayoutParams()
        // lp gets a copy of the window attributes and its own size. The window is sized below
        // through setLayout.
        lp.copyFrom(dialog.window?.attributes)
        val dm = baseContext!!.resources.displayMetrics
        lp.width = (dm.widthPixels * 0.95).toInt()
        lp.height = (dm.heightPixels * 0.4).toInt()
        lp.gravity = Gravity.CENTER
        // On a 1080 × 2400 screen the window becomes 972 × 960 pixels: 90% of the width and 40% of
        // the height.
        val wid = (baseContext!!.resources.displayMetrics.widthPixels * 0.9).toInt()
        val height = (baseContext!!.resources.displayMetrics.heightPixels * 0.4).toInt()
        dialog.window?.setLayout(wid, height)
        dialog.findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
        dialog.findViewById<TextView>(R.id.tv_title)?.text = title
        // The close icon dismisses the dialog through AlertDialogDismissListener, and the accept
        // button is hidden, so the dialog only shows the message.
        dialog.findViewById<ImageView>(R.id.close_alert).setOnClickListener(AlertDialogDismissListener(dialog))
        dialog.findViewById<Button>(R.id.btn_accept).visibility=View.GONE
        dialog.findViewById<TextView>(R.id.tv_message).setText(message)
        dialog.show()
    }

    private fun callBrandsApi() {
        // Uses the vehicleType in use at call time. The loader stays up until
        // callBrandsApi(request) handles the answer on the IO coroutine.
        showIroidLoader()
        val request = GetBrandsRequest().also {
            it.userId = getUserData().userId
            it.vehicleType =vehicleType
        }
        CoroutineScope(Dispatchers.IO).launch {
            callBrandsApi(request)
        }
    }

    /**
     * Ticks the boxes whose codes are already in gearType and leaves the list unchanged. When
     * setupView runs, gearType is still empty.
     */
    private fun vehicleTransmision() {
        if (gearType.contains("1")) {
            requireView().findViewById<CheckBox>(R.id.rbMechanic)?.isChecked = true
        }
        if (gearType.contains("2")) {
            requireView().findViewById<CheckBox>(R.id.rbAutomatic)?.isChecked = true
        }
    }

    override fun openDialogBrand() {
        // A list dialog built on item_listdata and filled from arrDialogBrand as it stands when
        // the dialog opens.
        val dialog = createDialog(R.layout.item_listdata)
        dialog.setCancelable(true)
        val layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.layoutManager = layoutManager
        dialog.findViewById<TextView>(R.id.tvDialogtitle).setText("MARCAS")
        adapterBrandDialogItemList = AdapterBrandDialogItemList(arrDialogBrand) {
            requireView().findViewById<TextView>(R.id.tvMarca).setText(it.name)
            // Picking a brand blanks the line, which belongs to the old brand, before the
            // category request below.
            requireView().findViewById<TextView>(R.id.tvLinea).setText("")
            dialog.dismiss()
            // The old line id is cleared together with the blanked line text, so the category
            // request below filters by the new brand only.
            brandID = it.brandId
            lineaID = ""
            callApigetVehicalCategory(vehicleType,brandID,lineaID)
        }
        dialog.findViewById<TextView>(R.id.cancleDialog).setOnClickListener(BrandDialogDismissListener(dialog))
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.adapter = adapterBrandDialogItemList
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.addItemDecoration(SpacesItemDecoration(15))
        // loadMoreItems is empty, so scrolling to the end of the list loads nothing more.
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
                override fun loadMoreItems() {}
                override fun isLastPage(): Boolean {
                    return isLastPage
                }

                override fun isLoading(): Boolean {
                    return isLoading
                }
            })
        dialog.show()
    }

    private fun callLineaApi(brandId: String) {
        showIroidLoader()
        // Unlike the category request, brandId is always set here, even when it is empty.
        val request = GetLineaRequest().also {
            it.userId = getUserData().userId
            it.vehicleType = vehicleType
            it.brandId = brandId
        }
        CoroutineScope(Dispatchers.IO).launch {
            callLineaApi(request)
        }
    }

    override fun openDialogLinea() {
        val dialog = createDialog(R.layout.item_listdata)
        dialog.setCancelable(true)
        val layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.layoutManager = layoutManager
        // Picking a line keeps brandID and narrows the category request to the brand and the line
        // together.
        adapterLineaDialogItemList = AdapterLineaDialogItemList(arrDialogLinea) {
            requireView().findViewById<TextView>(R.id.tvLinea).setText(it.name)
            dialog.dismiss()
            lineaID = it.lineId
            callApigetVehicalCategory(vehicleType,brandID,lineaID)
        }

        dialog.findViewById<TextView>(R.id.tvDialogtitle).setText("LINEAS")
        dialog.findViewById<TextView>(R.id.cancleDialog).setOnClickListener(LineaDialogDismissListener(dialog))
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.adapter = adapterLineaDialogItemList
        // Uses a smaller item spacing than the brand dialog.
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.addItemDecoration(SpacesItemDecoration(8))
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)
            ?.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
                override fun loadMoreItems() {}
                override fun isLastPage(): Boolean {
                    return isLastPage
                }
                override fun isLoading(): Boolean {
                    return isLoading
                }
            })
        dialog.show()
    }

    /**
     * vehicleType is reset to "1" here. Callers that need "2" set it again after this call.
     * The checks, passengers, cylinders and years are cleared on screen as well as in the values
     * sent.
     */
    fun clearBrandLinea() {
        // Unchecking fires the checked-change listeners, which write "0". Lines further down then
        // set safeCheck and carCheck to "".
        view?.findViewById<CheckBox>(R.id.stSafeCheck)?.isChecked = false
        view?.findViewById<CheckBox>(R.id.stCarCheck)?.isChecked = false
        view?.findViewById<TextView>(R.id.tvPassenger)?.text = ""
        view?.findViewById<TextView>(R.id.tvCylinder)?.text = ""
        // With both positions at -1, the next plus tap starts each stepper at its first step
        // again.
        posArrPassenger = -1
        posArrCylinder = -1
        // Slot 0 is blank after the spinner's first callback, so this reselection is skipped by
        // the listeners and leaves min and max to the lines below.
        view?.findViewById<Spinner>(R.id.tvModelYearMinAdd)?.setSelection(0)
        view?.findViewById<Spinner>(R.id.tvModelYearMaxAdd)?.setSelection(0)
        min = 0
        max = 0
        vehicleType = "1"
        origin = ""
        gear = ""
        safeCheck = ""
        carCheck = ""
        noOfPassenger = ""
        noOfCylinders = ""
        modelFrom=""
        modelTo =""
        minBudget = ""
        maxBudget = ""
        brandID = ""
        lineaID = ""
        // Puts back the "marcas" and "lineas" labels instead of leaving the texts empty.
        view?.findViewById<TextView>(R.id.tvMarca)?.setText(R.string.marcas)
        view?.findViewById<TextView>(R.id.tvLinea)?.setText(R.string.lineas)
        // arrVehicleCategoryId is the only code list cleared here. The state, fuel, origin and
        // gear lists keep their codes, and their boxes keep their checked state.
        arrVehicleCategoryId.clear()
    }
    /**
     * The checks run in order and stop at the first failure, which shows its own toast and returns
     * false. The order is title, min budget, max budget, brand, cylinders, passengers.
     */
    private fun isFilterValid(): Boolean {
        return when {
            !isStringValid(
                requireView().findViewById<EditText>(R.id.tvTitle).text.toString()
            ) -> {
               IroidAppHelper.showToast(baseContext, "Please Enter The Title")
                false
            }

            !isStringValid(minBudget) -> {
                IroidAppHelper.showToast(baseContext, "please check MiniMum Budget can't be empty")
                false
            }

            !isStringValid(maxBudget) -> {
                IroidAppHelper.showToast(baseContext, "please check MaxiMun Budget can't be empty")
                false
            }

            !isStringValid(brandID) -> {
                IroidAppHelper.showToast(baseContext, "please select the brand id ")
                false
            }

            !isStringValid(noOfCylinders) -> {
               IroidAppHelper.showToast(baseContext, "please add the Cilindros ")
                false
            }

            !isStringValid(noOfPassenger) -> {
                IroidAppHelper.showToast(baseContext, "please add the Pasajeros ")
                false
            }

            else -> true
        }
    }
    private fun callApiAddFilter(title: String) {
        Log.e("filterById", filterId.toString())
        // toString on a list gives "[1, 2]", and removing the brackets leaves "1, 2". Codes are
        // therefore joined with a comma and a space, and an empty list gives "".
        val strVState = arrVehicleState.toString().replace("[", "").replace("]", "")
        val strvCatId = arrVehicleCategoryId.toString().replace("[", "").replace("]", "")
        Log.e("catId", strvCatId)
        val strFuelType = arrFuelType.toString().replace("[", "").replace("]", "")
        // origin and gear are kept in fields as well, so they hold the joined strings after a
        // save.
        origin = arrOrigin.toString().replace("[", "").replace("]", "")
        gear = gearType.toString().replace("[", "").replace("]", "")
        // Budgets are taken from the edit texts at save time, and the minBudget and maxBudget
        // values set by setUpData are replaced here.
        minBudget = IroidAppHelper.trimCommaOfString(requireView().findViewById<EditText>(R.id.minBudget1).text.toString())
        maxBudget = IroidAppHelper.trimCommaOfString(requireView().findViewById<EditText>(R.id.maxBudget1).text.toString())
            val request = AddUserFilterRequest().also {
                it.userId = getUserData().userId
                it.brandId = brandID
                it.title = title
                it.vehicleType = vehicleType
                it.lineId = lineaID
                it.vehicleCategoryId = strvCatId
                it.vehicleState = strVState
                it.fuelType = strFuelType
                it.modelFrom = modelFrom
                it.modelTo = modelTo
                it.origin = origin
                it.minimumBudget = minBudget
                it.maximumBudget = maxBudget
                it.gearType = gear
                it.cylinders = noOfCylinders
                it.passenger = noOfPassenger
                it.safeCheck = safeCheck
                it.carCheck = carCheck
                // Carries the loaded filter's id, so the request targets that filter.
                it.UserFilterId = filterId.toString()
            }
        // Logs the whole request as JSON before it is sent.
        Log.e("AddUserFiltter", Gson().toJson(request, AddUserFilterRequest::class.java))

        CoroutineScope(Dispatchers.IO).launch {
            callApiAddFilter(request)
        }

    }

    private fun calGetEditUserFilterById() {
        showIroidLoader()
        // Sends the current user's id together with filterId turned into a string.
        val request = GetUserFilterByRequest().also {
            it.userId = getUserData().userId
            it.userFilterId = filterId.toString()
        }
        CoroutineScope(Dispatchers.IO).launch {
            calGetEditUserFilterById(request)
        }
    }

    /**
     * Copies editData into the widgets and the selection fields. The categories are marked
     * separately by selectVehicle.
     */
    fun setUpData() {
        Log.e("EditData", editData.toString())
        // Checks the saved new/used boxes for the saved type and adds their codes to
        // arrVehicleState.
        setUpVehiclestate()
        // Holds the whole saved id string until a tile tap replaces it with a single id.
        vCategoryId = editData.vehicleCategoryId
        requireView().findViewById<EditText>(R.id.tvTitle).setText(editData.title)
        if (editData.vehicleType == "1"){
            // Setting a radio button in code does not fire its click listener, so clearBrandLinea
            // does not run and the brand and line set next stay in place.
            requireView().findViewById<RadioButton>(R.id.rbCar).isChecked = true
            requireView().findViewById<RadioButton>(R.id.rbBike).isChecked = false
            vehicleType = "1"
            // The ids are set before setVehicleType and the category request, so the request
            // filters by the saved brand and line.
            brandID = editData.brandId
            lineaID = editData.lineId
            setVehicleType()
            callApigetVehicalCategory(vehicleType,brandID,lineaID)
        }else{
            vehicleType = "2"
            requireView().findViewById<RadioButton>(R.id.rbCar).isChecked = false
            requireView().findViewById<RadioButton>(R.id.rbBike).isChecked = true
            brandID = editData.brandId
            lineaID = editData.lineId
            setVehicleType()
            callApigetVehicalCategory(vehicleType,brandID,lineaID)
        }
        requireView().findViewById<TextView>(R.id.tvMarca).text = editData.brandName
        requireView().findViewById<TextView>(R.id.tvLinea).text = editData.lineName
        lineaID = editData.lineId
        brandID = editData.brandId
        minBudget = editData.minimumBudget
        // setText passes through the NumberTextWatcher attached in initClick, so the budget shows
        // with the same formatting as typed input.
        requireView().findViewById<EditText>(R.id.minBudget1).setText(minBudget)
        maxBudget = editData.maximumBudget
        requireView().findViewById<EditText>(R.id.maxBudget1).setText(maxBudget)
        if (editData.safeCheck == "1"){
            // Checking the box already makes its listener write "1". When the saved value is not
            // "1", safeCheck keeps its current value.
            requireView().findViewById<CheckBox>(R.id.stSafeCheck).isChecked = true
            safeCheck = if (requireView().findViewById<CheckBox>(R.id.stSafeCheck).isChecked==true){
                "1"
            }else{
                "0"
            }
        }
        if (editData.carCheck== "1"){
            requireView().findViewById<CheckBox>(R.id.stCarCheck).isChecked =true
            carCheck = if (requireView().findViewById<CheckBox>(R.id.stCarCheck).isChecked==true){
                "1"
            }else{
                "0"
            }
        }
        requireView().findViewById<TextView>(R.id.tvCylinder).setText(editData.cylinders)
        // The stepper fields come from the view text. posArrCylinder and posArrPassenger keep
        // their values.
        noOfCylinders = requireView().findViewById<TextView>(R.id.tvCylinder).text.toString()
        requireView().findViewById<TextView>(R.id.tvPassenger).setText(editData.passenger)
        noOfPassenger = requireView().findViewById<TextView>(R.id.tvPassenger).text.toString()
        modelFrom = editData.modelFrom
        modelTo = editData.modelTo
        // Both spinner positions are looked up in years, the from-year list.
        val indexFrom = years.indexOf(modelFrom)
        val indexTo = years.indexOf(modelTo)
        requireView().findViewById<Spinner>(R.id.tvModelYearMaxAdd).setSelection(indexTo)
        requireView().findViewById<Spinner>(R.id.tvModelYearMinAdd).setSelection(indexFrom)
        // contains matches substrings in the joined code string, so "1, 2" checks both boxes.
        if (editData.origin.contains("1")){
            // Setting isChecked does not run the box's click listener, so the code is added to the
            // list here to match the box.
            requireView().findViewById<CheckBox>(R.id.tvAgency).isChecked = true
            if (requireView().findViewById<CheckBox>(R.id.tvAgency).isChecked==false){
                arrOrigin.remove("1")
            }else{
                arrOrigin.add("1")
            }
        }
        if (editData.origin.contains("2")){
            requireView().findViewById<CheckBox>(R.id.tvRolled).isChecked = true
            if (requireView().findViewById<CheckBox>(R.id.tvRolled).isChecked==false){
                arrOrigin.remove("2")
            }else{
                arrOrigin.add("2")
            }
        }
        if (editData.gearType.contains("1")){
            requireView().findViewById<CheckBox>(R.id.rbMechanic).isChecked = true
            if (requireView().findViewById<CheckBox>(R.id.rbMechanic).isChecked==false){
                gearType.remove("1")
            }else{
                gearType.add("1")
            }
        }
        if (editData.gearType.contains("2")){
            requireView().findViewById<CheckBox>(R.id.rbAutomatic).isChecked = true
            if (requireView().findViewById<CheckBox>(R.id.rbAutomatic).isChecked==false){
                gearType.remove("2")
            }else{
                gearType.add("2")
            }
        }
        setUpfuelType()

    }

    /**
     * Uses the same pattern as the origin and gear steps: every fuel code found in the saved
     * string ticks its box and adds the code to arrFuelType.
     */
    private fun setUpfuelType() {
        if(editData.fuelType.contains("1")){
            requireView().findViewById<CheckBox>(R.id.rbGas).isChecked = true
            if (requireView().findViewById<CheckBox>(R.id.rbGas).isChecked==false){
                arrFuelType.remove("1")
            }else{
                arrFuelType.add("1")
            }
        }
        if (editData.fuelType.contains("2")){
            requireView().findViewById<CheckBox>(R.id.rbDiesel).isChecked = true
            if (requireView().findViewById<CheckBox>(R.id.rbDiesel).isChecked==false){
                arrFuelType.remove("2")
            }else{
                arrFuelType.add("2")
            }
        }
        if (editData.fuelType.contains("3")){
            requireView().findViewById<CheckBox>(R.id.rbElectric).isChecked = true
            if (requireView().findViewById<CheckBox>(R.id.rbElectric).isChecked==false){
                arrFuelType.remove("3")
            }else{
                arrFuelType.add("3")
            }
        }
        if (editData.fuelType.contains("4")){
            requireView().findViewById<CheckBox>(R.id.rbHybrid).isChecked = true
            if (requireView().findViewById<CheckBox>(R.id.rbHybrid).isChecked==false){
                arrFuelType.remove("4")
            }else{
                arrFuelType.add("4")
            }
        }

    }

    /**
     * Only types "1" and "2" are handled. Each ticks the radio button and the new/used boxes of
     * its own type and adds "1" or "2" to arrVehicleState.
     */
    private fun setUpVehiclestate() {
        if (editData.vehicleType == "1")
        {
            requireView().findViewById<RadioButton>(R.id.rbCar).isChecked =true
            if (editData.vehicleState.contains("1")){
                requireView().findViewById<CheckBox>(R.id.rbCarNew).isChecked = true
                if (requireView().findViewById<CheckBox>(R.id.rbCarNew).isChecked==false){
                    arrVehicleState.remove("1")
                }else{
                    arrVehicleState.add("1")
                }
            }
            if (editData.vehicleState.contains("2")){
                requireView().findViewById<CheckBox>(R.id.rbCarUsed).isChecked =true
                if (requireView().findViewById<CheckBox>(R.id.rbCarUsed).isChecked==false){
                    arrVehicleState.remove("2")
                }else{
                    arrVehicleState.add("2")
                }
            }
        }
        else if (editData.vehicleType == "2")
        {
            requireView().findViewById<RadioButton>(R.id.rbBike).isChecked =true
            if (editData.vehicleState.contains("1")){
                requireView().findViewById<CheckBox>(R.id.rbBikeNew).isChecked =true
                if (requireView().findViewById<CheckBox>(R.id.rbBikeNew).isChecked==false){
                    arrVehicleState.remove("1")
                }else{
                    arrVehicleState.add("1")
                }
            }
            if (editData.vehicleState.contains("2")){
                requireView().findViewById<CheckBox>(R.id.rbBikeUsed).isChecked = true
                if (requireView().findViewById<CheckBox>(R.id.rbBikeUsed).isChecked==false){
                    arrVehicleState.remove("2")
                }else{
                    arrVehicleState.add("2")
                }
            }
        }
    }
    /**
     * Must run before setupView, because calGetEditUserFilterById reads filterId there.
     */
    fun setUserFilterId(userFilterId: String?) {
        this.filterId = userFilterId
    }
    /**
     * The screen layout that every requireView lookup in this class searches.
     */
    override fun getResourceLayout(): Int = R.layout.frag_edit_filter
}
