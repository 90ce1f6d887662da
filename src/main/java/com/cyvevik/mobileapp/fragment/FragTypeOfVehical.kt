/*
 * Lets the user pick car or bike and then a vehicle category from a server-supplied list, before
 * moving on to the add-vehicle screen. Each type choice starts a background request. On success
 * the results replace the contents of a shared list that backs a four-column grid. Tapping a grid
 * tile records the category's name and highlight image and passes them straight to a
 * FragAddVehical instance this fragment keeps for its whole life. The accept button then passes
 * the type to that same instance and shows it. setupView starts the fetch before initRcv builds
 * the adapter, so the results reach the grid through the list the adapter is later built on.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import android.widget.Button
import android.widget.RadioButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActMain
import com.cyvevik.mobileapp.adapter.AdapterGetVehicalcategoty
import com.cyvevik.mobileapp.model.GetVehicleCategoryRequest
import com.cyvevik.mobileapp.model.VehiclecategoryData
import com.cyvevik.mobileapp.webapi.WebAPIClient
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fragment for selecting the type of vehicle (car / bike) and vehicle category.
 */
class FragTypeOfVehical : FragBase() {

    // -----------------------------------------------------------------------
    // Properties
    // -----------------------------------------------------------------------

    private var arrVehiclecategoryData : ArrayList<VehiclecategoryData>    = ArrayList()
    private var adapterVehicalcategoty : AdapterGetVehicalcategoty?         = null

    /**
     * Sent as vehicleType in the category request and handed to fragAddVehicle.setData on accept.
     */
    private var v_type   = "1"    // "1" = car, "2" = bike
    /**
     * An empty value means no category has been chosen for the current type; each type switch
     * clears it.
     */
    private var vImageName      = ""
    /**
     * Starts at "1" and is never cleared, so the accept check depends on vImageName until a tile
     * is tapped.
     */
    private var vImage          = "1"
    /**
     * A single instance, so the setVehicle calls from grid taps and the later setData call all
     * reach the fragment that is finally added.
     */
    private val fragAddVehicle  = FragAddVehical()

    // -----------------------------------------------------------------------
    // FragBase overrides
    // -----------------------------------------------------------------------

    override fun getResourceLayout(): Int = R.layout.frag_typeof_vehical

    override fun setupView() {
        (activity as ActMain).setSettingVisisblity(false)
        (activity as ActMain).setTitle("Publicando")
        // Runs with the default "1", so the car categories load on first display.
        callApigetVehicalCategory(v_type)
        switchVehicleType()
        initRcv()
        initClick()
    }

    // -----------------------------------------------------------------------
    // UI setup
    // -----------------------------------------------------------------------

    private fun initClick() {
        view!!.findViewById<Button>(R.id.btnAccept)
            .setOnClickListener {
                // For example, after switching from car to bike vImageName is "" again, so the
                // dialog shows until a bike tile is tapped.
                if (vImageName != "" && vImage != "") {
                    fragAddVehicle.setData(v_type)
                    addFragment(fragAddVehicle, true, "FragAddVehical", true)
                } else {
                    alertDialog(getString(R.string.app_name), getString(R.string.select_type), false, true)
                }
            }
    }

    private fun switchVehicleType() {
        // Restore last selected type
        if (v_type == "1") {
            view!!.findViewById<RadioButton>(R.id.rbTypeCar).isChecked = true
        } else if (v_type == "2") {
            view!!.findViewById<RadioButton>(R.id.rbTypeBike).isChecked = true
        }

        // Each radio tap overwrites v_type, drops the category picked for the old type and
        // refetches the category list for the new one.
        view!!.findViewById<RadioButton>(R.id.rbTypeCar).setOnClickListener {
            v_type = "1"
            vImageName = ""
            callApigetVehicalCategory(v_type)
        }

        view!!.findViewById<RadioButton>(R.id.rbTypeBike).setOnClickListener {
            v_type = "2"
            vImageName = ""
            callApigetVehicalCategory(v_type)
        }
    }

