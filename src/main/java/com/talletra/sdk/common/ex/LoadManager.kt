/*
 * Loads optional integration modules by reflection. Each function resolves a fixed class name,
 * creates an instance through its no-argument constructor and returns it only if it implements the
 * matching callback interface. runCatching turns any Throwable, such as a class absent from the
 * build, into null, so a null result means that module is unavailable.
 */
package com.talletra.sdk.common.ex

import com.talletra.sdk.common.callback.LYAdjustCallBack
import com.talletra.sdk.common.callback.LYAppsFlyerCallBack
import com.talletra.sdk.common.callback.LYFirebaseCallBack
import com.talletra.sdk.common.callback.LYPayCallBack

/**
 * Adjust 加载
 */
fun loadAdjustManager(): LYAdjustCallBack? {
    val adjustManager =
        runCatching { Class.forName("com.talletra.union.adjust.DSAdjustManager").newInstance() }.getOrNull()
    // An instance of the wrong type is dropped, giving the caller the same null as a missing
    // class.
    if (null != adjustManager && adjustManager is LYAdjustCallBack) {
        return adjustManager
    }
    return null
}

/**
 * AppsFlyer 加载
 */
fun loadAppsFlyerManager(): LYAppsFlyerCallBack? {
    val appsFlyerManager =
        runCatching { Class.forName("com.talletra.union.appsFlyer.DSAppsFlyerManager").newInstance() }.getOrNull()
    if (null != appsFlyerManager && appsFlyerManager is LYAppsFlyerCallBack) {
        return appsFlyerManager
    }
    return null
}

/**
 * firebase 加载
 */
fun loadFirebaseManager(): LYFirebaseCallBack? {
    val firebaseManager =
        runCatching { Class.forName("com.talletra.union.firebase.DSFirebaseManager").newInstance() }.getOrNull()
    if (null != firebaseManager && firebaseManager is LYFirebaseCallBack) {
        return firebaseManager
    }
    return null
}

/**
 * pay 加载
 */
fun loadPayManager(): LYPayCallBack? {
    // Every call builds a new instance. Nothing here caches it, so repeated calls return distinct
    // objects.
    val payManagerCls =
        runCatching { Class.forName("com.talletra.union.pay.DSPayManager").newInstance() }.getOrNull()
    if (null != payManagerCls && payManagerCls is LYPayCallBack) {
        return payManagerCls
    }
    return null
}
