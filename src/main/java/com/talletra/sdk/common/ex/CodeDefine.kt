/*
 * Shared numeric result codes and fixed English messages for the SDK's error and status reports.
 * The numeric codes are hexadecimal values from 0x477c to 0x4783 and are not listed in numeric
 * order. The MESSAGE_TYPE strings are numbered 0 through 9.
 */
package com.talletra.sdk.common.ex

const val PARAMS_ERROR = 0x4780
const val INIT_ING = 0x477c
const val INIT_FATAL = 0x477d
const val LOGIN_FAIL  = 0x477e
const val LOGIN_CANCEL  = 0x477f
const val SCORE_CANCEL = 0x4781
const val SCORE_FAIL = 0x4782
const val SCORE_SUCCEED = 0x4783



const val MESSAGE_TYPE_0  = "The quantity of goods purchased cannot be 0"

const val MESSAGE_TYPE_1  = "Item category cannot be empty"

const val MESSAGE_TYPE_2  = "Commodity acquisition failure"

const val MESSAGE_TYPE_3  = "An unknown error"

const val MESSAGE_TYPE_4  = "Initialization failed. Please check the network Settings"

const val MESSAGE_TYPE_5  = "Payment parameter error"

const val MESSAGE_TYPE_6  = "Server error"

const val MESSAGE_TYPE_7  = "Order creation failed"

const val MESSAGE_TYPE_8  = "Being initialized"

const val MESSAGE_TYPE_9  = "Login failure"
