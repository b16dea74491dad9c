package com.obrelin.permission.model

import java.io.Serializable

/**
 * The dialog's title and its agreement links, each a label and the tag handed to agreementClick.
 */
class PermissionParam private constructor(
    val title: String,
    val agreements: List<Pair<String, String>>,
) : Serializable {

    class Builder {
        private var title = ""
        private val agreements = ArrayList<Pair<String, String>>()

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun addAgreement(label: String, tag: String): Builder {
            agreements.add(Pair(label, tag))
            return this
        }

        fun build(): PermissionParam = PermissionParam(title, ArrayList(agreements))
    }
}
