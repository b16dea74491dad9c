/*
 * Wraps a possibly null message in a plain Throwable.
 */
package com.talletra.sdk.common.utils

fun getThrowable(message: String?): Throwable {
    return Throwable(message);
}
