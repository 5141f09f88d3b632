package com.syvolio.live.base.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

/**
 * How long a located position stays fresh, in millis.
 */
enum class LocationRefreshTimeInterval(val interval: Long) {
    /** Coming back from the background locates again after 10 minutes. */
    ReturnFromBackgroundInterval(10 * 60 * 1000L)
}

/**
 * The device position the match and filter requests send. The last one located is kept in memory,
 * 0,0 until one is known.
 */
object LocationUtils {

    @Volatile
    private var coordinate = CoordinateModel()

    @Volatile
    private var locatedTimeMillis = 0L

    private val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)

    fun currentCoordinate(): CoordinateModel = coordinate

    /**
     * Whether nothing has been located yet, or the last position is at least intervalMillis old.
     */
    fun needRefreshLocation(intervalMillis: Long): Boolean =
        locatedTimeMillis == 0L || System.currentTimeMillis() - locatedTimeMillis >= intervalMillis

    /**
     * Whether the system location service is on.
     */
    fun isLocationEnabled(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return LocationManagerCompat.isLocationEnabled(manager)
    }

    private fun hasPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Takes the newest last-known position at once, then asks each enabled provider for one fresh
     * update. Without a location permission nothing happens.
     */
    @SuppressLint("MissingPermission")
    fun requestLocation(context: Context?) {
        val appContext = context?.applicationContext ?: return
        if (!hasPermission(appContext)) return
        val manager = appContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        try {
            providers.filter { manager.isProviderEnabled(it) }
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
                ?.let { update(it) }
            providers.filter { manager.isProviderEnabled(it) }.forEach { provider ->
                @Suppress("DEPRECATION")
                manager.requestSingleUpdate(provider, singleUpdateListener, Looper.getMainLooper())
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    private val singleUpdateListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            update(location)
        }

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }

    private fun update(location: Location) {
        coordinate = CoordinateModel(location.latitude, location.longitude)
        locatedTimeMillis = System.currentTimeMillis()
    }
}
