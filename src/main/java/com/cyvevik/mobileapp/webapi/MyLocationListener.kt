package com.cyvevik.mobileapp.webapi

import android.location.Location

interface MyLocationListener {
    /**
     * lastLocation is nullable, so implementations must handle a missing fix.
     */
    fun onCurrentLocation(lastLocation: Location?)
    fun locationServiceOff()
    fun permissionDenied()
}
