package com.cyvevik.mobileapp.webapi

import android.location.Location

interface MyLocationListener {
    /**
     * lastLocation2 is nullable, so implementations must handle a missing fix.
     */
    fun getCurrentLocation1(lastLocation2: Location?)
    fun locationServiceOff()
    fun permissionDenied()
}
