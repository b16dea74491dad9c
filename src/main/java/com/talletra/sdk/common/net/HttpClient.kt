/*
 * Offers one lazily created shared client. Each of its methods wraps a single HttpUtil request in
 * a Runnable, submits it to ThreadPoolUtils' pool and returns at once. The result arrives later
 * through the callback passed in, from the pool thread that ran the request. The methods differ
 * only in HTTP verb, body type (a string map or a JSONObject), the HttpUtil call used and the
 * callback type.
 */
package com.talletra.sdk.common.net

import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.innerCall.HttpCodeCallback
import org.json.JSONObject
import app.util.log.HttpUtil

class HttpClient {

    companion object {
        val instance: HttpClient
            get() = instanceDelegate.value
        /**
         * SYNCHRONIZED lazy makes concurrent first accesses build just one HttpClient.
         */
        private val instanceDelegate = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HttpClient() }

    }

    // Http Get验证,返回String
    fun doGet(
        url: String,
        params: Map<String, String>,
        httpCallback: HttpCallback,
    ) {
        // If the pool rejects the task, ThreadPoolUtils logs the exception and swallows it, so
        // this request is never sent and httpCallback is never called.
        ThreadPoolUtils.instance.execute(Runnable {
            HttpUtil.get(url, params, httpCallback)
        })
    }

    // Http Post验证,返回String
    fun doPost(
        url: String,
        params: Map<String, String>,
        httpCallback: HttpCallback,
    ) {
        ThreadPoolUtils.instance.execute(Runnable {
            HttpUtil.post(url, params, httpCallback)
        })
    }

    // Http Post验证,返回String
    fun doPost(
        url: String,
        params: JSONObject,
        httpCallback: HttpCallback,
    ) {
        ThreadPoolUtils.instance.execute(Runnable {
            HttpUtil.post(url, params, httpCallback)
        })
    }

    // Http Post验证,返回String
    fun doPostCode(
        url: String,
        params: JSONObject,
        httpCallback: HttpCodeCallback,
    ) {
        ThreadPoolUtils.instance.execute(Runnable {
            // This is the only method that takes an HttpCodeCallback, so its failures arrive as a
            // code and a message instead of a Throwable.
            HttpUtil.postCode(url, params, httpCallback)
        })
    }

    // Http Get验证,返回Json
    fun doGetResult(
        url: String,
        params: Map<String, String>,
        httpCallback: HttpCallback,
    ) {
        ThreadPoolUtils.instance.execute(Runnable {
            HttpUtil.getResult(url, params, httpCallback)
        })
    }

    // Http Post验证,返回Json
    fun doPostResult(
        url: String,
        params: Map<String, String>,
        httpCallback: HttpCallback,
    ) {
        ThreadPoolUtils.instance.execute(Runnable {
            HttpUtil.postResult(url, params, httpCallback)
        })
    }

}