    // -----------------------------------------------------------------------
    // API call — vehicle categories by type
    // -----------------------------------------------------------------------

    private fun callApigetVehicalCategory(type: String) {
        // Every exit path below closes this loader, except when data is null on a
        // success flag.
        showIroidLoader()
        // Pairs the stored user's id with the requested type.
        val getVehicleCategoryRequest = GetVehicleCategoryRequest(
            userId          = getUserData().userId,
            vehicleType     = type
        )
        CoroutineScope(Dispatchers.IO).launch {
            // Only builds the deferred call here; the await happens inside the try, so a network
            // error lands in the catch.
            val vehicalCategory       = WebAPIClient.getInstance(activity?.baseContext!!).vehicalCategory(getVehicleCategoryRequest)
            withContext(Dispatchers.Default) {
                try {
                    val vehicalCategoryResponse = vehicalCategory.await()
                    if (vehicalCategoryResponse.isSuccessful) {
                        // A missing body gives a null flag, which does not match "true", so it
                        // takes the error branch.
                        if (vehicalCategoryResponse.body()?.flag.equals("true", ignoreCase = true)) {
                            Log.d("vehicalCategoryResponse", vehicalCategoryResponse.body().toString())
                            // The shared list and adapter are changed on the UI thread, the thread
                            // the grid reads them from.
                            activity?.runOnUiThread {
                                vehicalCategoryResponse.body()?.data?.apply {
                                    // Clearing and refilling keeps the same list object that the
                                    // adapter was built with, so the grid sees the new items.
                                    arrVehiclecategoryData.clear()
                                    arrVehiclecategoryData.addAll(this)
                                    adapterVehicalcategoty?.notifyDataSetChanged()
                                    // Each successful fetch overwrites the stored JSON copy of the
                                    // latest category list.
                                    Prefs.putString("GET_VEHICLE_CATEGORY", Gson().toJson(vehicalCategoryResponse.body()!!.data))
                                    closeIroidLoader()
                                }
                            }
                        } else {
                            closeIroidLoader()
                            Log.e("Error", vehicalCategoryResponse.body().toString())
                        }
                    } else {
                        closeIroidLoader()
                        Log.e("Result", "Fail")
                    }
                } catch (e: Exception) {
                    closeIroidLoader()
                    Log.e("Error", e.message.toString())
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // Vehicle RecyclerView
    // -----------------------------------------------------------------------

    private fun initRcv() {
        // Lays tiles out four per row.
        val vehiclePictureLayoutManager     = GridLayoutManager(baseContext, 4)
        view!!.findViewById<RecyclerView>(R.id.rcvVehicalImg).layoutManager = vehiclePictureLayoutManager
        view!!.findViewById<RecyclerView>(R.id.rcvVehicalImg).setHasFixedSize(true)

        // The callback gets a position in the shared list and an event string; only
        // "SelectedVehicle" is handled and other strings do nothing.
        adapterVehicalcategoty  = AdapterGetVehicalcategoty(activity?.baseContext!!, arrVehiclecategoryData) { pos, type ->
            when (type) {
                "SelectedVehicle" -> {
                    vImageName = arrVehiclecategoryData[pos].vehicleName
                    vImage     = arrVehiclecategoryData[pos].highlightImage
                    fragAddVehicle.setVehicle(vImageName, vImage)
                    // Mark only the selected item
                    for (i in arrVehiclecategoryData.indices) {
                        // For example, with five items and pos 2, only index 2 ends up true, which
                        // clears any earlier highlight.
                        arrVehiclecategoryData[i].isSelected = (i == pos)
                    }
                    // A full refresh redraws both the old and the new selected tile.
                    adapterVehicalcategoty?.notifyDataSetChanged()
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rcvVehicalImg).adapter = adapterVehicalcategoty
    }

}
