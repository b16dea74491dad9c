package com.talletra.sdk.common.business

/**
 * Each of the three services has a report method and an extension method for other calls. Only
 * adjustExtension returns a value; the other two extensions return nothing.
 */
interface ReportCoreBusiness {

    /**
     *  firebase,appsFlyer,adjust 业务接口
     * 内置上报
     * @param eventName String?
     * @param params Any?
     */
    fun firebaseReport(eventName: String?, params: Any?)

    /**
     * firebase更多渠道接口
     * @param funcName String?
     * @param params Any?
     * @param extensionMap Any?
     */
    fun firebaseExtension(
        funcName: String?,
        params: Any?,
        extensionMap: Any?
    )

    /**
     *
     * @param eventName String?
     * @param params Any?
     */
    fun appsFlyerReport(eventName: String?, params: Any?)

    /**
     * appsFlyer更多渠道接口
     * @param funcName String?
     * @param params Any?
     * @param extensionMap Any?
     */
    fun appsFlyerExtension(
        funcName: String?,
        params: Any?,
        extensionMap: Any?
    )

    /**
     *
     * @param eventName String?
     * @param params Any?
     */
    fun adjustReport(eventName: String?, params: Any?)

    /**
     * adjust更多渠道接口
     * @param funcName String?
     * @param params Any?
     * @param extensionMap Any?
     * @return Any?
     */
    fun adjustExtension(
        funcName: String?,
        params: Any?,
        extensionMap: Any?
    ): Any?

}
