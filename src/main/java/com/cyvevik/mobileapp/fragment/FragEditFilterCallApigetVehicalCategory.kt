/*
 * Does nothing beyond switching to Dispatchers.Default and back, and only when baseContext is
 * non-null.
 */
package com.cyvevik.mobileapp.fragment

import com.cyvevik.mobileapp.model.GetVehicleCategoryRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FragEditFilter.callApigetVehicalCategory(getVehical: GetVehicleCategoryRequest) {
    baseContext?.let { context ->
        withContext(Dispatchers.Default) {
        }
    }
}
