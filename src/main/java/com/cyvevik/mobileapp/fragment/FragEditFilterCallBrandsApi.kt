/*
 * Fetches brands through WebAPIClient and, on a successful reply, fills the brand dialog's list
 * and opens that dialog. The request is started on the caller's context and awaited on
 * Dispatchers.Default. The list, adapter and dialog are touched only inside runOnUiThread. Each
 * outcome after the request is made closes the loader, and errors are logged, never rethrown.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.model.GetBrandsRequest
import com.cyvevik.mobileapp.webapi.WebAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The receiver must be both a FragBase and a BrandLineaDialogs; when baseContext is null nothing
 * runs and the loader is left open.
 */
internal suspend fun <F> F.callBrandsApi(getBrands: GetBrandsRequest) where F : FragBase, F : BrandLineaDialogs {
    baseContext?.let { context ->
        val brand = WebAPIClient.getInstance(context).getBrand(getBrands)
        withContext(Dispatchers.Default) {
            val output = try {
                brand.await()
            } catch (e: Exception) {
                closeIroidLoader()
                Log.d("Error", e.message.toString())
                return@withContext
            }

            try {
                if (output.isSuccessful) {
                    // A missing body makes the nullable equals return false, and the match ignores
                    // case, so "TRUE" also passes.
                    if (output.body()?.flag.equals("true", true)) {
                        val data = output.body()
                        closeIroidLoader()
                        activity?.runOnUiThread {
                            // A null data list keeps the previous entries and opens no dialog.
                            if (data?.data != null) {
                                arrDialogBrand.clear()
                                arrDialogBrand.addAll(data.data!!)
                                adapterBrandDialogItemList?.notifyDataSetChanged()
                                openDialogBrand()
                            }
                        }
                    } else {
                        closeIroidLoader()
                        Log.d("Error", output.body()?.toString().toString())
                    }
                } else {
                    closeIroidLoader()
                    Log.d("Result->Fail", output.message().toString())
                }
            } catch (e: Exception) {
                closeIroidLoader()
                Log.d("Error", e.message.toString())
            }
        }
    }
}
