/*
 * Validates the add-vehicle form when clicked and, if every check passes, asks the fragment to
 * submit it through callApiAddVehicle. The listener reads state kept on the FragAddVehical
 * fragment (type, state, brand, line, model, origin, units, fuel, currency, images) plus a few
 * fields taken straight from the fragment's view. It first writes the cleaned price and gear type
 * back to the fragment. Checks run in a fixed order and stop at the first failure, which is
 * reported with a toast. A missing currency or an empty price opens an alert dialog instead.
 */
package com.cyvevik.mobileapp.fragment

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.helper.IroidAppHelper
import android.view.View.OnClickListener

/**
 * Holds the fragment whose fields it reads and updates; requireView throws if that fragment has no
 * view when onClick runs.
 */
internal class FragAddVehicalInitClickListener(private val vehical: FragAddVehical) : OnClickListener {

    /**
     * Exposes the wrapped fragment to code that holds only this listener, such as the
     * AddVehicleClickListener created below with this as its argument.
     */
    internal val fragment: FragAddVehical get() = vehical

    override fun onClick(view: View?) {
        // The price is stored on the fragment before validation, so the later empty-price check
        // and the submit call both see the comma-trimmed text.
        vehical.vPrice = vehical.requireView().findViewById<EditText>(R.id.edtPrice).text.toString()
        vehical.vPrice = IroidAppHelper.trimCommaOfString(vehical.vPrice)

        // Flattens arrGearType's string form by deleting square brackets; a form such as "[]"
        // becomes "", which the gear check below rejects.
        vehical.gearType = vehical.arrGearType.toString().replace("[", "").replace("]", "")

        // Count picked images after the already uploaded ones, leaving out the last entry
        var photoCount = 0
        // With 5 entries and alreadyUploadedImageCount 2, indices 2 and 3 are checked; if
        // alreadyUploadedImageCount is at least size minus 1, the range is empty, photoCount stays
        // 0 and the photo check fails.
        if (vehical.arrImagesList.size > 0) {
            for (i in vehical.alreadyUploadedImageCount until vehical.arrImagesList.size - 1) {
                if (vehical.arrImagesList[i].imagePath != "") {
                    photoCount++
                }
            }
        }

        // Type "2" runs the same ordered checks as the other types except the passenger count,
        // which this branch never tests.
        if (vehical.vType == "2") {
            if (vehical.vType == "") {
                IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione el tipo de vehículo")
            } else if (photoCount == 0) {
                IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione fotos")
            } else if (vehical.vehicleState == "") {
                IroidAppHelper.showToast(vehical.baseContext, "por favor seleccione el estado del vehículo")
            } else if (vehical.brandID == "") {
                IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione marca")
            } else if (vehical.lineaID == "") {
                IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione línea")
            } else if (vehical.model == "") {
                IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione modelo")
            } else if (vehical.origin == "") {
                IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione origen")
            } else if (vehical.requireView().findViewById<EditText>(R.id.edtTravelDistance).text.length == 0) {
                IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione recorrido")
            } else if (vehical.unitKm == "") {
                IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione unidad Km/Mi")
            } else if (vehical.requireView().findViewById<EditText>(R.id.edtEngineCC).text.length == 0) {
                IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione motor")
            } else if (vehical.gearType == "") {
                IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione trasmisión")
            } else if (vehical.fuelType == "") {
                IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione combustible")
            } else if (vehical.requireView().findViewById<TextView>(R.id.tvCylinder).text == "0" || vehical.requireView().findViewById<TextView>(R.id.tvCylinder).text.length == 0) {
                IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione cilindros")
            } else if (vehical.currencyID == "") {
                // A missing currency shows a non-cancellable dialog whose single OK button uses
                // DismissClickListener; the submit call is not reached from this branch.
                val builder = AlertDialog.Builder(vehical.baseContext)
                builder.setMessage("Por favor seleccione el seleccione moneda").setCancelable(false).setPositiveButton(vehical.getString(R.string.ok), DismissClickListener)
                val alert = builder.create()
                alert.setTitle(vehical.getString(R.string.app_name))
                alert.show()
            } else if (vehical.vPrice == "") {
                // An empty price opens a confirmation dialog instead of a toast; OK is handled by
                // an AddVehicleClickListener given this listener, and Cancel by
                // CancelClickListener.
                val builder = AlertDialog.Builder(vehical.baseContext)
                builder.setMessage(vehical.getString(R.string.price_alert)).setCancelable(false).setPositiveButton(vehical.getString(R.string.ok), AddVehicleClickListener(this)).setNegativeButton(vehical.getString(R.string.cancel), CancelClickListener)
                val alert = builder.create()
                alert.setTitle(vehical.getString(R.string.app_name))
                alert.show()
            } else if (vehical.vPrice != "") {
                vehical.callApiAddVehicle()
            }
        } else if (vehical.vType == "") {
            IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione el tipo de vehículo")
        } else if (photoCount == 0) {
            IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione fotos")
        } else if (vehical.vehicleState == "") {
            IroidAppHelper.showToast(vehical.baseContext, "por favor seleccione el estado del vehículo")
        } else if (vehical.brandID == "") {
            IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione marca")
        } else if (vehical.lineaID == "") {
            IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione línea")
        } else if (vehical.model == "") {
            IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione modelo")
        } else if (vehical.origin == "") {
            IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione origen")
        } else if (vehical.requireView().findViewById<EditText>(R.id.edtTravelDistance).text.length == 0) {
            IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione recorrido")
        } else if (vehical.unitKm == "") {
            IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione unidad Km/Mi")
        } else if (vehical.requireView().findViewById<EditText>(R.id.edtEngineCC).text.length == 0) {
            IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione motor")
        } else if (vehical.gearType == "") {
            IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione trasmisión")
        } else if (vehical.fuelType == "") {
            IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione combustible")
        } else if (vehical.requireView().findViewById<TextView>(R.id.tvCylinder).text == "0" || vehical.requireView().findViewById<TextView>(R.id.tvCylinder).text.length == 0) {
            IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione cilindros")
        } else if (vehical.requireView().findViewById<TextView>(R.id.tvPassenger).text == "0" || vehical.requireView().findViewById<TextView>(R.id.tvPassenger).text.length == 0) {
            IroidAppHelper.showToast(vehical.baseContext, "Por favor seleccione pasajeros")
        } else if (vehical.currencyID == "") {
            val builder = AlertDialog.Builder(vehical.baseContext)
            // Same non-cancellable currency dialog as the type "2" branch.
            builder.setMessage("Por favor seleccione el seleccione moneda").setCancelable(false).setPositiveButton(vehical.getString(R.string.ok), DismissClickListener)
            val alert = builder.create()
            alert.setTitle(vehical.getString(R.string.app_name))
            alert.show()
        } else if (vehical.vPrice == "") {
            val builder = AlertDialog.Builder(vehical.baseContext)
            // Same empty-price confirmation as the type "2" branch.
            builder.setMessage(vehical.getString(R.string.price_alert)).setCancelable(false).setPositiveButton(vehical.getString(R.string.ok), AddVehicleClickListener(this)).setNegativeButton(vehical.getString(R.string.cancel), CancelClickListener)
            val alert = builder.create()
            alert.setTitle(vehical.getString(R.string.app_name))
            alert.show()
        } else if (vehical.vPrice != "") {
            vehical.callApiAddVehicle()
        }
    }

}
