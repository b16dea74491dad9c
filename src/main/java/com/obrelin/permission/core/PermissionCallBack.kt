package com.obrelin.permission.core

/**
 * Answers of the agreement dialog: a tapped agreement link (its tag), refuse, or agree.
 */
interface PermissionCallBack {
    fun agreementClick(tag: String)

    fun fail()

    fun succeed()
}
