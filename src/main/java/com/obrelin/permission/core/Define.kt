package com.obrelin.permission.core

import com.obrelin.permission.model.PermissionParam

/**
 * Shows the agreement dialog for the given parameters.
 */
interface Define {
    fun show(permissionParam: PermissionParam)
}
