/*
 * String keys for channel parameters. Most keys equal a field name such as "price"; a few equal
 * their own constant name.
 */
package com.talletra.dodJuhe

const val DOD_JUHE_PRICE = "price"

const val DOD_JUHE_ORDER_ID = "orderId"

/**
 * Unlike most keys here, this value is the constant's own name.
 */
const val DOD_JUHE_PRODUCT_NUMBER = "DOD_JUHE_PRODUCT_NUMBER"

const val DOD_JUHE_GOOD_NAME = "goodName"

const val DOD_JUHE_GOOD_ID = "goodId"

const val DOD_JUHE_VIP_LEVEL = "vip"

const val DOD_JUHE_COIN_NUMBER = "DOD_JUHE_COIN_NUMBER"

const val DOD_JUHE_ROLE_ID = "roleID"

const val DOD_JUHE_SERVER_NAME = "serverName"

const val DOD_JUHE_EXTENSION_INFO = "DOD_JUHE_EXTENSION_INFO"

const val DOD_JUHE_SERVER_ID = "serverID"

const val DOD_JUHE_ROLE_LEVEL = "roleLevel"

const val DOD_JUHE_DATA_TYPE = "dataType"

const val DOD_JUHE_ROLE_NAME = "roleName"
