/*
 * Request body pairing a store id with a user id, which Gson writes under the keys StoreId and
 * UserId.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetStoreByIdRequest(
    @SerializedName("StoreId")
    var storeId: String = "",
    @SerializedName("UserId")
    var userId: String = ""
)
