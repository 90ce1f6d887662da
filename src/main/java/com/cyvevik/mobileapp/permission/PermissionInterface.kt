package com.cyvevik.mobileapp.permission

/**
 * The answer of a PermissionHandler request.
 */
interface PermissionInterface {
    /**
     * Every permission asked for is granted.
     */
    fun permissionGranted()

    /**
     * Refused for good: the system will not ask the user again.
     */
    fun permissionDenied()

    /**
     * Refused this time; the app should explain why it needs the permission before asking again.
     */
    fun permissionShowDialog()
}
