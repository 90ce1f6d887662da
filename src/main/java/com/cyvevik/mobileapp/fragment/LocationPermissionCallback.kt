package com.cyvevik.mobileapp.fragment

import com.cyvevik.mobileapp.permission.PermissionInterface

/**
 * Callback for the location permission check; every result is ignored.
 */
class LocationPermissionCallback : PermissionInterface {
    /**
     * Left empty so a granted result triggers nothing here.
     */
    override fun permissionGranted() {

    }

    override fun permissionDenied() {

    }

    /**
     * No rationale dialog is shown from this callback.
     */
    override fun permissionShowDialog() {
    }
}
