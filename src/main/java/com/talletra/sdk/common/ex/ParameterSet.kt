/*
 * Defines string names for channel parameters: app identity, session, payment amount and currency,
 * product details, device and orientation, environment flags, the notify URL and the optional
 * union modules. Most keys equal their own constant name, so a value can be traced back to its
 * key. CHANNEL_CHANNEL, CHANNEL_UNION_APPSFLYER_CUID and CHANNEL_ANDROID hold lowercase strings
 * instead. CHANNEL_ANDROID is documented as a channel type, a value rather than a key.
 */
package com.talletra.sdk.common.ex

/**
 * 交易号
 */
const val CHANNEL_APP_ATTACH = "CHANNEL_APP_ATTACH"
/**
 * Channel 应用ID
 */
const val CHANNEL_APP_ID = "CHANNEL_APP_ID"
/**
 * Session
 */
const val CHANNEL_SESSION = "CHANNEL_SESSION"
/**
 * 支付金额
 */
const val CHANNEL_AMOUNT = "CHANNEL_AMOUNT"
/**
 * 本地订单号
 */
const val CHANNEL_APP_ORDER_ID = "CHANNEL_APP_ORDER_ID"
/**
 * 币种
 */
const val CHANNEL_CURRENCY_CODE = "CHANNEL_CURRENCY_CODE"
/**
 * Key for the signature value. Like most keys here, its string matches the constant name.
 */
const val CHANNEL_SIGN = "CHANNEL_SIGN"
/**
 * 语言编码
 */
const val CHANNEL_LANGUAGE = "CHANNEL_LANGUAGE"
/**
 * Channel渠道
 */
const val CHANNEL_CHANNEL = "channel"
/**
 * 商品描述
 */
const val CHANNEL_PRODUCT_DESC = "CHANNEL_PRODUCT_DESC"
/**
 * 商品ID
 */
const val CHANNEL_PRODUCT_ID = "CHANNEL_PRODUCT_ID"
/**
 * 商品名字
 */
const val CHANNEL_PRODUCT_NAME = "CHANNEL_PRODUCT_NAME"
/**
 * 商品份数
 */
const val CHANNEL_PRODUCT_SIZE = "CHANNEL_PRODUCT_SIZE"
/**
 * 商品单位
 */
const val CHANNEL_PRODUCT_UNIT = "CHANNEL_PRODUCT_UNIT"
/**
 * 支付渠道
 */
const val CHANNEL_PAY_CHANNEL = "CHANNEL_PAY_CHANNEL"
/**
 * 设备名称
 */
const val CHANNEL_DEVICE_INFO = "CHANNEL_DEVICE_INFO"
/**
 * 横竖屏
 */
const val CHANNEL_ORIENTATION = "CHANNEL_ORIENTATION"
/**
 * 是否为正式环境参数
 */
const val CHANNEL_FORMAL_ENVIRONMENT = "CHANNEL_FORMAL_ENVIRONMENT"
/**
 * 测试环境开关
 */
const val CHANNEL_TEST_ENVIRONMENT = "CHANNEL_TEST_ENVIRONMENT"
/**
 * 支付成功通知
 */
const val CHANNEL_NOTIFY_URL = "CHANNEL_NOTIFY_URL"
/**
 * UNION Adjust
 */
const val CHANNEL_UNION_ADJUST = "CHANNEL_UNION_ADJUST"
/**
 * UNION Pay
 */
const val CHANNEL_UNION_PAY = "CHANNEL_UNION_PAY"
/**
 * UNION Appsflyer
 */
const val CHANNEL_UNION_APPSFLYER = "CHANNEL_UNION_APPSFLYER"
/**
 * UNION Firebase
 */
const val CHANNEL_UNION_FIREBASE = "CHANNEL_UNION_FIREBASE"

/**
 * Appsflyer CustomerUserId
 */
const val CHANNEL_UNION_APPSFLYER_CUID = "customerUserId"

/**
 * 渠道类型
 */
const val CHANNEL_ANDROID= "android"
