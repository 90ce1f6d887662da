// Stand-in for Play services' fused location API (play-services-location: LocationServices,
// FusedLocationProviderClient, LocationRequest, LocationCallback, LocationResult,
// LocationAvailability): it hands on to Android's LocationManager, using the GPS provider, or
// else whichever provider is enabled.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

object LocationServices {
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

class LocationRequest private constructor() {
    companion object {
        fun create() = LocationRequest()
    }
}

open class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult?) {}
    open fun onLocationAvailability(locationAvailability: LocationAvailability?) {}
}

class LocationResult(val locations: List<Location>) {
    val lastLocation: Location? get() = locations.lastOrNull()
}

class LocationAvailability(val isLocationAvailable: Boolean)

class FusedLocationProviderClient(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationCallback, LocationListener>()

    /** Reports first whether a provider is enabled, then each fix of that provider on the looper. */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(request: LocationRequest?, callback: LocationCallback, looper: Looper) {
        // The request is ignored, unlike Play services, which follows its interval and priority;
        // fixes come from this one provider with no minimum time or distance.
        val provider = if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) LocationManager.GPS_PROVIDER
            else manager.getProviders(true).firstOrNull { it != LocationManager.PASSIVE_PROVIDER }
        Handler(looper).post { callback.onLocationAvailability(LocationAvailability(provider != null)) }
        if (provider == null) return
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) = callback.onLocationResult(LocationResult(listOf(location)))
            override fun onProviderEnabled(provider: String) = callback.onLocationAvailability(LocationAvailability(true))
            override fun onProviderDisabled(provider: String) = callback.onLocationAvailability(LocationAvailability(false))
        }
        removeLocationUpdates(callback)
        listeners[callback] = listener
        manager.requestLocationUpdates(provider, 0L, 0f, listener, looper)
    }

    /**
     * Returns nothing here, where Play services returns a Task for the removal.
     */
    fun removeLocationUpdates(callback: LocationCallback) {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
    }
}
