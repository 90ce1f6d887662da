/*
 * Gives fragments a common base: it inflates the layout each subclass names, keeps the hosting
 * activity cast to ActBase once attached, and calls setupView once that activity is created. It
 * also holds helpers shared across screens. These are a loading indicator built on first use, a
 * network check that shows a toast when offline, alert and custom dialogs, and a currency picker
 * that writes the chosen item into the fragment's own view. The rest read JSON or plain strings
 * from shared preferences, build colored text spans and run fragment transactions on one fixed
 * container. Helpers that use baseContext should only run after onAttach.
 */
package com.cyvevik.mobileapp.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.activity.ActBase
import com.cyvevik.mobileapp.adapter.AdapterCurrencyDialogItemList
import com.cyvevik.mobileapp.helper.IRoidLoader
import com.cyvevik.mobileapp.helper.IroidAppHelper
import com.cyvevik.mobileapp.helper.PrefKeys
import com.cyvevik.mobileapp.helper.SpacesItemDecoration
import com.cyvevik.mobileapp.model.CurrencyData
import com.cyvevik.mobileapp.model.LoginData
import com.cyvevik.mobileapp.model.VehicleData
import com.cyvevik.mobileapp.model.VehiclecategoryData
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs

abstract class FragBase : Fragment() {

    /**
     * Built on the first showIroidLoader call and reused afterwards; closeIroidLoader only
     * dismisses it and keeps the instance.
     */
    var iRoidLoader: IRoidLoader? = null
    var baseContext: ActBase? = null
    /**
     * Both this and currencyID are overwritten when an item is picked in openDialogCurrency; until
     * then currencyID stays "4" and the name stays null.
     */
    var currencyNameSelected: String? = null
    var currencyID: String = "4"
    /**
     * Backing list shared with the dialog adapter; when the dialog's search text becomes empty it
     * is cleared and refilled from initialarrCurrencyList, so that list should hold the full set.
     */
    val arrCurrency: ArrayList<CurrencyData> = ArrayList()
    var initialarrCurrencyList: ArrayList<CurrencyData> = ArrayList()
    // adapter for the currency dialog items
    var adapterCurrencyDialogItemList: AdapterCurrencyDialogItemList? = null

    /**
     * attachToRoot is false because the fragment manager attaches the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getResourceLayout(), container, false)
    }


    /**
     * Abstract method to be defined by every fragment for resource layout
     * @return {int} layout resource id
     */
    abstract fun getResourceLayout(): Int


    /**
     * set view required function and utilities
     */
    abstract fun setupView()
    /**
     * True only for a non-null, non-blank string that is not the literal "null": "  " and "null"
     * give false, "abc" gives true.
     */
    fun isStringValid(text: String?): Boolean {
        var isValid = false
        if (text != null && text.isNotEmpty() && text != "null" && text.isNotBlank()) {
            isValid = true
        }

        return isValid
    }


    /**
     * setupView runs here, after onCreateView, so subclasses can look up views from the inflated
     * layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity is not an ActBase.
        baseContext = context as ActBase?
    }

    /**
     * Reuses the existing loader when present; otherwise builds one from baseContext, and shows
     * nothing if the fragment is not attached.
     */
    fun showIroidLoader() {
        if (iRoidLoader != null) {
            iRoidLoader!!.show()
        } else {
            iRoidLoader = if (baseContext != null) {
                IRoidLoader(baseContext!!)
            } else {
                null
            }
            if (iRoidLoader != null) {
                iRoidLoader!!.show()
            }
        }
    }


