/*
 * Awaits a brands request that the caller has already started. When the flag is "true", it loads
 * the returned brands into the fragment's dialog list and opens the dialog. It switches no
 * dispatcher, so it runs in the caller's coroutine context, and every outcome closes the loader.
 */
package com.cyvevik.mobileapp.fragment

import android.util.Log
import com.cyvevik.mobileapp.model.GetBrandsResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response

class BrandsResponseHandler(private val request: Deferred<Response<GetBrandsResponse>>, private val fragment: FragAddFilter) {

    suspend fun execute() {

        try {
            val response = request.await()
            if (response.isSuccessful) {
                val brandResponse = response.body()
                if (brandResponse?.flag.equals("true", true)) {
                    fragment.closeIroidLoader()
                    fragment.activity?.runOnUiThread {
                        // Null data skips both the list refresh and the dialog.
                        brandResponse?.data?.let { dataAll ->
                            fragment.arrDialogBrand.clear()
                            fragment.arrDialogBrand.addAll(dataAll)
                            fragment.adapterBrandDialogItemList?.notifyDataSetChanged()
                            fragment.openDialogBrand()
                        }
                    }
                } else {
                    fragment.closeIroidLoader()
                    Log.d("Error", brandResponse.toString())
                }
            } else {
                fragment.closeIroidLoader()
                Log.d("Result->Fail", response.message().toString())
            }
        } catch (e: Exception) {
            fragment.closeIroidLoader()
            Log.d("Error", e.message.toString())
        }

    }



}
