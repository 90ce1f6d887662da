/*
 * Loads the vehicle brands and, on a true flag, refills the brand dialog's list and opens that
 * dialog next to the brand field. The call is awaited on the Default dispatcher. The list and
 * adapter changes are posted to the UI thread. The dialog opens only after a successful load, so
 * the list it shows is already current. Every failure path closes the loader and writes a debug
 * log.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import android.widget.TextView
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.model.GetBrandsRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun FragAddVehical.callBrandsApi(getBrands: GetBrandsRequest) {
    CoroutineScope(Dispatchers.IO).launch {
        baseContext?.let {
            val service = WebAPIClient.getInstance(it)
            // This returns a deferred response, and nothing is sent or read until the await below.
            val brand = service.getBrand(getBrands)
            withContext(Dispatchers.Default) {
                try {
                    val response = brand.await()
                    if (response.isSuccessful) {
                        val result = response.body()
                        // The match ignores case, and a null body or flag counts as failure.
                        if (result?.flag.equals("true", true)) {
                              closeIroidLoader()
                            // The adapter and the views may only be touched on the main thread,
                            // and the coroutine is running on Default here.
                            activity?.runOnUiThread {
                                val arrBrand = result?.data
                                // Null data keeps the old entries and opens no dialog.
                                if(arrBrand != null){
                                    // The list is cleared first so that a repeated fetch replaces
                                    // the entries instead of appending duplicates.
                                    arrDialogBrand.clear()
                                    arrDialogBrand.addAll(arrBrand)
                                    adapterBrandDialogItemList?.notifyDataSetChanged()
                                    // Once the user has left the form its view is gone, and
                                    // no dialog opens.
                                    view?.findViewById<TextView>(R.id.tvBrand)?.let { v -> openDialogBrand(v) }
                                }
                            }
                        } else {
                            closeIroidLoader()
                            Log.d("Error", "${response.body()}")
                        }
                    } else {
                         closeIroidLoader()
                        Log.d("Result", "Fail")
                    }
                } catch (e: Exception) {
                     closeIroidLoader()
                    Log.d("Error", "${e.message}")
                }
            }
        }
    }
}