    /**
     * Starts as true and stays true when context is null, so false comes only from the helper
     * reporting no network, after a toast is shown.
     */
    fun isInternetConnected(): Boolean {
        var returnResult = true
        context?.run {
            if (!IroidAppHelper.isNetworkAvailable(this)) {
                IroidAppHelper.showToast(baseContext, this@FragBase.getString(R.string.check_internet_connection))
                returnResult = false
            }
        }

        return returnResult
    }
    /**
     * setCancelable(false) stops back presses and outside taps from closing it, so at least one of
     * ok or cancle should be true; the positive handler adds nothing to the default dismiss.
     */
    fun alertDialog(title: String, msg: String, cancle: Boolean, ok: Boolean) {
        val alertDialogBuilder = AlertDialog.Builder(baseContext)

        alertDialogBuilder.setMessage(msg).setCancelable(false)
        if (ok) {
            alertDialogBuilder.setPositiveButton(getString(R.string.ok)) { dialog, id -> }
        }
        if (cancle) {
            alertDialogBuilder.setNegativeButton(getString(R.string.cancel)) { dialog, id -> dialog.cancel() }
        }

        val alert = alertDialogBuilder.create()
        alert.setTitle(title)
        alert.show()

        // Buttons are fetched after show because AlertDialog builds its button views when shown.
        val btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE)
        btnPositive.isAllCaps = false
        val btnNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE)
        btnNegative.isAllCaps = false

    }

    /**
     * openCurrency Select Dialog
     */

    fun openDialogCurrency() {
        // createDialog has already shown the dialog and made it non-cancelable; this call makes it
        // cancelable again.
        val dialog = createDialog(R.layout.item_listdata)
        dialog.setCancelable(true)

        val linearLayoutManager = LinearLayoutManager(baseContext, RecyclerView.VERTICAL, false)
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.layoutManager = linearLayoutManager

        adapterCurrencyDialogItemList = AdapterCurrencyDialogItemList(arrCurrency
        ) {
            // Selection callback: writes symbol and code into the fragment's tvCurrency, for
            // example "$ - USD", then stores the item's name and id; view!! requires the fragment
            // view to still exist.
            val txtCurrency = view!!.findViewById<TextView>(R.id.tvCurrency)

            txtCurrency.setText("${it.currencySymbol} - ${it.currencyCode}")
            currencyNameSelected = it.name
            dialog.dismiss()
            currencyID = it.currencyId
        }

        val closeBtn = dialog.findViewById<TextView>(R.id.cancleDialog)
        closeBtn.setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.tvDialogtitle).setText(R.string.currency)
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.adapter = adapterCurrencyDialogItemList
        dialog.findViewById<RecyclerView>(R.id.rcvdataName)?.addItemDecoration(SpacesItemDecoration(15))

        // This tvCurrency is looked up in the dialog layout, a different view from the fragment's
        // tvCurrency set in the callback.
        val txtsearchCurrency = dialog.findViewById<TextView>(R.id.tvCurrency);

        txtsearchCurrency?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only the emptied-text case is handled here, restoring the full list.
                if (s.toString() == "") {
                    arrCurrency.clear()
                    arrCurrency.addAll(initialarrCurrencyList)
                    adapterCurrencyDialogItemList?.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // The dialog is already visible from createDialog, so this call keeps it on screen.
        dialog.show()
    }

    fun getUserData(): LoginData {
        val userDataStr = Prefs.getString("USER_DATA", "")
        // With no stored value Gson parses "" to null, so an empty LoginData is returned instead.
        return Gson().fromJson(userDataStr, LoginData::class.java) ?: LoginData()
    }
    /**
     * Returns null when nothing is stored under the key.
     */
    fun getVehicleDetails(): VehicleData? {
        val userDataStr = Prefs.getString("VEHICLE_DETAILS", "")
        return Gson().fromJson(userDataStr, VehicleData::class.java)
    }
    fun getVehiclecategoryId(): String {
        return Prefs.getString("VEHICLE_CATEGORY_ID", "")
    }
    fun getDeviceToken(): String {
        return Prefs.getString("DEVICE_TOKEN", "")
    }
    fun getDeviceId(): String {
        return Prefs.getString(PrefKeys.DEVICE_ID, "")
    }
    /**
     * create dialog
     * @param layout layout resource
     * @return Dialog
     */
    fun createDialog(layout: Int): Dialog {
        // baseContext!! throws if the fragment is not attached.
        val dialog = Dialog(baseContext!!)
        val window = dialog.window

        // A transparent window background leaves the layout's own background as the only visible
        // frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(layout)
        dialog.setCancelable(false)
        setWindowManagerCustom(dialog)
        // The dialog is shown before returning, so callers set up views on a dialog that is
        // already visible.
        dialog.show()
        return dialog
    }

    /**
     * Copies the dialog window's current attributes into a new LayoutParams; window!! requires the
     * window to exist.
     */
    private fun setWindowManagerCustom(materialDialog: Dialog) {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(materialDialog.window!!.attributes)

    }

    fun getVehicleCategory(): Array<VehiclecategoryData>? {
        val vehicleCategoryListStr = Prefs.getString("GET_VEHICLE_CATEGORY", "")
        // Returns null when the key is missing, otherwise the stored JSON array parsed into
        // category objects.
        return Gson().fromJson(vehicleCategoryListStr, Array<VehiclecategoryData>::class.java)
    }
    /**
     * set custom color into certain range of String
     * @param start start position of String Range
     * @param end end position of String Range
     * @param text string to set character styling
     * @param color custom color resource id
     */
    fun setColorSpannable(start: Int, end: Int, text: String, color: Int): SpannableString {
        // start is inclusive and end exclusive: start 0, end 5 on "Hello world" colors "Hello";
        // color is a resource id resolved through baseContext.
        val spannableString = SpannableString(text)
        val colorSpan = if (baseContext != null) {
            ForegroundColorSpan(ContextCompat.getColor(baseContext!!, color))
        } else {
            null
        }
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Same as setColorSpannable, plus a StyleSpan over the same range.
     */
    fun setColorSizeSpannable(start: Int, end: Int, text: String, color: Int): SpannableString {
        val spannableString = SpannableString(text)
        val colorSpan = if (baseContext != null) {
            ForegroundColorSpan(ContextCompat.getColor(baseContext!!, color))
        } else {
            null
        }
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(StyleSpan(R.style.com_facebook_loginview_default_style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString
    }

    fun closeIroidLoader() {
        // Does nothing if the loader was never created.
        if (iRoidLoader != null) {
            iRoidLoader!!.dismiss()
        }
    }

    /**
     * to add Fragment in FrameLayout
     * @param fragment Fragment
     * @param addToBackStack boolean addToStack or not
     * @param tag tag to identify the fragment
     * @param replace Boolean replace the fragment or not
     */
    fun addFragment(fragment: Fragment, addToBackStack: Boolean, tag: String, replace: Boolean) {
        // Every step is null-safe, so a detached fragment commits nothing; fragContainerHome must
        // exist in the host activity's layout.
        val fragmentManager = activity?.supportFragmentManager
        val fragmentTransaction = fragmentManager?.beginTransaction()

        if (addToBackStack) {
            fragmentTransaction?.addToBackStack(tag)
        }
        if (replace) {
            fragmentTransaction?.replace(R.id.fragContainerHome, fragment, tag)
        } else {
            fragmentTransaction?.add(R.id.fragContainerHome, fragment, tag)
        }
        fragmentTransaction?.commit()
    }

    /**
     * Commits the removal and then pops the back stack, so the last back stack entry is dropped as
     * well.
     */
    fun removeFragment(fragment: Fragment){
        val fragmentManager = activity?.supportFragmentManager
        val fragmentTransaction = fragmentManager?.beginTransaction()
        fragmentTransaction?.remove(fragment)
        fragmentTransaction?.commit()
        fragmentManager?.popBackStack()

    }
}
