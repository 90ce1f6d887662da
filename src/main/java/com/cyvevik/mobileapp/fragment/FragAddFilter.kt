/*
 * Builds and sends a saved vehicle-search filter from a form screen. setupView sets up the
 * category grid, the click handlers and the counters, then requests vehicle categories for cars.
 * Each checkbox adds or removes a numeric code in a list field, and the plus/minus buttons step
 * through fixed value lists. The brand and line pickers set brandID and lineaID and request the
 * categories again. A send button calls callApiAddFilter, which joins the lists into
 * comma-separated text, copies the scalar fields into an AddUserFilterRequest and runs
 * AddUserFilterCall on an IO coroutine.
 */
package com.cyvevik.mobileapp.fragment

import android.app.Dialog
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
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
import com.cyvevik.mobileapp.model.GetBrandsRequest
import com.cyvevik.mobileapp.model.GetLineaRequest
import com.cyvevik.mobileapp.model.GetVehicleCategoryRequest
import com.cyvevik.mobileapp.model.LineaData
import com.cyvevik.mobileapp.model.VehiclecategoryData
import com.google.gson.Gson

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Fragment that uses the frag_add_filter layout. All filter choices are kept in the fields below
 * until a send button reads them.
 */
class FragAddFilter : FragBase() {

    var adapterVehicleCategory: AdapterGetVehicalcategoty? = null

    /**
     * Selects the car ("1") or bike ("2") checkboxes in setVehicleType and is sent as vehicleType
     * in every request. Only these two values are handled.
     */
    private var vehicleType = "1"
    /**
     * Empty means no brand is chosen, and callApigetVehicalCategory then leaves brandId out of its
     * request.
     */
    private var brandID :String ="" // For Filter Param

    /**
     * Filled only in callApiAddFilter, from arrOrigin, so it stays empty until the first send.
     */
    private var origin = ""
    private var lineaID :String ="" // For Filter Param

    /**
     * Read by vehicleTransmision during setup, while it is still empty. Overwritten from
     * arrGearType when a filter is sent, for example "1, 2".
     */
    private var gearType = ""
    /**
     * Holds "1" while its box is checked and "" otherwise, and is sent as is.
     */
    private var safeCheck = ""
    private var carCheck = ""
    /**
     * Holds the text shown in tvPassenger or tvCylinder, not the list index.
     */
    private var noOfPassenger = ""
    private var noOfCylinders = ""
    /**
     * The last years accepted by the spinners. They stay empty until a year passes the range
     * check.
     */
    private var modelFrom = ""
    private var modelTo = ""
    private var minBudget = ""
    private var maxBudget = ""
    /**
     * Numeric forms of the chosen years, where 0 means none is set. The spinner listeners read
     * them with !!, so both must stay non-null.
     */
    private var min :Int?=0
    private var max :Int?=0

    /**
     * Id of the category tapped last. It is used only to toggle that id in arrVehicleCategoryId.
     */
    private var vCategoryId : String? = ""

    // Filter List
    private var arrCylinder : ArrayList<String> = ArrayList()
    /**
     * Passenger display values, replaced in vehiclePassengers and indexed by posArrPassenger.
     */
    private var arrPassenger : ArrayList<String> = ArrayList()
    /**
     * Holds each tapped category id at most once, because the contains check runs before any add.
     */
    private var arrVehicleCategoryId : ArrayList<String?> = ArrayList()
    private var arrOrigin : ArrayList<String> = ArrayList()
    private var arrGearType : ArrayList<String> = ArrayList()
    /**
     * Gas adds "1", diesel "2", electric "3" and hybrid "4", in click order.
     */
    private var arrFuelType : ArrayList<String> = ArrayList()
    /**
     * Either "new" box adds "1" and either "used" box adds "2", so a code can appear twice when
     * the car and bike boxes for it are both checked. remove drops one copy at a time.
     */
    private var arrVehicleState : ArrayList<String> = ArrayList()
    /**
     * Passed to adapterVehicleCategory. The isSelected flag of each item is toggled in initRcv.
     */
    var arrVehicleCategoryData = ArrayList<VehiclecategoryData>()

    //Filters
    private var posArrCylinder : Int = -1
    /**
     * -1 means no value has been picked, and the first plus tap moves to index 0. posArrCylinder
     * works the same way.
     */
    private var posArrPassenger : Int = -1

