/*
 * Creates the class named by an EnumInterface's path through reflection and registers it in
 * ObjectManager, skipping types already registered.
 */
package com.talletra.sdk.common.build

import com.talletra.sdk.common.extension.CoreBusinessMiddleware
import com.talletra.sdk.common.extension.EnumInterface

class BuilderEntity {

    companion object {
        val instance: BuilderEntity by lazy { BuilderEntity() }
    }

    /**
     * 通过反射加载对应类型的业务实现, 每种类型只注册一次
     * @param elementType EnumInterface
     */
    fun loadBusiness(elementType: EnumInterface) {
        try {
            if (ObjectManager.instance.getBusiness(elementType) == null) {
                // If there is no context class loader, the result is null and nothing is
                // registered.
                val loadObject = Thread.currentThread().contextClassLoader?.loadClass(
                    elementType.path
                )?.newInstance()
                if (loadObject is CoreBusinessMiddleware) {
                    ObjectManager.instance.putBusiness(elementType, loadObject)
                }
            }
        } catch (e: Exception) {
            // Load or instantiation failures are only printed, so callers get no error.
            e.printStackTrace()
        }
    }

}
