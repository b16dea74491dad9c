/*
 * Shows a PermissionDialog whose arguments carry the given PermissionParam under the key TAG,
 * using the activity's fragment manager. The companion show fills in the activity and callback on
 * the lazy singleton first. Without an activity, show does nothing.
 */
package com.obrelin.permission.ui

import android.app.Activity
import android.os.Bundle
import com.obrelin.permission.core.Define
import com.obrelin.permission.core.PermissionCallBack
import com.obrelin.permission.model.PermissionParam

class PermissionManager private constructor(): Define {
    companion object {
        val instance: PermissionManager by lazy { PermissionManager() }

        fun show(activity: Activity, permissionParam: PermissionParam, permissionCallBack: PermissionCallBack){
            // Both fields live on the shared singleton, so each call replaces the previous
            // caller's values. They are set before show runs because show reads activity.
            instance.permissionCallBack = permissionCallBack
            instance.activity = activity
            instance.show(permissionParam)
        }
    }

    private var activity : Activity? = null

    internal var permissionCallBack :PermissionCallBack? = null

    override fun show(permissionParam: PermissionParam) {
        if (activity != null) {
            val permissionDialog = PermissionDialog()
            val bundle = Bundle()
            bundle.putSerializable("TAG", permissionParam)
            permissionDialog.arguments = bundle
            permissionDialog.show(activity!!.fragmentManager,"")
        }
    }
}
