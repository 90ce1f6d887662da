/*
 * Collects a vehicle search filter from radios, checkboxes, a category grid, brand and line
 * dialogs, year spinners, cylinder and passenger steppers, budget fields and two check toggles.
 * Each handler writes its choice into fields or code lists, and most then call
 * callAPIVehicleCount, which flattens the lists into comma strings and posts the whole filter for
 * a count. setVehicleState, and storeVehicleFilter for a store, must be called before setupView.
 * setupView clears brand and line, builds the grid, loads categories, asks for a first count and
 * wires the handlers. callApiFilterVehicle builds the search request and opens the result screen
 * that fromFrag names.
 */
package com.cyvevik.mobileapp.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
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
import com.cyvevik.mobileapp.model.Filter
import com.cyvevik.mobileapp.model.GetBrandsRequest
import com.cyvevik.mobileapp.model.GetFilterVehicleCountRequest
import com.cyvevik.mobileapp.model.GetLineaRequest
import com.cyvevik.mobileapp.model.GetOffersFilter
import com.cyvevik.mobileapp.model.GetOffersRequest
import com.cyvevik.mobileapp.model.GetStoreByIdData
import com.cyvevik.mobileapp.model.GetStoreVehiclesRequest
import com.cyvevik.mobileapp.model.GetVehicleCategoryRequest
import com.cyvevik.mobileapp.model.GetVehiclesRequest
import com.cyvevik.mobileapp.model.LineaData
import com.cyvevik.mobileapp.model.VehiclecategoryData
import com.google.gson.Gson
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements BrandLineaDialogs by exposing the brand and line lists and their current dialog
 * adapters, and by building the two picker dialogs in openDialogBrand and openDialogLinea.
 */
class FragFilter : FragBase(), BrandLineaDialogs {

    /**
     * Built in initRcv over arrVehicleCategory and null before then; the selection callback
     * reaches it through this field to redraw the grid.
     */
    var adapterVehicleCategory:AdapterGetVehicalcategoty?=null
    var arrayAdapter: ArrayAdapter<Branddata>?=null
    /**
     * Both flags start false, and they are what the pagination listeners of the brand and line
     * dialogs report.
     */
    private var isLastPage = false
    private var isLoading = false

    /**
     * Set by setVehicleState and copied into every count request that callAPIVehicleCount builds.
     */
    var action = ""
    /**
     * Holds "1" for car and "2" for bike, as the radio handlers set it. It picks the cylinder list
     * and the checked radio, and it is sent in every brand, line, category, count and search
     * request.
     */
    private var vehicletype=""
    /**
     * Chooses the result screen in callApiFilterVehicle: "GetVehicleMain", "GetOffer" or
     * "GetStoreVehicles". With any other value the search builds and opens nothing.
     */
    private var fromFrag = ""
    /**
     * This field, vehicleStateText, vehicleCategoryIdText and origin hold comma-joined forms of
     * the code lists. They are rebuilt from the lists before each request, so the lists are what
     * count.
     */
    private var fuelTypeText=""
    private var origin = ""
    private var vehicleStateText=""
    private var vehicleCategoryIdText=""

    /**
     * Store-side state text, set by storeVehicleFilter and handed on to the store vehicle list
     * after a search.
     */
    private var storeVehicleState=""
    /**
     * gearType is rebuilt from its list like the text fields above. The two budgets hold the price
     * field text with commas removed and are read again before each request.
     */
    private var gearType=""
    private var minBudget=""
    private var maxBudget=""
    /**
     * Each holds "1" while its toggle is checked and "" otherwise; the checked-change listeners in
     * initClick set them.
     */
    private var safeCheck=""
    private var carCheck=""
    /**
     * Both stay empty until a brand or line is picked in the dialogs. An empty value is left off
     * category requests, but counts and searches send it as is.
     */
    private var brandID=""
    private var lineaID=""
    /**
     * Id of the last category toggled in the grid; arrVehicleCategoryId holds the full selection.
     */
    private var vCategoryId=""
    /**
     * Comma-joined category ids, built by callAPIVehicleCount for the count request.
     */
    private var vehicleCategoryId=""
    /**
     * Text of the passenger label. It is "" until a stepper press, and a state or fuel change
     * blanks it again.
     */
    private var noOfPassenger=""
    /**
     * Text of the accepted year from each spinner, or "" when none is accepted. The year listeners
     * fall back to these values when they reject a pick, so they hold only years that passed the
     * check.
     */
    private var modelFrom=""

    private var modelTo=""
    /**
     * Numeric year bounds for the spinner checks, where 0 means no bound. Example: with min 0 any
     * "to year" passes; with min 2010 a "to year" of 2008 is rejected.
     */
    private var min : Int? =0
    private var max : Int? =0
    /**
     * setVehicleType compares it with "CarNew", "CarUsed", "BikeNew", "BikeUsed" and "All" to
     * choose which state boxes and type radios show.
     */
    private var vehicleStatus : String= ""
    /**
     * Each list holds the codes of checked boxes in click order. Example: arrFuelType is ["1",
     * "3"] after gas and then electric are checked. Requests join each list into one string.
     */
    private var arrFuelType: ArrayList<String> = ArrayList()
    private var arrVehicleState: ArrayList<String> = ArrayList()
    private var arrVehicleOrigin : ArrayList<String> = ArrayList()
    private var arrVehicleGearType : ArrayList<String> = ArrayList()
    private var arrVehicleCategoryId : ArrayList<String> = ArrayList()

    /**
     * Category items the grid shows. The grid adapter is given this same list, and a tap flips
     * isSelected on the tapped item.
     */
    private var arrVehicleCategory: ArrayList<VehiclecategoryData> = ArrayList()

    private var adapterBrandDialogList: AdapterBrandDialogItemList? = null
    /**
     * The brand and line lists that the dialog adapters are built on. They are vals, so their
     * contents change in place and the lists are never replaced.
     */
    override val arrDialogBrand = ArrayList<Branddata>()
    private var adapterLineaDialogList: AdapterLineaDialogItemList? = null
    override val arrDialogLinea = ArrayList<LineaData>()
    /**
     * Report the current dialog adapters, which stay null until the matching dialog has been
     * opened once.
     */
    override val adapterBrandDialogItemList get() = adapterBrandDialogList
    override val adapterLineaDialogItemList get() = adapterLineaDialogList
    /**
     * Fixed value lists for the steppers, filled by vehiclePassengers and vehicleCylinder.
     */
    private var arrCylinder = ArrayList<String>()
    private var arrPassenger = ArrayList<String>()
    /**
     * Current stepper index. It is -1 before the first plus press, so that press shows index 0,
     * and a minus press does nothing at -1 or 0.
     */
    private var posArrCylinder = -1
    private var posArrPassenger = -1
    /**
     * Text of the cylinder label, "" until a stepper press and again after a reset.
     */
    private var noOfCylinder= ""
    /**
     * Empty until storeVehicleFilter runs. callAPIVehicleCount sends its storeId only when that id
     * isn't empty.
     */
    private var storeListData  = GetStoreByIdData()
    private var storeId = ""

    /**
     * The order matters. clearBrandLinea and the later steps look up views, so this must run once
     * the view exists. initRcv attaches the grid adapter before the category request starts. The
     * first count goes out with brand, line and year bounds cleared. setVehicleType relies on the
     * fields that setVehicleState filled.
     */
    override fun setupView() {
        clearBrandLinea()
        setCommanData()
        initRcv()
        callApigetVehicalCategory(vehicletype,brandID,lineaID)
        callAPIVehicleCount()
        setVehicleType()
        initClick()
        // Only usertype "3" has the button shown here; for other users it keeps the visibility the
        // layout gives it.
        if(getUserData().usertype=="3"){
            view?.findViewById<Button>(R.id.btnNotifiCame)?.visibility = View.VISIBLE
        }

    }

