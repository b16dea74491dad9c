/*
 * Process-wide registry that maps each EnumInterface to its CoreBusinessMiddleware. BuilderEntity
 * fills it, and the getters read it. It is a plain HashMap with no locking.
 */
package com.talletra.sdk.common.build

import com.talletra.sdk.common.extension.CoreBusinessMiddleware
import com.talletra.sdk.common.extension.EnumInterface

/**
 * 对象管理器
 */
class ObjectManager {


    companion object {

        val instance: ObjectManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ObjectManager() }

    }


    /**
     * @property businessMap HashMap<EnumInterface, CoreBusinessMiddleware>
     */
    private val businessMap = hashMapOf<EnumInterface, CoreBusinessMiddleware>()

    /**
     * 中间类
     */
    fun getBusinesses(): Map<EnumInterface, CoreBusinessMiddleware> {
        // Returns the live map rather than a copy, so callers see later registrations.
        return businessMap
    }

    fun getBusiness(elementType: EnumInterface): CoreBusinessMiddleware? {
        return businessMap[elementType]
    }

    fun putBusiness(
        elementType: EnumInterface,
        business: CoreBusinessMiddleware
    ) {
        // Replaces any earlier entry for the same type.
        businessMap[elementType] = business
    }

}