    var adapterBrandDialogItemList : AdapterBrandDialogItemList? = null
    var adapterLineaDialogItemList : AdapterLineaDialogItemList? = null
    /**
     * Read when openDialogBrand or openDialogLinea builds its adapter.
     */
    val arrDialogBrand = ArrayList<Branddata>()
    val arrDialogLinea = ArrayList<LineaData>()

    private var incrementCount : Int = 0
    private var decrementCount : Int = 0
    private val title1 = ""

    /**
     * Read only by the pagination listeners in the two dialogs. Nothing in this class changes
     * them.
     */
    private var isLoading = false
    private var isLastPage = false

    override fun getResourceLayout(): Int {
        return R.layout.frag_add_filter
    }

    /**
     * initRcv runs first, so the adapter exists before the first category request is launched.
     * That request uses type "1", which matches the default vehicleType.
     */
    override fun setupView() {
        initRcv()
        initClick()
        callApigetVehicalCategory("1", brandID, lineaID)
        // setVehicleType and setVehicleData read vehicleType and gearType, which are both still at
        // their defaults here.
        setVehicleType()
        setVehicleData()
    }

    /**
     * Each helper attaches listeners or sets the starting state. vehicleCylinder also reads
     * vehicleType.
     */
    private fun setVehicleData() {
        vehiclePassengers()
        vehicleCylinder()
        vehicleTransmision()
        vehicleFuelType()
        vehicleState()
    }


