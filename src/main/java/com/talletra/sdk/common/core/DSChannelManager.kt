/*
 * Exposes one lazily created shared object that forwards every CoreBusiness, LifeCoreBusiness and
 * ReportCoreBusiness call to LoginCore.instance through class delegation.
 */
package com.talletra.sdk.common.core

import com.talletra.sdk.common.business.CoreBusiness
import com.talletra.sdk.common.business.LifeCoreBusiness
import com.talletra.sdk.common.business.ReportCoreBusiness
import com.talletra.sdk.common.event.LoginCore

/**
 * 渠道管理
 */
class DSChannelManager : CoreBusiness by LoginCore.instance, LifeCoreBusiness by LoginCore.instance,
    ReportCoreBusiness by LoginCore.instance {

    companion object {
        @JvmStatic
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DSChannelManager()
        }
    }
}
