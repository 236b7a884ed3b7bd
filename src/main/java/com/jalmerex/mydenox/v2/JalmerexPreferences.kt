/*
 * Reads and writes the login access token and the device push token in the default
 * SharedPreferences under fixed keys.
 */
package com.jalmerex.mydenox.v2

import android.content.Context
import android.preference.PreferenceManager

fun getLoginAccessToken(context: Context): String? {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("accessToken", null)
}

fun getPushToken(context: Context): String? {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("devicePushToken", null)
}

/**
 * A null token removes the key, so getLoginAccessToken then returns null; writes use apply, so
 * they are saved asynchronously.
 */
fun setLoginAccessToken(context: Context, accessToken: String?) {
    if (accessToken != null) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("accessToken", accessToken).apply()
    } else {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("accessToken").apply()
    }
}

fun setPushToken(context: Context, pushToken: String) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("devicePushToken", pushToken).apply()
}