    /**
     * Hides the brand and line labels; openDialogBrand makes the line label visible again once a
     * brand is picked.
     */
    private fun setCommanData() {
        view?.findViewById<TextView>(R.id.tvMarca)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tvLinea)?.visibility = View.GONE



    }

    /**
     * Shows an alert with a title, a message and one positive button whose clicks go to
     * LoginRequestDialogListener.
     */
    private fun loginRequestDialog() {
        val builder = AlertDialog.Builder(baseContext)

        val dialog = Dialog(
            baseContext?.applicationContext!!,
            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
        )

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setCancelable(false)

        builder.setTitle(getString(R.string.signup))
        builder.setMessage(getString(R.string.loginRequest))


        builder.setPositiveButton(getString(R.string.login), LoginRequestDialogListener)

        val alertDialog = builder.create()

        // getButton returns the buttons only after show() has created them, so the case changes
        // must come after this call.
        alertDialog.show()

        val btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // Turns off forced capitals, so the label shows as the string resource spells it.
        btnPositive.isAllCaps = false
        val btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        btnNegative.isAllCaps = false


    }

    /**
     * Sets up a four-column category grid with one adapter whose callback keeps
     * arrVehicleCategoryId and the isSelected flags in step.
     */
    private fun initRcv() {
        val layoutManager = GridLayoutManager(baseContext, 4)
        view?.findViewById<RecyclerView>(R.id.rcvVehicalImg)?.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.rcvVehicalImg)?.setHasFixedSize(true)
        baseContext?.let {
            // The callback gets the tapped position and an event type, and only "SelectedVehicle"
            // changes anything.
            adapterVehicleCategory = AdapterGetVehicalcategoty(it,arrVehicleCategory) { pos, type ->
                if(type == "SelectedVehicle") {
                    vCategoryId = arrVehicleCategory[pos].vehicleCategoryId
                    // Toggles membership, so an id appears at most once. Example: tapping category
                    // "7" adds it, and tapping it again removes it.
                    if(arrVehicleCategoryId.contains(vCategoryId)){
                        arrVehicleCategoryId.remove(vCategoryId);
                    }else{
                        arrVehicleCategoryId.add(vCategoryId);
                    }
                    // The count reads arrVehicleCategoryId, not the flags, so flipping isSelected
                    // after the count starts doesn't change what is sent.
                    callAPIVehicleCount()
                  // Only the item at pos is flipped; the loop passes over every other item
                  // unchanged.
                  for (i in arrVehicleCategory.indices){
                      if(pos==i){
                          arrVehicleCategory[i].isSelected=!arrVehicleCategory[i].isSelected
                      }
                  }

                    // Redraws the whole grid so the flipped item shows its new state.
                    adapterVehicleCategory?.notifyDataSetChanged()
                }


            }
        }
        // Set with !!, so this throws if the layout has no such grid.
        view?.findViewById<RecyclerView>(R.id.rcvVehicalImg)!!.adapter = adapterVehicleCategory
    }



    /**
     * Steps through 2, 5, 7 and 7+ with the minus and plus labels, writing the value into
     * tvPassenger and reading it back into noOfPassenger before each count. Example starting from
     * -1: plus shows "2", plus shows "5", minus shows "2", and a further minus leaves "2".
     */
    private fun vehiclePassengers() {
        arrPassenger = arrayListOf<String>(
            "2",
            "5",
            "7",
            "7+"
        )
        view?.findViewById<TextView>(R.id.tvMinusPassenger)?.setOnClickListener{


            if (posArrPassenger > 0) {
                posArrPassenger--
                for (i in arrPassenger.indices) {
                    if (i == posArrPassenger) {

                        view?.findViewById<TextView>(R.id.tvPassenger)!!.text = arrPassenger[i]

                    }
                }
            }
            // The value is read from the label, not the list. After a fuel or state change blanks
            // the label, a minus press at index 0 doesn't move the index and sends "".
            noOfPassenger = view?.findViewById<TextView>(R.id.tvPassenger)!!.text.toString()
            callAPIVehicleCount()
        }

        view?.findViewById<TextView>(R.id.tvPlusPassenger)?.setOnClickListener{
            // Stops at the last index, 3 ("7+"); further plus presses resend the same value.
            if (posArrPassenger < arrPassenger.size - 1) {
                posArrPassenger++


                for (i in arrPassenger.indices) {
                    if (i == posArrPassenger) {

                        view?.findViewById<TextView>(R.id.tvPassenger)!!.text = arrPassenger[i]

                    }
                }
            }

            noOfPassenger = view?.findViewById<TextView>(R.id.tvPassenger)!!.text.toString()
            callAPIVehicleCount()
        }
    }

    /**
     * Fills the cylinder steps for type "1" or "2". For any other type the list keeps its earlier
     * contents, which are empty at first, and then both buttons leave the label unchanged.
     */
    private fun vehicleCylinder() {
        if(vehicletype=="1"){
            arrCylinder = arrayListOf<String>(
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "8",
                "10",
                "12",
                "12+"
            )
        }
        if(vehicletype=="2"){
            arrCylinder = arrayListOf<String>(
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "8",
                "10",
                "12",
                "12+"
            )
        }
        // Works like the passenger stepper. Example starting from index -1: plus shows "1", and
        // nine more plus presses reach "12+" at index 9, the last entry.
        view?.findViewById<TextView>(R.id.tvMinusCylinder)?.setOnClickListener{


            if (posArrCylinder > 0) {
                posArrCylinder--
                for (i in arrCylinder.indices) {
                    if (i == posArrCylinder) {

                        view?.findViewById<TextView>(R.id.tvCylinder)?.text = arrCylinder[i]

                    }
                }
            }
            noOfCylinder = view?.findViewById<TextView>(R.id.tvCylinder)?.text.toString()
            callAPIVehicleCount()
        }

        view?.findViewById<TextView>(R.id.tvPlusCylinder)?.setOnClickListener{
            if (posArrCylinder < arrCylinder.size - 1) {
                posArrCylinder++


                for (i in arrCylinder.indices) {
                    if (i == posArrCylinder) {

                        view?.findViewById<TextView>(R.id.tvCylinder)?.text = arrCylinder[i]

                    }
                }
            }

            noOfCylinder = view?.findViewById<TextView>(R.id.tvCylinder)!!.text.toString()
            callAPIVehicleCount()
        }
    }

    /**
     * Must run after setVehicleState. It hides or shows the state checkboxes and the car/bike
     * radios from vehicleStatus and vehicletype. Once the view is gone it leaves the screen alone.
     */
    fun setVehicleType() {
        // Wires all the checkbox and stepper handlers first. setOnClickListener replaces any
        // earlier listener, so a second call doesn't stack handlers.
        vehiclePassengers()
        vehicleCylinder()
        vehicleTransmision()
        vehicleFuelType()
        vehicleState()
        vehicleOrigin()

        // Checks the radio that matches vehicletype; any other value leaves both radios as they
        // are.
        if(vehicletype=="1"){
            view?.findViewById<RadioButton>(R.id.rbCar)?.isChecked=true
        }
        else if(vehicletype=="2"){
            view?.findViewById<RadioButton>(R.id.rbBike)?.isChecked=true
        }
        // Each status test sets visibility on its own, and "All" then overrides. Example: "CarNew"
        // shows rbCarNew and rbCar, hides rbBike, and the other three state boxes are hidden
        // through their else branches. "All" with type "2" shows both bike boxes and both radios.
        if (vehicleStatus == "CarNew") {
            view?.findViewById<CheckBox>(R.id.rbCarNew)?.visibility = View.VISIBLE
            view?.findViewById<RadioButton>(R.id.rbCar)?.visibility = View.VISIBLE
            view?.findViewById<RadioButton>(R.id.rbBike)?.visibility = View.GONE
        }else{
            view?.findViewById<CheckBox>(R.id.rbCarNew)?.visibility = View.GONE
        }
        if (vehicleStatus == "CarUsed") {
            view?.findViewById<CheckBox>(R.id.rbCarUsed)?.visibility = View.VISIBLE
            view?.findViewById<RadioButton>(R.id.rbCar)?.visibility = View.VISIBLE
            view?.findViewById<RadioButton>(R.id.rbBike)?.visibility = View.GONE
        }else{
            view?.findViewById<CheckBox>(R.id.rbCarUsed)?.visibility = View.GONE
        }
        if (vehicleStatus == "BikeNew") {
            view?.findViewById<CheckBox>(R.id.rbBikeNew)?.visibility = View.VISIBLE
            view?.findViewById<RadioButton>(R.id.rbCar)?.visibility = View.GONE
            view?.findViewById<RadioButton>(R.id.rbBike)?.visibility = View.VISIBLE
        }else{
            view?.findViewById<CheckBox>(R.id.rbBikeNew)?.visibility = View.GONE
        }
        if (vehicleStatus == "BikeUsed") {
            view?.findViewById<CheckBox>(R.id.rbBikeUsed)?.visibility = View.VISIBLE
            view?.findViewById<RadioButton>(R.id.rbCar)?.visibility = View.GONE
            view?.findViewById<RadioButton>(R.id.rbBike)?.visibility = View.VISIBLE
        }else{
            view?.findViewById<CheckBox>(R.id.rbBikeUsed)?.visibility = View.GONE
        }
        if (vehicleStatus == "All" && vehicletype=="1") {
            view?.findViewById<CheckBox>(R.id.rbCarNew)?.visibility = View.VISIBLE
            view?.findViewById<CheckBox>(R.id.rbCarUsed)?.visibility = View.VISIBLE
            view?.findViewById<CheckBox>(R.id.rbBikeUsed)?.visibility = View.GONE
            view?.findViewById<CheckBox>(R.id.rbBikeNew)?.visibility = View.GONE
            view?.findViewById<RadioButton>(R.id.rbCar)?.visibility = View.VISIBLE
            view?.findViewById<RadioButton>(R.id.rbBike)?.visibility = View.VISIBLE
        }
        else if (vehicleStatus == "All" && vehicletype=="2") {
            view?.findViewById<CheckBox>(R.id.rbCarNew)?.visibility = View.GONE
            view?.findViewById<CheckBox>(R.id.rbCarUsed)?.visibility = View.GONE
            view?.findViewById<CheckBox>(R.id.rbBikeUsed)?.visibility = View.VISIBLE
            view?.findViewById<CheckBox>(R.id.rbBikeNew)?.visibility = View.VISIBLE
            view?.findViewById<RadioButton>(R.id.rbCar)?.visibility = View.VISIBLE
            view?.findViewById<RadioButton>(R.id.rbBike)?.visibility = View.VISIBLE
        }
    }

    /**
     * Agency and rolled map to origin codes "1" and "2". A click adds the code when the box is now
     * checked and removes one copy when it isn't.
     */
    private fun vehicleOrigin() {
        view?.findViewById<CheckBox>(R.id.tvAgency)?.setOnClickListener {
            if (!view?.findViewById<CheckBox>(R.id.tvAgency)!!.isChecked) {
                arrVehicleOrigin.remove(1.toString())
            } else {
                arrVehicleOrigin.add(1.toString())
            }
            callAPIVehicleCount()
        }

        view?.findViewById<CheckBox>(R.id.tvRolled)?.setOnClickListener {
            if (!view?.findViewById<CheckBox>(R.id.tvRolled)!!.isChecked) {
                arrVehicleOrigin.remove(2.toString())
            } else {
                arrVehicleOrigin.add(2.toString())
            }
            callAPIVehicleCount()
        }

    }

    /**
     * Must run before setupView if the first count is to carry the store id. The same data goes to
     * the store vehicle list after a search.
     */
    fun storeVehicleFilter(storeListData: GetStoreByIdData, vehiclestate: String) {
        this.storeListData = storeListData
        this.storeVehicleState=vehiclestate
    }

    /**
     * Fills the fields that the first setupView pass reads: the vehicle type, the status that
     * decides box visibility, the origin screen name and the action sent with counts.
     */
    fun setVehicleState(type: String, vehicleType: String, from: String, action: String) {
        this.vehicletype=vehicleType
        this.vehicleStatus = type
        this.fromFrag = from
        this.action = action
    }


    private fun initClick() {
        // Tapping the filter row acts as a tap on the filter button.
        view?.findViewById<LinearLayout>(R.id.lyFilter)?.setOnClickListener {
            view?.findViewById<Button>(R.id.btnFilter)?.performClick()
        }
        // The price fields get a NumberTextWatcher, and every request reads them through
        // trimCommaOfString. No listener here asks for a count when they change, so a budget
        // change reaches a count only when another control triggers one.
        view?.findViewById<EditText>(R.id.tvPriceMax)!!
            .addTextChangedListener(NumberTextWatcher(view?.findViewById<EditText>(R.id.tvPriceMax)!!))

        view?.findViewById<EditText>(R.id.tvPriceMin)!!
            .addTextChangedListener(NumberTextWatcher(view?.findViewById<EditText>(R.id.tvPriceMin)!!))

        // Checked-change listeners also fire when code changes the state, so the reset handler's
        // unchecking of these toggles sends counts. The click listeners used elsewhere fire only
        // on taps.
        view?.findViewById<CheckBox>(R.id.swCarCheck)
            ?.setOnCheckedChangeListener { compoundButton, _ ->
                carCheck = if (compoundButton.isChecked) "1" else ""
                callAPIVehicleCount()
            }

        view?.findViewById<CheckBox>(R.id.swSafeCheck)
            ?.setOnCheckedChangeListener { compoundButton, _ ->
                safeCheck = if (compoundButton.isChecked) "1" else ""
                callAPIVehicleCount()
            }

        // The search runs from FilterButtonClickListener, which is given this fragment.
        view?.findViewById<Button>(R.id.btnFilter)?.setOnClickListener(FilterButtonClickListener(this))
        view?.findViewById<ImageView>(R.id.cmdSafeCheckInfo)!!.setOnClickListener {
            val text = getString(R.string.safe_check_descript)
            val title  = getString(R.string.check_safe)
            openAlertDialog(text,title)
        }
        view?.findViewById<ImageView>(R.id.cmdCarCheckInfo1)!!.setOnClickListener {
            val text = getString(R.string.car_check_descript)
            val title  = getString(R.string.check_car)
            openAlertDialog(text,title)
        }
        // Closes the screen, clearing brand, line and their dependents before popping the back
        // stack.
        view?.findViewById<ImageView>(R.id.imgDownSlide)!!.setOnClickListener{
            clearBrandLinea()
            fragmentManager?.popBackStack()
        }

        // Switching to car clears brand, line and their dependents, shows the passenger row, and
        // reloads categories for type "1" before a new count.
        view?.findViewById<RadioButton>(R.id.rbCar)!!.setOnClickListener {
            vehicletype="1"
            clearBrandLinea()
            view?.findViewById<LinearLayout>(R.id.lyPassengers)!!.visibility=View.VISIBLE
            callApigetVehicalCategory(vehicletype,brandID,lineaID)
            callAPIVehicleCount()
        }

        // Switching to bike hides the divider and the passenger row. clearBrandLinea blanks the
        // passenger value, so bike counts send "" for it.
        view?.findViewById<RadioButton>(R.id.rbBike)!!.setOnClickListener {
            vehicletype="2"
            view?.findViewById<View>(R.id.view1)!!.visibility=View.GONE
            view?.findViewById<LinearLayout>(R.id.lyPassengers)!!.visibility=View.GONE
            clearBrandLinea()
            callApigetVehicalCategory(vehicletype,brandID,lineaID)
            callAPIVehicleCount()
        }

        // Resets every filter field and both year spinners, and forces the vehicle type and its
        // radio back to car ("1"). The else branch for bikes is never reached because vehicletype
        // is set just before the check; clearBrandLinea unchecks the bike state boxes.
        view?.findViewById<ImageView>(R.id.imgBtnCleanData)?.setOnClickListener {
            // The year lists run from 1900 to the current year on the device clock.
            val c: Calendar = Calendar.getInstance()
            val year: Int = c.get(Calendar.YEAR)
            vehicletype="1"
            view?.findViewById<RadioButton>(R.id.rbCar)?.isChecked=true
            if(vehicletype=="1") {

                view?.findViewById<CheckBox>(R.id.rbCarNew)!!.isChecked = false
                view?.findViewById<CheckBox>(R.id.rbCarUsed)!!.isChecked = false

            }
            else{
                view?.findViewById<CheckBox>(R.id.rbBikeNew)!!.isChecked = false
                view?.findViewById<CheckBox>(R.id.rbBikeUsed)!!.isChecked = false
            }

            // Both lists are cleared before being refilled, so repeated resets don't stack
            // duplicate years. clearBrandLinea resets min and max with the model years.
            toyears.clear()
            years.clear()
            toyears.add(getString(R.string.toyear))
            var l = 1900
            while (l <= year) {
                toyears.add(l.toString())
                l++
            }
            // Four-digit years sort the same way as strings and as numbers, so the newest year
            // comes first after this sort.
            toyears.sortDescending()
            // The listeners set in the main body of initClick stay on the spinners and handle the
            // selection callbacks that the new adapters cause.
            val adapter = CustomSpinnerAdapter(baseContext, toyears)
            view?.findViewById<AppCompatSpinner>(R.id.tvModelYearMax)!!.adapter = adapter


            years.add(getString(R.string.fromyear))
            var k = 1900
            while (k <= year) {
                years.add(k.toString())
                k++
            }
            years.sortDescending()
            val adapterFrom = CustomSpinnerAdapter(baseContext, years)
            view?.findViewById<AppCompatSpinner>(R.id.tvModelYearMin)!!.adapter = adapterFrom
            // The gear and origin lists are cleared here because their boxes are unchecked further
            // down without running their click handlers.
            arrVehicleGearType.clear()
            arrVehicleOrigin.clear()
            // Blanking the price fields leaves both budgets empty for the count at the end.
            view?.findViewById<EditText>(R.id.tvPriceMax)?.text?.clear()
            view?.findViewById<EditText>(R.id.tvPriceMin)?.text?.clear()
            fuelTypeText = ""
            origin = ""
            vehicleStateText = ""
            vehicleCategoryIdText = ""
            gearType = ""
            modelTo = ""
            minBudget = ""
            maxBudget = ""
            safeCheck = ""
            carCheck = ""
            vCategoryId = ""
            noOfPassenger = ""
            noOfCylinder=""
            modelFrom=""
            // Setting isChecked from code doesn't run the click listeners, so the code lists are
            // cleared directly rather than through the boxes.
            view?.findViewById<CheckBox>(R.id.rbGas)!!.isChecked = false
            view?.findViewById<CheckBox>(R.id.rbDiesel)!!.isChecked = false
            view?.findViewById<CheckBox>(R.id.rbElectric)!!.isChecked = false
            view?.findViewById<CheckBox>(R.id.rbHybrid)!!.isChecked = false
            view?.findViewById<CheckBox>(R.id.tvAgency)!!.isChecked = false
            view?.findViewById<CheckBox>(R.id.tvRolled)!!.isChecked = false
            view?.findViewById<CheckBox>(R.id.rbMechanic)!!.isChecked = false
            view?.findViewById<CheckBox>(R.id.rbAutomatic)!!.isChecked = false
            view?.findViewById<CheckBox>(R.id.swSafeCheck)!!.isChecked = false
            view?.findViewById<CheckBox>(R.id.swCarCheck)!!.isChecked = false
            // Only the labels are blanked. posArrCylinder and posArrPassenger keep their values,
            // so the next plus press steps on from the last position.
            view?.findViewById<TextView>(R.id.tvCylinder)!!.text = ""
            view?.findViewById<TextView>(R.id.tvPassenger)!!.text= ""
            // clearBrandLinea also empties arrVehicleState and arrVehicleCategoryId and unchecks
            // the state boxes. Those are not cleared directly in this handler.
            clearBrandLinea()

            arrFuelType.clear()
            // The passenger row comes back because the type has just been reset to car.
            view?.findViewById<LinearLayout>(R.id.lyPassengers)!!.visibility=View.VISIBLE



            // brandID and lineaID are empty after clearBrandLinea, so the category request goes by
            // type alone.
            callApigetVehicalCategory(vehicletype,brandID,lineaID)
            callAPIVehicleCount()

        }
        // Shows the loader and asks for the brand list for the current vehicle type.
        view?.findViewById<TextView>(R.id.tvMarca)!!.setOnClickListener {

            callBrandsApi()
        }
        // usertype "-1" gets the login prompt; any other user gets the notification dialog.
        view?.findViewById<Button>(R.id.btnNotifiCame)?.setOnClickListener {
           if(getUserData().usertype=="-1"){
               loginRequestDialog()

           }else{
               openNotificameDialog()
           }
        }



        // Asks for the lines of the current brandID; with no brand picked, the empty id is sent as
        // is.
        view?.findViewById<TextView>(R.id.tvLinea)!!.setOnClickListener {

            callLineaApi(brandID)

        }
        // Builds the "from year" list: the placeholder, then 1900 up to the current year, ordered
        // newest first by the sort.
        val c: Calendar = Calendar.getInstance()
        val year: Int = c.get(Calendar.YEAR)
        years.add(getString(R.string.fromyear))
        var k = 1900
        while (k <= year) {
            years.add(k.toString())
            k++
        }
        years.sortDescending()
        val adapterFrom = CustomSpinnerAdapter(baseContext, years)
        view?.findViewById<AppCompatSpinner>(R.id.tvModelYearMin)!!.adapter = adapterFrom
        view?.findViewById<AppCompatSpinner>(R.id.tvModelYearMin)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                var count = 0
                override fun onNothingSelected(p0: AdapterView<*>?) {
                    println("Nothing Selected")
                }

                override fun onItemSelected(
                    p0: AdapterView<*>?, p1: View?, position: Int, p3: Long
                ) {
                    // The first selection callback, fired when the adapter is attached, only
                    // blanks the "from year" placeholder and applies no filter. Later, a blank
                    // entry at position 0 is ignored. Example: choosing 2015 while max is 2010
                    // resets the spinner to position 0 and shows a toast; modelFrom keeps its old
                    // value and min goes back to it.
                    if (years[0] == getString(R.string.fromyear)) {
                        years[0] = ""
                    } else if (years[position] != "") {
                        // Every entry except the blanked head is a year string, so toInt gets
                        // digits here.
                        min = years[position].toInt()
                        // max == 0 means no "to year" is in force, so any "from year" is
                        // accepted.
                        if (max != 0) {
                            if (max!! < min!!) {
                                years[0] = getString(R.string.fromyear)
                                min = modelFrom.toIntOrNull() ?: 0

                                view?.findViewById<AppCompatSpinner>(R.id.tvModelYearMin)
                                    ?.setSelection(0, false)
                                IroidAppHelper.showToast(baseContext,"Por favor seleccione un año válido.")
                            } else {
                                // The accepted year is kept as text, and min already holds its
                                // number for the later "to year" check.
                                modelFrom = years[position]
                                callAPIVehicleCount()
                            }
                        } else{
                            modelFrom = years[position]
                            callAPIVehicleCount()
                        }
                    }
                }
            }

        // Builds the "to year" list the same way as the "from year" list, with its own
        // placeholder.
        toyears.add(getString(R.string.toyear))
        var l = 1900
        while (l <= year) {
            toyears.add(l.toString())
            l++
        }
        toyears.sortDescending()
        val adapter = CustomSpinnerAdapter(baseContext, toyears)
        view?.findViewById<AppCompatSpinner>(R.id.tvModelYearMax)!!.adapter = adapter
        view?.findViewById<AppCompatSpinner>(R.id.tvModelYearMax)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(p0: AdapterView<*>?) {
                    println("Nothing Selected")
                }

                override fun onItemSelected(
                    p0: AdapterView<*>?, p1: View?, position: Int, p3: Long
                ) {
                    // Follows the same first-callback rule as the "from year" spinner: the
                    // placeholder is blanked and no filter is applied.
                    if (toyears[0] == getString(R.string.toyear)) {
                        toyears[0] = ""
                    } else if (toyears[position] != "") {
                        max = toyears[position].toInt()
                        // Rejects a "to year" earlier than the chosen "from year". Equal years are
                        // allowed. A rejected year puts max back to the "to year" in force.
                        if (max!! < min!!) {
                            // Example: with min 2010, a pick of 2008 fails. max falls back to 0 if
                            // modelTo is "", or to 2012 if modelTo is "2012", and the spinner
                            // moves back to its head.
                            toyears[0] = getString(R.string.toyear)
                            max = modelTo.toIntOrNull() ?: 0

                            view?.findViewById<AppCompatSpinner>(R.id.tvModelYearMax)!!
                                .setSelection(0, false)

                            IroidAppHelper.showToast(baseContext,"Por favor seleccione un año válido.")
                        } else {
                            modelTo = toyears[position]
                            callAPIVehicleCount()
                        }
                    }
                }
            }
    }

    /**
     * Opens a full-width, content-high, centred dialog where the user names the current filter
     * before it is saved.
     */
    private fun openNotificameDialog() {
        val dialog = createDialog(R.layout.dialog_notificame_alert)
        dialog.setCancelable(true)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window?.attributes)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        dialog.window?.attributes = layoutParams
        dialog.findViewById<ImageView>(R.id.close_alert)!!.setOnClickListener(
            NotificameDialogDismissListener(dialog))

            // Save needs a non-empty title. With one, the dialog closes and the filter is sent
            // under that title; without one, a toast shows and the dialog stays open.
            dialog.findViewById<Button>(R.id.btn_save)!!.setOnClickListener {
                minBudget = IroidAppHelper.trimCommaOfString(view?.findViewById<EditText>(R.id.tvPriceMin)?.text.toString())
                maxBudget = IroidAppHelper.trimCommaOfString(view?.findViewById<EditText>(R.id.tvPriceMax)?.text.toString())
                if(isStringValid(dialog.findViewById<EditText>(R.id.tvTitle)!!.text.toString())){
                    dialog.dismiss()
                    callApiAddFilter(dialog.findViewById<EditText>(R.id.tvTitle)!!.text.toString())
                }else{
                    IroidAppHelper.showToast(baseContext,"Por favor, introduzca el título.")
                }
            }
            dialog.show()
        }

