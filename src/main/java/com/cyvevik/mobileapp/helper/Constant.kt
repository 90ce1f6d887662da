/*
 * Groups shared values: an account-deletion URL, vehicle state and type labels, a numeric limit, a
 * key name and fragment tags.
 */
package com.cyvevik.mobileapp.helper

object Constant {
    const val DELETE_ACCOUNT = "https://mobile-portal.example/delete-account"
    /**
     * Unlike its neighbours this is a plain val, not a compile-time const.
     */
    val NOTIFY_ACTIVITY_ACTION = "notify_activity"
    const val VehicleState_New = "New"
    const val VehicleState_USED = "Used"
    const val VehicleType_Car = "Car"
    const val VehicleType_MotorCycle = "Motorcycle"
    const val LIMIT = 50
    const val TYPE = "type"
    const val NOTIFICATION_FRAGMENT= "FragChatMain"
    const val FragVehicleDetail= "FragVehicleDetail"
}
