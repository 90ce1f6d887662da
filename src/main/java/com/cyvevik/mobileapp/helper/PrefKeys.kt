/*
 * Holds the string keys for stored preferences: tokens, user data, device id, vehicle category
 * details and the social-login flag. It also holds DEVICE_TYPE, which is the fixed value "android"
 * rather than a key.
 */
package com.cyvevik.mobileapp.helper

object PrefKeys {
    val ACCESS_TOKEN = "ACCESS_TOKEN"
    const val DEVICE_TOKEN = "DEVICE_TOKEN"
    val DEVICE_TYPE = "android"
    const val USER_DATA = "USER_DATA"
    val DEVICE_ID = "DeviceId"
    const val VEHICLE_DETAILS = "VEHICLE_DETAILS"
    const val VEHICLE_CATEGORY_ID = "VEHICLE_CATEGORY_ID"
    const val GET_VEHICLE_CATEGORY = "GET_VEHICLE_CATEGORY"
    const val GET_VEHICLE_CATEGORY_NAME = "GET_VEHICLE_CATEGORY_NAME"
    const val GET_VEHICLE_CATEGORY_IMAGE = "GET_VEHICLE_CATEGORY_IMAGE"
    const val isSocialLogin = "SocialLogin"
}
