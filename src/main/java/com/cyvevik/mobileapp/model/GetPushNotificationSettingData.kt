/*
 * Holds a user's push notification settings as Gson maps them from JSON, each property bound by
 * @SerializedName to its server key. Every value is a String defaulting to empty, which gives the
 * class a no-argument constructor and leaves an absent key empty.
 */
package com.cyvevik.mobileapp.model

import com.google.gson.annotations.SerializedName

data class GetPushNotificationSettingData(
    @SerializedName("AllPush")
    var allPush: String = "",
    @SerializedName("ChatMessage")
    var chatMessage: String = "",
    @SerializedName("Favourite")
    var favourite: String = "",
    @SerializedName("FilterVehicle")
    var filterVehicle: String = "",
    @SerializedName("GeoLocaction")
    var geoLocaction: String = "",
    @SerializedName("PostExpirationReminder")
    var postExpirationReminder: String = "",
    @SerializedName("SendDealOftheWeekReminderToDealer")
    var sendDealOftheWeekReminderToDealer: String = "",
    @SerializedName("SendDealOftheWeekReminderToUser")
    var sendDealOftheWeekReminderToUser: String = "",
    @SerializedName("UserId")
    var userId: String = "",
    @SerializedName("CarCheck")
    var carCheck: String = ""
)