    private fun initRcv() {

        // Four category tiles per row.
        val layoutManager = GridLayoutManager(baseContext, 4)
        requireView().findViewById<RecyclerView>(R.id.rcvVehicalImg).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvVehicalImg).setHasFixedSize(true)
        baseContext?.let {
            // The adapter is created only when baseContext is non-null. Otherwise the RecyclerView
            // is given a null adapter.
            adapterVehicleCategory = AdapterGetVehicalcategoty(
                it,
                arrVehicleCategoryData,
                { pos, type ->
                    if (type == "SelectedVehicle") {
                        Log.d("pos", pos.toString())
                        // pos indexes arrVehicleCategoryData directly, so it must be a valid
                        // position in that list.
                        vCategoryId = arrVehicleCategoryData[pos].vehicleCategoryId

                        // A tapped id is removed if it is already chosen and added if not. For
                        // example, tapping one tile twice leaves the list as it was.
                        if (arrVehicleCategoryId.contains(vCategoryId)) {
                            arrVehicleCategoryId.remove(vCategoryId)
                        }else {
                            arrVehicleCategoryId.add(vCategoryId)
                        }

                        // Only the tapped item flips isSelected. The other tiles keep their state,
                        // so several categories can be selected at once.
                        for (i in 0 until arrVehicleCategoryData.size) {
                            if(pos == i) {
                                arrVehicleCategoryData[i].isSelected = !arrVehicleCategoryData[i].isSelected
                            }
                        }
                        // Full refresh, so the grid redraws the flipped tile.
                        adapterVehicleCategory?.notifyDataSetChanged()
                    }
                })
        }
        requireView().findViewById<RecyclerView>(R.id.rcvVehicalImg).adapter = adapterVehicleCategory
    }


    /**
     * Shows only the new/used boxes for the chosen type. The hidden boxes keep their checked state
     * and any codes they added to arrVehicleState. Any vehicleType other than "1" or "2" leaves
     * the views unchanged.
     */
    private fun setVehicleType(){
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
    }


    /**
     * Each listener reads isChecked after the click has toggled it, so checked means add and
     * unchecked means remove.
     */
    private fun vehicleState(){
        requireView().findViewById<CheckBox>(R.id.rbCarNew).setOnClickListener(object  : View.OnClickListener{
            override fun onClick(p0: View?) {
                val checked = requireView().findViewById<CheckBox>(R.id.rbCarNew).isChecked
                if(!checked){
                    arrVehicleState.remove("1")
                } else{
                    arrVehicleState.add("1")
                }
            }
        })

        requireView().findViewById<CheckBox>(R.id.rbBikeNew).setOnClickListener(object  : View.OnClickListener{
            override fun onClick(p0: View?) {
                val checked = requireView().findViewById<CheckBox>(R.id.rbBikeNew).isChecked
                if(!checked){
                    arrVehicleState.remove("1")
                } else{
                    arrVehicleState.add("1")
                }
            }
        })

        requireView().findViewById<CheckBox>(R.id.rbCarUsed).setOnClickListener(object  : View.OnClickListener{
            override fun onClick(p0: View?) {
                val checked = requireView().findViewById<CheckBox>(R.id.rbCarUsed).isChecked
                if(!checked){
                    arrVehicleState.remove("2")
                } else{
                    arrVehicleState.add("2")
                }
            }
        })

        requireView().findViewById<CheckBox>(R.id.rbBikeUsed).setOnClickListener(object  : View.OnClickListener{
            override fun onClick(p0: View?) {
                val checked = requireView().findViewById<CheckBox>(R.id.rbBikeUsed).isChecked
                if(!checked){
                    arrVehicleState.remove("2")
                } else{
                    arrVehicleState.add("2")
                }
            }
        })
    }

    /**
     * Same toggle pattern as vehicleState. Each fuel box owns one code, so while only clicks
     * change the list, each code is in arrFuelType at most once.
     */
    private fun vehicleFuelType(){
        requireView().findViewById<CheckBox>(R.id.rbGas).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val checked = requireView().findViewById<CheckBox>(R.id.rbGas).isChecked
                if(!checked){
                    arrFuelType.remove("1")
                } else{
                    arrFuelType.add("1")
                }
            }
        })

        requireView().findViewById<CheckBox>(R.id.rbDiesel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val checked = requireView().findViewById<CheckBox>(R.id.rbDiesel).isChecked
                if(!checked){
                    arrFuelType.remove("2")
                } else{
                    arrFuelType.add("2")
                }
            }
        })

        requireView().findViewById<CheckBox>(R.id.rbElectric).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val checked = requireView().findViewById<CheckBox>(R.id.rbElectric).isChecked
                if(!checked){
                    arrFuelType.remove("3")
                } else{
                    arrFuelType.add("3")
                }
            }
        })

        requireView().findViewById<CheckBox>(R.id.rbHybrid).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val checked = requireView().findViewById<CheckBox>(R.id.rbHybrid).isChecked
                if(!checked){
                    arrFuelType.remove("4")
                } else{
                    arrFuelType.add("4")
                }
            }
        })
    }

    private fun vehiclePassengers(){
        arrPassenger = arrayListOf("2", "5", "7", "7+")
        requireView().findViewById<TextView>(R.id.tvMinusPassenger).setOnClickListener(object  : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The counter stops at index 0, so once a value is picked, minus cannot take it
                // back to the empty -1 state. At -1 minus does nothing, and noOfPassenger just
                // copies the current text.
                if (posArrPassenger > 0) {
                    posArrPassenger = posArrPassenger - 1
                    // The loop writes arrPassenger[posArrPassenger] to the label.
                    for (i in 0 until arrPassenger.size) {
                        if (i == posArrPassenger) {
                            requireView().findViewById<TextView>(R.id.tvPassenger).text = arrPassenger[i]
                        }
                    }
                }
                noOfPassenger = requireView().findViewById<TextView>(R.id.tvPassenger).text.toString()
            }
        })
        requireView().findViewById<TextView>(R.id.tvPlusPassenger).setOnClickListener(object  : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Worked example: starting from -1, taps show "2", "5", "7" and "7+". Further taps
                // at index 3 leave "7+".
                if (posArrPassenger < arrPassenger.size - 1) {
                    posArrPassenger = posArrPassenger + 1
                    for (i in 0 until arrPassenger.size) {
                        if (i == posArrPassenger) {
                            requireView().findViewById<TextView>(R.id.tvPassenger).text = arrPassenger[i]
                        }
                    }
                }
                noOfPassenger = requireView().findViewById<TextView>(R.id.tvPassenger).text.toString()
            }
        })
        // Takes whatever text the layout puts in tvPassenger before any tap.
        noOfPassenger = requireView().findViewById<TextView>(R.id.tvPassenger).text.toString()
    }

    /**
     * Only an exact single code pre-checks a box. A joined value such as "1, 2" would match
     * neither, and this runs only during setup.
     */
    private fun vehicleTransmision(){
        if(gearType == "1") {
            requireView().findViewById<CheckBox>(R.id.rbMechanic).isChecked = true
        }
        if(gearType == "2") {
            requireView().findViewById<CheckBox>(R.id.rbAutomatic).isChecked = true
        }
    }

    /**
     * Both vehicle types get the same ten values, so index 9 is "12+".
     */
    private fun vehicleCylinder(){
        if(vehicleType == "1") {
            arrCylinder = arrayListOf("1", "2", "3", "4", "5", "6", "8", "10", "12", "12+")
        }
        if(vehicleType == "2"){
            arrCylinder = arrayListOf("1", "2", "3", "4", "5", "6", "8", "10", "12", "12+")
        }
        requireView().findViewById<TextView>(R.id.tvMinusCylinder).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Same stepping as the passenger counter: it starts at -1 and stays within indexes
                // 0 to 9.
                if (posArrCylinder > 0) {
                    posArrCylinder = posArrCylinder - 1
                    for (i in 0 until arrCylinder.size) {
                        if (i == posArrCylinder) {
                            requireView().findViewById<TextView>(R.id.tvCylinder).text = arrCylinder[i]
                        }
                    }
                }
                noOfCylinders = requireView().findViewById<TextView>(R.id.tvCylinder).text.toString()
            }
        })
        requireView().findViewById<TextView>(R.id.tvPlusCylinder).setOnClickListener(object  : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (posArrCylinder < arrCylinder.size - 1) {
                    posArrCylinder = posArrCylinder + 1
                    for (i in 0 until arrCylinder.size) {
                        if (i == posArrCylinder) {
                            requireView().findViewById<TextView>(R.id.tvCylinder).text = arrCylinder[i]
                        }
                    }
                }
                noOfCylinders = requireView().findViewById<TextView>(R.id.tvCylinder).text.toString()
            }
        })
        // Takes the layout's starting text in tvCylinder before any tap.
        noOfCylinders = requireView().findViewById<TextView>(R.id.tvCylinder).text.toString()
    }

    /**
     * An empty brandID or lineaID leaves that field of the request unset. The request runs on
     * Dispatchers.IO, so VehicleCategoryCall is called off the main thread.
     */
    private fun callApigetVehicalCategory(vehicletype: String, brandID: String, lineaID: String) {
        // The loader is shown on the calling thread before the IO coroutine starts.
        showIroidLoader()
        val getVehicleCategoryRequest = GetVehicleCategoryRequest()
        getVehicleCategoryRequest.userId = getUserData().userId
        getVehicleCategoryRequest.vehicleType = vehicletype
        if(brandID != ""){
            getVehicleCategoryRequest.brandId = brandID
        }
        if(lineaID != ""){
            getVehicleCategoryRequest.lineId = lineaID
        }
        // A new CoroutineScope is made on each call, so the request is not tied to this fragment's
        // lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            VehicleCategoryCall(this@FragAddFilter, getVehicleCategoryRequest).execute()
        }
    }
    private fun initClick() {
        // Edittext auto comma add
        requireView().findViewById<EditText>(R.id.minBudget1).addTextChangedListener(NumberTextWatcher(requireView().findViewById<EditText>(R.id.minBudget1)))
        // Each budget field gets its own NumberTextWatcher, bound to that same EditText.
        requireView().findViewById<EditText>(R.id.maxBudget1).addTextChangedListener(NumberTextWatcher(requireView().findViewById<EditText>(R.id.maxBudget1)))

        // The mechanic box adds gear code "1" and the automatic box adds "2". Both codes can be in
        // arrGearType together.
        requireView().findViewById<CheckBox>(R.id.rbMechanic).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val checked = requireView().findViewById<CheckBox>(R.id.rbMechanic).isChecked
                if(!checked){
                    arrGearType.remove("1")
                } else{
                    arrGearType.add("1")
                }
            }
        })
        requireView().findViewById<CheckBox>(R.id.rbAutomatic).setOnClickListener(object  : View.OnClickListener{
            override fun onClick(p0: View?) {
                val checked = requireView().findViewById<CheckBox>(R.id.rbAutomatic).isChecked
                if(!checked){
                    arrGearType.remove("2")
                } else{
                    arrGearType.add("2")
                }
            }
        })

        // The brand list is requested on every tap, for the current vehicleType.
        requireView().findViewById<TextView>(R.id.tvMarca).setOnClickListener{
            callBrandsApi()
        }

        // Passes the current brandID, even when it is empty.
        requireView().findViewById<TextView>(R.id.tvLinea).setOnClickListener{
            callLineaApi(brandID)
        }

        // Year choices run from 1900 up to the current calendar year.
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        val years = ArrayList<String> ()
        years.add(getString(R.string.fromyear))
        for(i in 1900 ..currentYear)
            years.add(i.toString())
        // All the years have four digits, so descending string order is also newest-first numeric
        // order, for example "2001" before "1999". The index-0 check below expects the placeholder
        // to end up first.
        years.sortDescending()

        val adapter = CustomSpinnerAdapter(baseContext,years)
        requireView().findViewById<Spinner>(R.id.tvModelYearMinAdd)?.adapter = adapter
        requireView().findViewById<Spinner>(R.id.tvModelYearMinAdd)?.onItemSelectedListener =object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
                println("Nothing Selected")
            }

            // While index 0 still holds the placeholder, any selection only blanks index 0 and is
            // otherwise ignored; the first call after the adapter is set goes this way. After
            // that, the blank index 0 fails the non-empty test, so only real years are handled.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.e("YearsPos",years.get(0))
                if (years.get(0) == getString(R.string.fromyear)){
                    years.set(0,"")
                }
                else if(years.get(position)!="")
                {
                    // A year is accepted when no upper year is set (max is 0) or the upper year is
                    // not below it. Worked example: with max 2010, picking 2015 makes min 2015 >
                    // 2010, which is rejected, while picking 2005 is kept.
                    min = Integer.parseInt(years.get(position))
                    if (max==0 || max!!>=min!!)
                    {
                        modelFrom = years[position]

                    }
                    else
                    {
                        // On rejection the placeholder is put back and the spinner is reset to
                        // index 0 without firing the listener. modelFrom keeps its last accepted
                        // value, and min goes back to it.
                        min = modelFrom.toIntOrNull() ?: 0
                        years.set(0,getString(R.string.fromyear))
                        requireView().findViewById<Spinner>(R.id.tvModelYearMinAdd).setSelection(0,false)
                        IroidAppHelper.showToast(baseContext,"Por favor seleccione un año válido.")

                    }
                }

            }
        }

        // Built the same way as years, with its own placeholder.
        val tillYear = ArrayList<String> ()
        tillYear.add(getString(R.string.toyear))
        for(i in 1900 ..currentYear)
            tillYear.add(i.toString())
        tillYear.sortDescending()

        val adapterTo = CustomSpinnerAdapter(baseContext,tillYear)

        requireView().findViewById<Spinner>(R.id.tvModelYearMaxAdd).adapter = adapterTo
        // Mirrors the lower-year listener, using tillYear. While min is 0, every year passes,
        // since no year is below 0.
        requireView().findViewById<Spinner>(R.id.tvModelYearMaxAdd)?.onItemSelectedListener =object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
                println("Nothing Selected")
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                Log.e("YearsPos",years[0].toString())

                if (tillYear.get(0) == getString(R.string.toyear)){
                    tillYear.set(0,"")
                }
                else if(tillYear.get(position)!="")
                {
                    // Worked example: with min 2015, picking 2010 makes max < min and is rejected,
                    // while picking 2020 is stored in modelTo.
                    max = Integer.parseInt(tillYear.get(position))
                    if (max!! <min!!)
                    {
                        // This mirrors the lower-year rejection. The placeholder is restored and
                        // the spinner is reset silently, modelTo keeps its previous value, and max
                        // goes back to it.
                        max = modelTo.toIntOrNull() ?: 0
                        tillYear[0] = getString(R.string.toyear)
                        requireView().findViewById<Spinner>(R.id.tvModelYearMaxAdd).setSelection(0,false)
                        IroidAppHelper.showToast(baseContext,"Por favor seleccione un año válido.")
                    }
                    else
                    {
                        modelTo = tillYear.get(position)
                    }
                }


            }
        }

        // Tapping the card only refreshes the upper-year adapter.
        requireView().findViewById<CardView>(R.id.cvMaxYearAdd).setOnClickListener {
            adapterTo.notifyDataSetChanged()
        }

        // Agency adds origin code "1" and rolled adds "2". Both codes can be in arrOrigin
        // together.
        requireView().findViewById<CheckBox>(R.id.tvAgency).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val checked = requireView().findViewById<CheckBox>(R.id.tvAgency).isChecked
                if(!checked){
                    arrOrigin.remove("1")
                } else{
                    arrOrigin.add("1")
                }
            }
        })
        requireView().findViewById<CheckBox>(R.id.tvRolled).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val checked = requireView().findViewById<CheckBox>(R.id.tvRolled).isChecked
                if(!checked){
                    arrOrigin.remove("2")
                } else{
                    arrOrigin.add("2")
                }
            }
        })



        // Stores only "1" or an empty string.
        requireView().findViewById<CheckBox>(R.id.stSafeCheck).setOnClickListener{
            safeCheck = if(requireView().findViewById<CheckBox>(R.id.stSafeCheck).isChecked){"1"} else {""}
        }

        requireView().findViewById<CheckBox>(R.id.stCarCheck).setOnClickListener{
            carCheck = if(requireView().findViewById<CheckBox>(R.id.stCarCheck).isChecked){"1"} else {""}
        }

        // The safe-check icon is looked up with ?. but the car-check icon below is not, so only
        // the car-check icon has to exist in the layout.
        requireView().findViewById<ImageView>(R.id.cmdSafeCheckInfo)?.setOnClickListener {
            openAlertDialog(getString(R.string.safe_check_descript),
                getString(R.string.check_safe)
            )
        }

        requireView().findViewById<ImageView>(R.id.cmdCarCheckInfo).setOnClickListener{
            openAlertDialog(getString(R.string.car_check_descript),
                getString(R.string.check_car)
            )
        }

        // This button sends whatever title is typed, even an empty one.
        requireView().findViewById<Button>(R.id.btnAddFilter).setOnClickListener{
            val filter = requireView().findViewById<EditText>(R.id.tvTitle).text.toString()

            callApiAddFilter(filter)

        }


        // This button needs a non-empty title before it sends. Text made only of spaces passes the
        // check.
        requireView().findViewById<Button>(R.id.btnNotifiCame).setOnClickListener{
            val title = requireView().findViewById<EditText>(R.id.tvTitle).text.toString()
            if (title == ""){
               IroidAppHelper.showToast(baseContext,"Por favor, introduzca el título ")
            } else{
                callApiAddFilter(title)
            }
        }

        // clearBrandLinea runs before vehicleType is set, because it resets vehicleType to "1".
        // The assignment after it decides the type. brandID and lineaID are empty after the clear,
        // so the category request carries only the type.
        requireView().findViewById<RadioButton>(R.id.rbCar).setOnClickListener{
            clearBrandLinea()
            vehicleType = "1"
            setVehicleType()
            callApigetVehicalCategory(vehicleType, brandID, lineaID)
        }
        // Same steps for bikes: the "1" that clearBrandLinea sets is replaced by "2" before
        // setVehicleType reads it.
        requireView().findViewById<RadioButton>(R.id.rbBike).setOnClickListener{
            clearBrandLinea()
            vehicleType = "2"
            setVehicleType()
            callApigetVehicalCategory(vehicleType, brandID, lineaID)
        }
    }

    // Info dialog for the safe check / car check options
    private fun openAlertDialog(descript: String, select: String) {
        val dialogBuilder = createDialog(R.layout.custum_termscondition_dialogue)
        dialogBuilder.setCancelable(true)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialogBuilder.window?.attributes)
        lp.width = (baseContext!!.resources?.displayMetrics!!.widthPixels * 0.95).toInt()
        lp.height = (baseContext!!.resources?.displayMetrics!!.heightPixels * 0.40).toInt()
        lp.gravity = Gravity.CENTER
        // The window is sized to 90% of the screen width and 40% of its height. For example, a
        // 1080×2400 screen gives 972×960.
        val width: Int = (baseContext!!.resources.displayMetrics.widthPixels * 0.9).toInt()
        val height: Int = (baseContext!!.resources.displayMetrics.heightPixels * 0.40).toInt()
        dialogBuilder.window?.setLayout(width, height)


        dialogBuilder.findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
        dialogBuilder.findViewById<TextView>(R.id.tv_title)?.text = select

        dialogBuilder.findViewById<ImageView>(R.id.close_alert).setOnClickListener {
            dialogBuilder.dismiss()
        }

        // The accept button is hidden, so the close icon and taps outside the dialog (it is
        // cancelable) are the ways to dismiss it.
        dialogBuilder.findViewById<Button>(R.id.btn_accept).visibility = View.GONE
        val email = dialogBuilder.findViewById<TextView>(R.id.tv_message)
        email.text = descript

        dialogBuilder.show()
    }

    /**
     * Brands are requested for the current vehicleType only. The result is handled by
     * runBrandsApi on an IO coroutine.
     */
    private fun callBrandsApi(){
        showIroidLoader()
        val getBrandRequest = GetBrandsRequest()
        getBrandRequest.userId = getUserData().userId
        getBrandRequest.vehicleType = vehicleType
        CoroutineScope(Dispatchers.IO).launch {
            runBrandsApi(getBrandRequest)
        }
    }

    /**
     * Lists arrDialogBrand as it is when called. A new adapter is built on every call.
     */
    fun openDialogBrand() {
        val dialogBuilder = createDialog(R.layout.item_listdata)
        dialogBuilder.setCancelable(true)

        val layoutManager = LinearLayoutManager(baseContext, RecyclerView.VERTICAL, false)
        dialogBuilder.findViewById<RecyclerView>(R.id.rcvdataName)?.layoutManager = layoutManager

        dialogBuilder.findViewById<TextView>(R.id.tvDialogtitle).text = "MARCAS"

        // Picking a brand stores its id, clears the line, which belongs to the old brand, and
        // reloads categories with the new brand alone.
        adapterBrandDialogItemList = AdapterBrandDialogItemList(arrDialogBrand, {

            requireView().findViewById<TextView>(R.id.tvMarca).text = it.name
            dialogBuilder.dismiss()
            brandID = it.brandId
            lineaID = ""

            // The line label is blanked here, not set to the lineas placeholder that
            // clearBrandLinea uses.
            requireView().findViewById<TextView>(R.id.tvLinea).text = ""
            callApigetVehicalCategory(vehicleType, brandID, lineaID)

        })

        dialogBuilder.findViewById<TextView>(R.id.cancleDialog).setOnClickListener {
            dialogBuilder.dismiss()
        }

        dialogBuilder.findViewById<RecyclerView>(R.id.rcvdataName)?.adapter=adapterBrandDialogItemList

        dialogBuilder.findViewById<RecyclerView>(R.id.rcvdataName)?.addItemDecoration(
            SpacesItemDecoration(15)
        )
        dialogBuilder.findViewById<RecyclerView>(R.id.rcvdataName)?.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun loadMoreItems() {}

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }
        })

        dialogBuilder.show()
    }

    /**
     * Unlike the category request, brandId is always set here, and it is empty when no brand is
     * chosen.
     */
    private fun callLineaApi(brandId: String){
        showIroidLoader()
        val getLineaRequest = GetLineaRequest()
        getLineaRequest.userId = getUserData().userId
        getLineaRequest.vehicleType = vehicleType
        getLineaRequest.brandId = brandId
        CoroutineScope(Dispatchers.IO).launch {
            runLineaApi(getLineaRequest)
        }
    }

    /**
     * Built like openDialogBrand, over arrDialogLinea and with narrower item spacing.
     */
    fun openDialogLinea(){

        val dialogBuilder = createDialog(R.layout.item_listdata)
        dialogBuilder.setCancelable(true)

        val layoutManager = LinearLayoutManager(baseContext, RecyclerView.VERTICAL, false)
        dialogBuilder.findViewById<RecyclerView>(R.id.rcvdataName)?.layoutManager = layoutManager
        adapterLineaDialogItemList = AdapterLineaDialogItemList(arrDialogLinea, {

            requireView().findViewById<TextView>(R.id.tvLinea).text = it.name
            dialogBuilder.dismiss()
            // Picking a line keeps brandID, so the category request then carries both brand and
            // line.
            lineaID = it.lineId

            callApigetVehicalCategory(vehicleType, brandID, lineaID)

        })

        dialogBuilder.findViewById<TextView>(R.id.tvDialogtitle).text = "LINEAS"
        dialogBuilder.findViewById<TextView>(R.id.cancleDialog).setOnClickListener {
            dialogBuilder.dismiss()
        }

        dialogBuilder.findViewById<RecyclerView>(R.id.rcvdataName)?.adapter = adapterLineaDialogItemList
        dialogBuilder.findViewById<RecyclerView>(R.id.rcvdataName)?.addItemDecoration(
            SpacesItemDecoration(8)
        )
        dialogBuilder.findViewById<RecyclerView>(R.id.rcvdataName)?.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun loadMoreItems() {}

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }
        })

        dialogBuilder.show()
    }

    /**
     * The vehicle type goes back to "1", and all scalar filter fields, brand and line are emptied;
     * the checks, passengers, cylinders and years are cleared on screen too. Among the lists, only
     * arrVehicleCategoryId is cleared. The other selection lists and their checkboxes stay as they
     * were.
     */
    fun clearBrandLinea(){

        // Uses view?. instead of requireView(), so the screen is left alone when there is no view,
        // while the fields below are still reset.
        view?.findViewById<CheckBox>(R.id.stSafeCheck)?.isChecked = false
        view?.findViewById<CheckBox>(R.id.stCarCheck)?.isChecked = false
        view?.findViewById<TextView>(R.id.tvPassenger)?.text = ""
        view?.findViewById<TextView>(R.id.tvCylinder)?.text = ""
        posArrPassenger = -1
        posArrCylinder = -1
        // setSelection(0) goes to the index-0 entry, which the year listeners either blank or
        // skip. modelFrom and modelTo are emptied directly below.
        view?.findViewById<Spinner>(R.id.tvModelYearMinAdd)?.setSelection(0)
        view?.findViewById<Spinner>(R.id.tvModelYearMaxAdd)?.setSelection(0)
        min = 0
        max = 0
        vehicleType = "1"
        origin = ""
        gearType = ""
        safeCheck = ""
        carCheck = ""
        noOfPassenger = ""
        noOfCylinders = ""
        modelFrom = ""
        modelTo = ""
        minBudget = ""
        maxBudget = ""
        brandID = ""
        lineaID = ""
        view?.findViewById<TextView>(R.id.tvMarca)?.setText(R.string.marcas)
        view?.findViewById<TextView>(R.id.tvLinea)?.setText(R.string.lineas)
        arrVehicleCategoryId.clear()
    }

    private fun callApiAddFilter(title :String){

        // Each list is turned into text with ArrayList.toString, and the brackets are stripped.
        // Worked example: ["1","3"] prints as [1, 3] and becomes "1, 3", and an empty list becomes
        // "".
        val vehicleState = arrVehicleState.toString().replace("[", "").replace("]", "")
        val vehicleCategoryId = arrVehicleCategoryId.toString().replace("[", "").replace("]", "")
        val fuelType = arrFuelType.toString().replace("[", "").replace("]", "")
        // origin and gearType are fields and are overwritten here, while the other joined lists go
        // into locals.
        origin = arrOrigin.toString().replace("[", "").replace("]", "")
        gearType = arrGearType.toString().replace("[", "").replace("]", "")

        // Budgets are read only at send time, from the EditText text passed through
        // IroidAppHelper.trimCommaOfString.
        minBudget = IroidAppHelper.trimCommaOfString(requireView().findViewById<EditText>(R.id.minBudget1).text.toString())
        maxBudget = IroidAppHelper.trimCommaOfString(requireView().findViewById<EditText>(R.id.maxBudget1).text.toString())


        // Brand, line and category values are sent even when they are empty.
        val addUserFilterRequest = AddUserFilterRequest()
        addUserFilterRequest.userId = getUserData().userId
        addUserFilterRequest.brandId = brandID
        addUserFilterRequest.title = title
        addUserFilterRequest.vehicleType = vehicleType
        addUserFilterRequest.lineId = lineaID
        addUserFilterRequest.vehicleCategoryId = vehicleCategoryId
        addUserFilterRequest.vehicleState = vehicleState
        addUserFilterRequest.fuelType = fuelType
        addUserFilterRequest.modelFrom = modelFrom
        addUserFilterRequest.modelTo = modelTo
        addUserFilterRequest.origin = origin
        addUserFilterRequest.minimumBudget = minBudget
        addUserFilterRequest.maximumBudget = maxBudget
        addUserFilterRequest.gearType = gearType
        addUserFilterRequest.cylinders = noOfCylinders
        addUserFilterRequest.passenger = noOfPassenger
        addUserFilterRequest.safeCheck = safeCheck
        addUserFilterRequest.carCheck = carCheck

        // The whole request is logged as JSON before it is sent.
        Log.e("AddUserFiltter", Gson().toJson(addUserFilterRequest, AddUserFilterRequest::class.java))
        // AddUserFilterCall runs on an IO coroutine like the other calls, but this path shows no
        // loader.
        CoroutineScope(Dispatchers.IO).launch {
            AddUserFilterCall(this@FragAddFilter, addUserFilterRequest).execute()
        }
    }

}
