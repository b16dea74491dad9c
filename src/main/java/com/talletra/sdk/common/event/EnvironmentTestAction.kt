package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.TEST_ENVIRONMENT

internal object EnvironmentTestAction : Function1<Boolean, Unit> {

    /**
     * true selects the test server; the base URLs follow at once.
     */
    override fun invoke(p1: Boolean) {
        TEST_ENVIRONMENT = p1
    }

}
