@file:JvmName("NetworkExtensionKt")

package com.syvolio.live.base.extension

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/**
 * How the device reaches the network now: WIFI or MOBILE by the active network's transport,
 * DISCONNECT when there is no connected network, and NONE when it can't be told (a null context,
 * no ConnectivityManager, the permission missing) or the network is another kind (ethernet,
 * bluetooth, a VPN alone). NONE is never to be taken as offline.
 */
fun getNetworkState(context: Context?): NetworkStateConstants {
    val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ?: return NetworkStateConstants.NONE
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = manager.activeNetwork ?: return NetworkStateConstants.DISCONNECT
            val capabilities = manager.getNetworkCapabilities(network)
                ?: return NetworkStateConstants.DISCONNECT
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkStateConstants.WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkStateConstants.MOBILE
                else -> NetworkStateConstants.NONE
            }
        } else {
            @Suppress("DEPRECATION")
            val info = manager.activeNetworkInfo
            @Suppress("DEPRECATION")
            when {
                info == null || !info.isConnected -> NetworkStateConstants.DISCONNECT
                info.type == ConnectivityManager.TYPE_WIFI -> NetworkStateConstants.WIFI
                info.type == ConnectivityManager.TYPE_MOBILE -> NetworkStateConstants.MOBILE
                else -> NetworkStateConstants.NONE
            }
        }
    } catch (e: SecurityException) {
        NetworkStateConstants.NONE
    }
}
