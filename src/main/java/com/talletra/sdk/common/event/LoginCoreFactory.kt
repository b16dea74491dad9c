/*
 * Supplies a new LoginCore on every invocation, so no instance is shared.
 */
package com.talletra.sdk.common.event

internal object LoginCoreFactory : Function0<LoginCore> {

    override fun invoke(): LoginCore {
        return LoginCore()
    }

}