/**
 * Shows a title and message in a dialog sized to 90% of the screen width and 40% of its height,
 * for example 972 by 960 pixels on a 1080 by 2400 display.
 */
private fun openAlertDialog(text: String, title: String) {
        val dialog = createDialog(R.layout.custum_termscondition_dialogue)
        dialog.setCancelable(true)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window?.attributes)
        layoutParams.width = (baseContext!!.resources.displayMetrics.widthPixels * 0.9).toInt()
        layoutParams.height = (baseContext!!.resources.displayMetrics.heightPixels * 0.4).toInt()
        layoutParams.gravity = Gravity.CENTER
        dialog.window?.setLayout( (baseContext!!.resources.displayMetrics.widthPixels * 0.9).toInt(),  (baseContext!!.resources.displayMetrics.heightPixels * 0.4).toInt())
        dialog.findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
        dialog.findViewById<TextView>(R.id.tv_title)?.text = title
        dialog.findViewById<ImageView>(R.id.close_alert)!!.setOnClickListener(
            AlertDialogDismissListener(dialog))
        // The accept button is hidden, so the close icon or a cancel dismisses the dialog, since
        // it is cancelable.
        dialog.findViewById<Button>(R.id.btn_accept)!!.visibility = View.GONE
        dialog.findViewById<TextView>(R.id.tv_message)!!.text = text
        dialog.show()
    }

    /**
     * Saves the filter under a title. Here the lists are joined with ", " and the spaces are kept,
     * unlike in callAPIVehicleCount, so ["1", "2"] becomes "1, 2". origin and gearType are written
     * back into their fields.
     */
    private fun callApiAddFilter(title:String){
        val vehicleState: String = arrVehicleState.toString()
            .replace("[", "")
            .replace("]", "")
       val vehicleCategoryId: String = arrVehicleCategoryId.toString()
            .replace("[", "")
            .replace("]", "")
        val fuelType: String = arrFuelType.toString()
            .replace("[", "")
            .replace("]", "")
         origin = arrVehicleOrigin.toString()
            .replace("[", "")
            .replace("]", "")
         gearType = arrVehicleGearType.toString()
            .replace("[", "")
            .replace("]", "")
        // Budgets are read from the fields again so the saved filter matches what is typed now.
        minBudget = IroidAppHelper.trimCommaOfString(view?.findViewById<EditText>(R.id.tvPriceMin)!!.text.toString())
        maxBudget = IroidAppHelper.trimCommaOfString(view?.findViewById<EditText>(R.id.tvPriceMax)!!.text.toString())
        val request = AddUserFilterRequest()
        request.userId=getUserData().userId
        request.brandId=brandID
        request.title=title
        request.vehicleType=vehicletype
        request.lineId=lineaID
        request.vehicleCategoryId=vehicleCategoryId
        request.vehicleState=vehicleState
        request.fuelType=fuelType
        request.modelFrom=modelFrom
        request.modelTo=modelTo
        request.origin=origin
        request.minimumBudget=minBudget
        request.maximumBudget=maxBudget
        request.gearType=gearType
        request.cylinders=noOfCylinder
        request.passenger=noOfPassenger
        request.safeCheck=safeCheck
        request.carCheck=carCheck
        Log.e("AddUserFiltter",Gson().toJson(request,AddUserFilterRequest::class.java))
        // The save runs on an IO coroutine, and nothing here waits for it to finish.
        CoroutineScope(Dispatchers.IO).launch {
            callApiAddFilter(request)
        }
    }
    private fun vehicleState() {
        // New and used map to state codes "1" and "2". Car and bike boxes share the same codes.
        // Changing the state clears the cylinder and passenger values and labels, but the
        // used-bike box does not clear them.
        view?.findViewById<CheckBox>(R.id.rbCarNew)?.setOnClickListener {
            // Both new boxes share code "1" and both used boxes share "2". Each check appends a
            // copy and each uncheck removes one, and the radio handlers empty the list through
            // clearBrandLinea when the type changes.
            if (!view?.findViewById<CheckBox>(R.id.rbCarNew)!!.isChecked) {
                arrVehicleState.remove(1.toString())
            } else {
                arrVehicleState.add(1.toString())
            }
            noOfPassenger=""
            noOfCylinder=""
            view?.findViewById<TextView>(R.id.tvCylinder)?.text = ""
            view?.findViewById<TextView>(R.id.tvPassenger)?.text = ""
            callAPIVehicleCount()
        }
        view?.findViewById<CheckBox>(R.id.rbBikeNew)?.setOnClickListener {
            if (!view?.findViewById<CheckBox>(R.id.rbBikeNew)!!.isChecked) {
                arrVehicleState.remove(1.toString())
            } else {
                arrVehicleState.add(1.toString())
            }
            noOfPassenger=""
            noOfCylinder=""
            view?.findViewById<TextView>(R.id.tvCylinder)?.text = ""
            view?.findViewById<TextView>(R.id.tvPassenger)?.text = ""
            callAPIVehicleCount()
        }
        view?.findViewById<CheckBox>(R.id.rbCarUsed)?.setOnClickListener {
            if (!view?.findViewById<CheckBox>(R.id.rbCarUsed)!!.isChecked) {
                arrVehicleState.remove(2.toString())
            } else {
                arrVehicleState.add(2.toString())
            }
            noOfPassenger=""
            noOfCylinder=""
            view?.findViewById<TextView>(R.id.tvCylinder)?.text = ""
            view?.findViewById<TextView>(R.id.tvPassenger)?.text = ""
            callAPIVehicleCount()
        }
        view?.findViewById<CheckBox>(R.id.rbBikeUsed)?.setOnClickListener {
            if (!view?.findViewById<CheckBox>(R.id.rbBikeUsed)!!.isChecked) {
                arrVehicleState.remove(2.toString())
            } else {
                arrVehicleState.add(2.toString())
            }
            callAPIVehicleCount()
        }

    }

    /**
     * Fuel codes are 1 to 4 in the order gas, diesel, electric, hybrid. Any fuel change clears the
     * cylinder and passenger values and their labels.
     */
    private fun vehicleFuelType() {

        view?.findViewById<CheckBox>(R.id.rbGas)?.setOnClickListener {
            if (!view?.findViewById<CheckBox>(R.id.rbGas)!!.isChecked) {
                arrFuelType.remove(1.toString())
            } else {
                arrFuelType.add(1.toString())
            }
            noOfCylinder=""
            noOfPassenger=""
            view?.findViewById<TextView>(R.id.tvCylinder)?.text = ""
            view?.findViewById<TextView>(R.id.tvPassenger)?.text = ""
            callAPIVehicleCount()
        }
        view?.findViewById<CheckBox>(R.id.rbDiesel)?.setOnClickListener {
            if (!view?.findViewById<CheckBox>(R.id.rbDiesel)!!.isChecked) {
                arrFuelType.remove(2.toString())
            } else {
                arrFuelType.add(2.toString())
            }
            noOfCylinder=""
            noOfPassenger=""
            view?.findViewById<TextView>(R.id.tvCylinder)?.text = ""
            view?.findViewById<TextView>(R.id.tvPassenger)?.text = ""
            callAPIVehicleCount()
        }
        view?.findViewById<CheckBox>(R.id.rbElectric)?.setOnClickListener {
            if (!view?.findViewById<CheckBox>(R.id.rbElectric)!!.isChecked) {
                arrFuelType.remove(3.toString())
            } else {
                arrFuelType.add(3.toString())
            }
            noOfCylinder=""
            noOfPassenger=""
            view?.findViewById<TextView>(R.id.tvCylinder)?.text = ""
            view?.findViewById<TextView>(R.id.tvPassenger)?.text = ""
            callAPIVehicleCount()
        }
        view?.findViewById<CheckBox>(R.id.rbHybrid)?.setOnClickListener {
            if (!view?.findViewById<CheckBox>(R.id.rbHybrid)!!.isChecked) {
                arrFuelType.remove(4.toString())
            } else {
                arrFuelType.add(4.toString())
            }
            noOfCylinder=""
            noOfPassenger=""
            view?.findViewById<TextView>(R.id.tvCylinder)?.text = ""
            view?.findViewById<TextView>(R.id.tvPassenger)?.text = ""
            callAPIVehicleCount()
        }

    }

    /**
     * Clears brand and line, and every value that depends on them: cylinders, passengers, model
     * years and their bounds, state list and category list, and the labels, spinners and state
     * boxes that show them. It must run after the view exists, because the labels are looked up
     * with !!.
     */
    private fun clearBrandLinea() {
        brandID=""
        lineaID=""
        noOfCylinder=""
        noOfPassenger=""
        view?.findViewById<TextView>(R.id.tvCylinder)?.text = ""
        view?.findViewById<TextView>(R.id.tvPassenger)?.text = ""
        fuelTypeText=""
        modelTo=""
        modelFrom=""
        // With both bounds at zero, the next spinner picks pass their checks until a year is
        // accepted again.
        min=0
        max=0
        // Moves both spinners back to their head entry without animation.
        view?.findViewById<AppCompatSpinner>(R.id.tvModelYearMin)?.setSelection(0, false)
        view?.findViewById<AppCompatSpinner>(R.id.tvModelYearMax)?.setSelection(0, false)
        vehicleCategoryId=""
        // Both labels go back to their placeholder strings.
        view?.findViewById<TextView>(R.id.tvMarca)!!.setText(R.string.marcas)
        view?.findViewById<TextView>(R.id.tvLinea)!!.setText(R.string.lineas)
        // The state list and all four state boxes are cleared together so they stay in agreement.
        arrVehicleState.clear()
        view?.findViewById<CheckBox>(R.id.rbCarNew)?.isChecked = false
        view?.findViewById<CheckBox>(R.id.rbCarUsed)?.isChecked = false
        view?.findViewById<CheckBox>(R.id.rbBikeNew)?.isChecked = false
        view?.findViewById<CheckBox>(R.id.rbBikeUsed)?.isChecked = false
        arrVehicleCategoryId.clear()
    }

    /**
     * Mechanic and automatic map to gear codes "1" and "2". A code is added on check and removed
     * on uncheck, and each change asks for a new count.
     */
    private fun vehicleTransmision() {
        view?.findViewById<CheckBox>(R.id.rbMechanic)?.setOnClickListener {
            if (!view?.findViewById<CheckBox>(R.id.rbMechanic)!!.isChecked) {
                arrVehicleGearType.remove(1.toString())
            } else {
                arrVehicleGearType.add(1.toString())
            }
            callAPIVehicleCount()
        }
        view?.findViewById<CheckBox>(R.id.rbAutomatic)?.setOnClickListener {
            if (!view?.findViewById<CheckBox>(R.id.rbAutomatic)!!.isChecked) {
                arrVehicleGearType.remove(2.toString())
            } else {
                arrVehicleGearType.add(2.toString())
            }
            callAPIVehicleCount()
        }
    }


    /**
     * Builds the search request for the screen that fromFrag names and opens that screen with the
     * filter. Lists are joined with ", " and the spaces are kept, so ["1", "2"] becomes "1, 2".
     */
    fun callApiFilterVehicle(action: String, isFilter: String) {
        minBudget = IroidAppHelper.trimCommaOfString(view?.findViewById<EditText>(R.id.tvPriceMin)!!.text.toString())
        maxBudget = IroidAppHelper.trimCommaOfString(view?.findViewById<EditText>(R.id.tvPriceMax)!!.text.toString())
        vehicleStateText = arrVehicleState.toString()
            .replace("[", "")
            .replace("]", "")
        vehicleCategoryIdText = arrVehicleCategoryId.toString()
            .replace("[", "")
            .replace("]", "")
        fuelTypeText  = arrFuelType.toString()
            .replace("[", "")
            .replace("]", "")
        origin  = arrVehicleOrigin.toString()
            .replace("[", "")
            .replace("]", "")
        gearType  = arrVehicleGearType.toString()
            .replace("[", "")
            .replace("]", "")
        Log.e("vehiclestate",vehicleStateText)


        // With no connection it stops here, after the budget and text fields have already been
        // refreshed.
        if (!isInternetConnected()) {
            return
        }
        // Main vehicle list: FragGetVehicleMain gets the filter object with the state text, the
        // type, the flag "1", the action, "All" and the filter title.
        if (fromFrag == "GetVehicleMain") {
            val request = GetVehiclesRequest()
            request.userId= getUserData().userId
            request.action = action
            request.isFilter = isFilter
            request.vehicleState=vehicleStateText
            request.vehicleType = vehicletype
            request.filter = Filter()
            request.filter.brandId=brandID
            request.filter.lineId=lineaID
            request.filter.origin=""
            request.filter.minimumBudget = minBudget
            request.filter.maximumBudget=maxBudget
            request.filter.fuelType=fuelTypeText
            request.filter.gearType=gearType
            request.filter.modelFrom=modelFrom
            request.filter.modelTo=modelTo
            request.filter.vehicleCategoryId=vehicleCategoryIdText
            request.filter.origin=origin
            request.filter.carCheck=carCheck
            request.filter.safeCheck=safeCheck
            request.filter.cylinders=noOfCylinder
            request.filter.passenger=noOfPassenger
            request.filter.vehicleType = vehicletype
            Log.e("Offers",Gson().toJson(request))
            Log.e("vehiclestateMain",vehicleStateText)
            Log.e("VehicleType",vehicletype)
            val fragment=FragGetVehicleMain()
            fragment.setGetVehicleData(vehicleStateText,vehicletype,"1",action,"All",getString(R.string.filter))
            fragment.setFilterData(request.filter)
            addFragment(fragment, true, "", true)

        }else if(fromFrag == "GetOffer"){
            // Offers: the first page of 50 from offset 0. FragGetOffers gets isFilter, the state
            // text and the type along with the filter.
            val request = GetOffersRequest()
            request.userId= getUserData().userId
            request.isFilter = isFilter
            request.limit = "50"
            request.offset = "0"
            request.filter = GetOffersFilter()
            request.filter.brandId=brandID
            request.filter.carCheck=carCheck
            request.filter.cylinders=noOfCylinder
            request.filter.fuelType=fuelTypeText
            request.filter.lineId=lineaID
            request.filter.gearType=gearType
            request.filter.maximumBudget=maxBudget
            request.filter.minimumBudget = minBudget
            request.filter.modelFrom=modelFrom
            request.filter.modelTo=modelTo
            request.filter.passenger=noOfPassenger
            request.filter.safeCheck=safeCheck
            request.filter.origin=origin
            request.filter.vehicleCategoryId=vehicleCategoryIdText
            request.filter.vehicleState=vehicleStateText
            request.filter.vehicleType = vehicletype
            Log.e("vehiclestateoffers",vehicleStateText)
            Log.e("Offers",Gson().toJson(request))
            val fragment=FragGetOffers()
            fragment.setGetVehicleData(isFilter,vehicleStateText,vehicletype)
            fragment.setFilterData(request.filter)
            addFragment(fragment, true, "", true)
        }else if(fromFrag == "GetStoreVehicles"){
            // Store vehicles: the action is fixed at "-1" and the store id comes from
            // storeListData, so storeVehicleFilter must have run. This branch fills the filter
            // object the request starts with and doesn't assign a new one.
            val request = GetStoreVehiclesRequest()
            request.userId= getUserData().userId
            request.action="-1"
            request.storeId=storeListData.storeId
            request.isFilter = isFilter
            request.limit = "50"
            request.offset = "0"
                request.filter.brandId=brandID
                request.filter.carCheck=carCheck
                request.filter.lineId=lineaID
                request.filter.origin=origin
                request.filter.minimumBudget = minBudget
                request.filter.maximumBudget=maxBudget
                request.filter.fuelType=fuelTypeText
                request.filter.gearType=gearType
                request.filter.vehicleCategoryId=vehicleCategoryIdText
                request.filter.safeCheck=safeCheck
                request.filter.cylinders=noOfCylinder
                request.filter.passenger=noOfPassenger
                request.filter.modelTo=modelTo
                request.filter.modelFrom=modelFrom
            // FragStoreVehicleList gets the store id, the stores data, the flag "1" and
            // storeVehicleState along with the filter.
            val fraglist= FragStoreVehicleList()
            fraglist.setData(storeListData.storeId,storeListData.stores,"1",storeVehicleState)
            fraglist.setFilterData(request.filter)
            addFragment(fraglist,false,"",true)
        }

    }

    /**
     * Checks the budgets, brand, cylinders and passengers in that order and stops at the first
     * empty one, with a toast that names it.
     */
    private fun isFilterValid(): Boolean {
        if (!isStringValid(minBudget)) {
            IroidAppHelper.showToast(baseContext, "please check MiniMum Budget can't be empty")
            return false
        } else if (!isStringValid(maxBudget)) {
            IroidAppHelper.showToast(baseContext, "please check MaxiMun Budget can't be empty")
            return false
        } else if (!isStringValid(brandID)) {
            IroidAppHelper.showToast(baseContext, "please select the brand id ")
            return false
        } else if (!isStringValid(noOfCylinder)) {
            IroidAppHelper.showToast(baseContext, "please add the Cilindros ")
            return false
        } else if (!isStringValid(noOfPassenger)) {
            IroidAppHelper.showToast(baseContext, "please add the Pasajeros ")
            return false
        }
        return true
    }



    /**
     * The loader is shown here. callBrandsApi(request) closes it and opens the brand dialog.
     */
    private fun callBrandsApi() {
        showIroidLoader()
        // Brands are requested for the vehicle type currently selected.
        val request = GetBrandsRequest()
        request.userId = getUserData().userId
        request.vehicleType = vehicletype
        CoroutineScope(Dispatchers.IO).launch {
            callBrandsApi(request)
        }
    }

    /**
     * Loads categories for a type and adds brand and line only when they aren't empty. Example:
     * type "1", brand "12" and line "" set brandId and leave lineId at the request's default.
     */
    private fun callApigetVehicalCategory(type:String,brandID:String,lineaID:String){
        showIroidLoader()
        val request = GetVehicleCategoryRequest()
        request.userId = getUserData().userId
        request.vehicleType = type
        if(brandID!=""){
            request.brandId = brandID

        }
        if(lineaID!=""){
            request.lineId = lineaID
        }
        CoroutineScope(Dispatchers.IO).launch {
            // The request needs a context: if baseContext is null when the coroutine runs, no call
            // is made.
            baseContext?.let { callApigetVehicalCategory(it, request) }
        }

    }

    /**
     * Builds the brand picker over arrDialogBrand as a vertical list titled "MARCAS".
     */
    override fun openDialogBrand() {
        val dialog = createDialog(R.layout.item_listdata)
        dialog.setCancelable(true)
        val layoutManager = LinearLayoutManager(baseContext, RecyclerView.VERTICAL, false)
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.layoutManager = layoutManager
        dialog.findViewById<TextView>(R.id.tvDialogtitle)!!.text = "MARCAS"
        adapterBrandDialogList =
            AdapterBrandDialogItemList(arrDialogBrand) {
                // Picking a brand reveals the line label with no text, shows the brand name and
                // closes the dialog.
                view?.findViewById<TextView>(R.id.tvLinea)!!.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tvMarca)!!.text = it.name
                view?.findViewById<TextView>(R.id.tvLinea)!!.text = ""
                dialog.dismiss()
                // The brand is picked, and the line and categories of an earlier brand are cleared
                // with their labels, as are cylinders and passengers.
                brandID = it.brandId
                lineaID = ""
                arrVehicleCategoryId.clear()
                noOfCylinder=""
                noOfPassenger=""
                view?.findViewById<TextView>(R.id.tvCylinder)?.text = ""
                view?.findViewById<TextView>(R.id.tvPassenger)?.text = ""
                // Categories and the count are refreshed for the new brand, with no line.
                callApigetVehicalCategory(vehicletype,brandID,lineaID)
                callAPIVehicleCount()
            }
        dialog.findViewById<TextView>(R.id.cancleDialog)!!.setOnClickListener(
            BrandDialogDismissListener(dialog))
        // The adapter is created before it is set on the list, and adapterBrandDialogItemList
        // reports it from then on.
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.adapter = adapterBrandDialogList
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)
            ?.addItemDecoration(SpacesItemDecoration(15))

        // The paging listener reads isLastPage and isLoading from this fragment, and the line
        // dialog uses the same pair.
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.addOnScrollListener(object :
            PaginationScrollListener(layoutManager) {
            override fun loadMoreItems() {
            }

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
     * Shows the loader and requests the lines of the given brand for the current type on an IO
     * coroutine.
     */
    private fun callLineaApi(brandId: String) {
        showIroidLoader()
        val request = GetLineaRequest()
        request.userId = getUserData().userId
        request.vehicleType = vehicletype
        request.brandId = brandId
        CoroutineScope(Dispatchers.IO).launch {
            callLineaApi(request)
        }
    }

    /**
     * Builds the line picker over arrDialogLinea, titled "LINEAS". A pick keeps the brand, sets
     * lineaID, and then reloads categories and the count for brand and line together.
     */
    override fun openDialogLinea() {
        val dialog = createDialog(R.layout.item_listdata)
        dialog.setCancelable(true)
        val layoutManager = LinearLayoutManager(baseContext, RecyclerView.VERTICAL, false)
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.layoutManager = layoutManager
        adapterLineaDialogList = AdapterLineaDialogItemList(arrDialogLinea) {
            view?.findViewById<TextView>(R.id.tvLinea)!!.text = it.name
            dialog.dismiss()
            lineaID = it.lineId
            // The categories are reloaded for the line, so the earlier picks are cleared.
            arrVehicleCategoryId.clear()
            noOfCylinder=""
            noOfPassenger=""
            view?.findViewById<TextView>(R.id.tvCylinder)?.text = ""
            view?.findViewById<TextView>(R.id.tvPassenger)?.text = ""
            callApigetVehicalCategory(vehicletype,brandID,lineaID)
            callAPIVehicleCount()
        }
        dialog.findViewById<TextView>(R.id.tvDialogtitle)!!.text = "LINEAS"
        dialog.findViewById<TextView>(R.id.cancleDialog)!!.setOnClickListener(
            LineaDialogDismissListener(dialog))
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.adapter = adapterLineaDialogList
        // Items in this list are spaced 8 apart, against 15 in the brand dialog.
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.addItemDecoration(
            SpacesItemDecoration(8))

        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.addOnScrollListener(object :
            PaginationScrollListener(layoutManager) {
            override fun loadMoreItems() {
            }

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
     * Reads the typed budgets without commas, as the search does, and rebuilds every multi-select
     * list into a comma-joined string with spaces stripped, then sends the whole current filter
     * for a count. Example: arrFuelType ["1", "3"] prints as "[1, 3]" and becomes "1,3". An empty
     * list becomes "". It runs on every toggle, stepper press and dialog pick, and each call starts
     * its own IO coroutine, so several count requests can be in flight at once.
     */
    fun callAPIVehicleCount() {
        minBudget = IroidAppHelper.trimCommaOfString(view?.findViewById<EditText>(R.id.tvPriceMin)!!.text.toString())
        maxBudget = IroidAppHelper.trimCommaOfString(view?.findViewById<EditText>(R.id.tvPriceMax)!!.text.toString())
        vehicleStateText  = arrVehicleState.toString()
            .replace("[", "")
            .replace("]", "").replace(" ", "")
       fuelTypeText  = arrFuelType.toString()
            .replace("[", "").replace(" ", "").replace("]", "").replace(" ", "")
        origin  = arrVehicleOrigin.toString()
            .replace("[", "")
            .replace("]", "").replace(" ", "")
        gearType  = arrVehicleGearType.toString()
            .replace("[", "")
            .replace("]", "").replace(" ", "")
        vehicleCategoryId  = arrVehicleCategoryId.toString()
            .replace("[", "")
            .replace("]", "").replace(" ", "")
        val request = GetFilterVehicleCountRequest()
        // The filter object comes from the request itself and is filled in place before the
        // request is sent.
        val filter  = request.filter
        request.userId=getUserData().userId
        request.action=action
        // A store id is sent only when storeVehicleFilter has supplied one; otherwise the field is
        // set to "".
        if(storeListData.storeId.length>0){
            request.storeId=storeListData.storeId
        }else{
            request.storeId=""
        }
        filter.vehicleType = vehicletype
        filter.vehicleState = vehicleStateText
        filter.brandId = brandID
        filter.lineId = lineaID
        filter.vehicleCategoryId = vehicleCategoryId
        filter.fuelType = fuelTypeText
        filter.modelFrom = modelFrom
        filter.modelTo = modelTo
        filter.origin = origin
        filter.minimumBudget=minBudget
        filter.maximumBudget=maxBudget
        filter.gearType=gearType
        filter.passenger=noOfPassenger
        filter.cylinders=noOfCylinder
        filter.carCheck=carCheck
        filter.safeCheck=safeCheck

        Log.e("filter",Gson().toJson(filter))
        Log.e("Count",Gson().toJson(request))
        // Each call creates its own CoroutineScope on the IO dispatcher, which isn't bound to the
        // fragment's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            callAPIVehicleCount(request)
        }

    }

    override fun getResourceLayout(): Int = R.layout.frag_filter
    /**
     * The year lists are shared by the spinner adapters, their listeners and the reset handler.
     * The listeners treat index 0 as the placeholder: they blank it on the first selection
     * callback and put it back when a pick is rejected.
     */
    val toyears:ArrayList<String> = ArrayList<String>()
    val years:ArrayList<String> = ArrayList<String>()
}
