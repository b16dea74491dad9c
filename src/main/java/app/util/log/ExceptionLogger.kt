/*
 * Renders a throwable's full stack trace, including its causes, into a string. It logs that trace
 * at error level under the tag http_error, between start and end marker lines.
 */
package app.util.log

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

object ExceptionLogger {

    fun stackTraceToString(throwable: Throwable): String {
        val stringWriter = StringWriter()
        throwable.printStackTrace(PrintWriter(stringWriter))

        return stringWriter.toString()
    }

    fun logException(throwable: Throwable) {
        Log.e("http_error", "=>printExceptionInfo")
        Log.e("http_error", ExceptionLogger.stackTraceToString(throwable))
        Log.e("http_error", "<=printExceptionInfo")
    }

}
