package com.cyvevik.mobileapp.fragment

import com.cyvevik.mobileapp.adapter.AdapterBrandDialogItemList
import com.cyvevik.mobileapp.adapter.AdapterLineaDialogItemList
import com.cyvevik.mobileapp.model.Branddata
import com.cyvevik.mobileapp.model.LineaData

/**
 * The brand and line pickers of a filter screen, so that one callBrandsApi and one callLineaApi
 * fill and open them on FragFilter and FragEditFilter alike.
 */
interface BrandLineaDialogs {
    /**
     * The API callbacks fill these lists and then call the open methods below.
     */
    val arrDialogBrand: ArrayList<Branddata>
    val arrDialogLinea: ArrayList<LineaData>
    /**
     * Nullable because an implementer may have no adapter until its dialog is built.
     */
    val adapterBrandDialogItemList: AdapterBrandDialogItemList?
    val adapterLineaDialogItemList: AdapterLineaDialogItemList?
    fun openDialogBrand()
    fun openDialogLinea()
}
