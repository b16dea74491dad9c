/*
 * Makes blocking GET and POST calls with HttpURLConnection and reports each result through a
 * callback. Every public method builds its URL or body, calls request, and passes the text or
 * exception to deliver, which calls onSuccess or onFail exactly once. postCode skips deliver so it
 * can pass the status of an HttpStatusException to its callback. getResult and postResult also
 * reject a body that is not a JSON object.
 */
package app.util.log

import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.innerCall.HttpCodeCallback
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Blocking HTTP calls; HttpClient runs them on its pool. The raw response body of a 2xx answer goes
 * to onSuccess on the calling thread; any other status or an I/O error goes to onFail.
 */
object HttpUtil {

    /**
     * Applies to connecting and to each read separately, so a slow server can take longer than 15
     * s in total.
     */
    private const val TIME_OUT = 15 * 1000

    /** A non-2xx answer: its status code and body. */
    class HttpStatusException(val code: Int, body: String) : IOException("HTTP $code: $body")

    // GET with the params as the query string
    fun get(url: String, params: Map<String, String>, httpCallback: HttpCallback) {
        deliver(httpCallback) { request(withQuery(url, params), null, null) }
    }

    // form POST
    fun post(url: String, params: Map<String, String>, httpCallback: HttpCallback) {
        deliver(httpCallback) { request(url, "application/x-www-form-urlencoded", encode(params)) }
    }

    // JSON POST
    fun post(url: String, params: JSONObject, httpCallback: HttpCallback) {
        deliver(httpCallback) { request(url, "application/json;charset=utf-8", params.toString()) }
    }

    // JSON POST whose failure is reported as (code, message): the HTTP status, or null without one
    fun postCode(url: String, params: JSONObject, httpCallback: HttpCodeCallback) {
        val body = try {
            request(url, "application/json;charset=utf-8", params.toString())
        } catch (e: Exception) {
            ExceptionLogger.logException(e)
            // For example, a 404 gives onFail(404, "HTTP 404: <body>"), while a timeout gives a
            // null code and the exception's message.
            httpCallback.onFail((e as? HttpStatusException)?.code, e.message)
            return
        }
        httpCallback.onSuccess(body)
    }

    // GET whose body must be a JSON object
    fun getResult(url: String, params: Map<String, String>, httpCallback: HttpCallback) {
        deliver(httpCallback) { requireJson(request(withQuery(url, params), null, null)) }
    }

    // form POST whose body must be a JSON object
    fun postResult(url: String, params: Map<String, String>, httpCallback: HttpCallback) {
        deliver(httpCallback) { requireJson(request(url, "application/x-www-form-urlencoded", encode(params))) }
    }

    private fun deliver(httpCallback: HttpCallback, call: () -> String) {
        val body = try {
            call()
        } catch (e: Exception) {
            ExceptionLogger.logException(e)
            httpCallback.onFail(e)
            return
        }
        // onSuccess runs outside the try, so an exception thrown by the callback reaches the
        // caller instead of also triggering onFail.
        httpCallback.onSuccess(body)
    }

    private fun requireJson(body: String): String {
        // The body is parsed only to throw JSONException when it is not an object; the original
        // text is returned unchanged.
        JSONObject(body)
        return body
    }

    /**
     * Keys and values are form-encoded, so {a="1 2", b="x"} becomes a=1+2&b=x.
     */
    private fun encode(params: Map<String, String>): String =
        params.entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }

    private fun withQuery(url: String, params: Map<String, String>): String =
        if (params.isEmpty()) url else url + (if (url.contains('?')) "&" else "?") + encode(params)

    /** A null contentType makes a GET; otherwise the body is POSTed with that type. */
    private fun request(url: String, contentType: String?, body: String?): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIME_OUT
            connection.readTimeout = TIME_OUT
            if (contentType != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", contentType)
                // Every POST caller passes a body, which the !! relies on.
                connection.outputStream.use { it.write(body!!.toByteArray(Charsets.UTF_8)) }
            }
            val code = connection.responseCode
            // A non-2xx answer keeps its body on the error stream, which may be null; that is why
            // the text falls back to empty.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
            if (code !in 200..299) {
                throw HttpStatusException(code, text)
            }
            return text
        } finally {
            connection.disconnect()
        }
    }
}
