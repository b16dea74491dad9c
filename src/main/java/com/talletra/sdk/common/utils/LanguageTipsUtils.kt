/*
 * Loads the SDK's message texts into shared mutable properties, so other code can read them as
 * plain fields instead of resolving resource IDs. The texts cover login, payment, verification,
 * anti-addiction, account switching and general tips. init fills the properties through
 * LanguageUtil.getString, which reads the language from LoginCore.instance.language on each call.
 * Until init runs, each property holds an empty string, so init must be called with an Activity
 * before any text is shown. The values are a snapshot, so after the language setting changes, init
 * has to run again for the properties to follow it.
 */
package com.talletra.sdk.common.utils

import android.app.Activity
import com.talletra.sdk.common.R

/**
 * All the state sits in the companion object and the class declares no instance members, so
 * callers use the properties through the class name and need no instance.
 */
class LanguageTipsUtils {
    companion object {
        /**
         * Each property starts as an empty string and is overwritten by init. They are public
         * vars, so any code can also replace a single text between calls to init.
         */
        var payment_center = ""

        var login_init_ing = ""

        var login_init_fail = ""

        var login_fail = ""


        // pay
        var payment_payNow = ""

        var payment_unionPay = ""

        var payment_success = ""

        var payment_confirm = ""

        var payment_fail = ""

        var payment_cancel = ""

        var payment_again = ""

        var payment_pageJump = ""

        var payment_goodsName = ""

        var payment_dialog = ""

        var payment_optionLeave = ""

        var payment_optionStay = ""

        // verify
        var verify_title = ""

        var verify_success = ""

        var verify_failed = ""

        var verify_enterName = ""

        var verify_enterId = ""

        var verify_tip = ""

        var verify_confirm = ""

        var verify_contentTip = ""

        var verify_nameTip = ""

        var verify_idTip = ""

        // antiAddiction
        var antiaddiction_noticeTitle = ""

        var antiaddiction_noticeContent = ""

        var antiaddiction_holidayLimit = ""

        var antiaddiction_workdayLimit = ""

        var antiaddiction_timeLimit = ""

        var antiaddiction_timeLeft = ""

        var antiaddiction_payLimit = ""

        var antiaddiction_tip = ""

        var antiaddiction_know = ""

        // exchangeAccount
        var exchange_title = ""

        var exchange_content = ""

        var exchange_cancel = ""

        var exchange_confirm = ""

        // tips
        var tips_loading = ""

        var tips_netError = ""

        var tips_requestFailed = ""

        var tips_loginError = ""

        var tips_pageError = ""

        var tips_pageRefresh = ""

        /**
         * tag is filled from R.string.tag in the same way as the texts around it, even though it
         * sits among the tips.
         */
        var tag = ""

        var tips_requestInvalid = ""

        var tips_parameterError = ""

        var tips_logAgain = ""

        var tips_refuseVerify = ""

        var tips_agreement = ""

        var tips_core = ""

        /**
         * init makes one LanguageUtil.getString call per property, 52 in all, and each call builds
         * its own Resources for the chosen language. The calls run in sequence, so if a string ID
         * had no value at all, Resources.getString would throw and init would stop partway,
         * leaving the later properties with their previous values. Calling init again re-reads
         * every text, which is how the properties pick up a changed language.
         */
        fun init(context: Activity) {
            payment_center = LanguageUtil.getString(context, R.string.payment_center)
            login_init_ing = LanguageUtil.getString(context, R.string.login_init_ing)
            login_init_fail = LanguageUtil.getString(context, R.string.login_init_fail)
            login_fail = LanguageUtil.getString(context, R.string.login_fail)
            payment_payNow = LanguageUtil.getString(context, R.string.payment_payNow)
            payment_unionPay = LanguageUtil.getString(context, R.string.payment_unionPay)
            payment_success = LanguageUtil.getString(context, R.string.payment_success)
            payment_confirm = LanguageUtil.getString(context, R.string.payment_confirm)
            payment_fail = LanguageUtil.getString(context, R.string.payment_fail)
            payment_cancel = LanguageUtil.getString(context, R.string.payment_cancel)
            payment_again = LanguageUtil.getString(context, R.string.payment_again)
            payment_pageJump = LanguageUtil.getString(context, R.string.payment_pageJump)
            payment_goodsName = LanguageUtil.getString(context, R.string.payment_goodsName)
            payment_dialog = LanguageUtil.getString(context, R.string.payment_dialog)
            payment_optionLeave = LanguageUtil.getString(context, R.string.payment_optionLeave)
            payment_optionStay = LanguageUtil.getString(context, R.string.payment_optionStay)
            verify_title = LanguageUtil.getString(context, R.string.verify_title)
            verify_success = LanguageUtil.getString(context, R.string.verify_success)
            verify_failed = LanguageUtil.getString(context, R.string.verify_failed)
            verify_enterName = LanguageUtil.getString(context, R.string.verify_enterName)
            verify_enterId = LanguageUtil.getString(context, R.string.verify_enterId)
            verify_tip = LanguageUtil.getString(context, R.string.verify_tip)
            verify_confirm = LanguageUtil.getString(context, R.string.verify_confirm)
            verify_contentTip = LanguageUtil.getString(context, R.string.verify_contentTip)
            verify_nameTip = LanguageUtil.getString(context, R.string.verify_nameTip)
            verify_idTip = LanguageUtil.getString(context, R.string.verify_idTip)
            // The assignments do not depend on one another. workdayLimit is set before
            // noticeTitle, out of declaration order, and that order changes nothing.
            antiaddiction_workdayLimit = LanguageUtil.getString(context, R.string.antiaddiction_workdayLimit)
            antiaddiction_noticeTitle = LanguageUtil.getString(context, R.string.antiaddiction_noticeTitle)
            antiaddiction_noticeContent = LanguageUtil.getString(context, R.string.antiaddiction_noticeContent)
            antiaddiction_holidayLimit = LanguageUtil.getString(context, R.string.antiaddiction_holidayLimit)
            antiaddiction_timeLimit = LanguageUtil.getString(context, R.string.antiaddiction_timeLimit)
            antiaddiction_timeLeft = LanguageUtil.getString(context, R.string.antiaddiction_timeLeft)
            antiaddiction_payLimit = LanguageUtil.getString(context, R.string.antiaddiction_payLimit)
            antiaddiction_tip = LanguageUtil.getString(context, R.string.antiaddiction_tip)
            antiaddiction_know = LanguageUtil.getString(context, R.string.antiaddiction_know)
            exchange_title = LanguageUtil.getString(context, R.string.exchange_title)
            exchange_content = LanguageUtil.getString(context, R.string.exchange_content)
            exchange_cancel = LanguageUtil.getString(context, R.string.exchange_cancel)
            exchange_confirm = LanguageUtil.getString(context, R.string.exchange_confirm)
            tips_loading = LanguageUtil.getString(context, R.string.tips_loading)
            tips_netError = LanguageUtil.getString(context, R.string.tips_netError)
            tips_requestFailed = LanguageUtil.getString(context, R.string.tips_requestFailed)
            tips_loginError = LanguageUtil.getString(context, R.string.tips_loginError)
            tips_pageError = LanguageUtil.getString(context, R.string.tips_pageError)
            tips_pageRefresh = LanguageUtil.getString(context, R.string.tips_pageRefresh)
            tag = LanguageUtil.getString(context, R.string.tag)
            tips_requestInvalid = LanguageUtil.getString(context, R.string.tips_requestInvalid)
            tips_parameterError = LanguageUtil.getString(context, R.string.tips_parameterError)
            tips_logAgain = LanguageUtil.getString(context, R.string.tips_logAgain)
            tips_refuseVerify = LanguageUtil.getString(context, R.string.tips_refuseVerify)
            tips_agreement = LanguageUtil.getString(context, R.string.tips_agreement)
            tips_core = LanguageUtil.getString(context, R.string.tips_core)
        }
    }
}
