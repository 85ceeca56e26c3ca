package com.normevik.sphygmometer.net

import android.content.Context
import android.net.ConnectivityManager

object CheckNetwork {
    /** true when the phone has a network connection */
    @Suppress("DEPRECATION")
    fun isConnect(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
