package app.callback.annotation

import com.talletra.sdk.common.event.LoginCore
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object AnnotatedMethodInvoker {
    /**
     * Only methods declared on c itself are searched, not inherited ones. The first match is
     * returned, and the order of declared methods is not fixed.
     */
    fun <A : Annotation> findAnnotatedMethod(c: Class<*>, annotation: Class<A>, requestCode: Int): Method? {
        val methods = c.declaredMethods
        for (method in methods) {
            if (method.isAnnotationPresent(annotation)) {
                if (AnnotatedMethodInvoker.matchesRequestCode(method, annotation, requestCode)) {
                    return method
                }
            }
        }
        return null
    }

    /**
     * A null method is ignored. The method must take no arguments, because it is invoked with only
     * the receiver.
     */
    fun invokeMethod(dsChannelManager: LoginCore, executeMethod: Method?) {
        if (executeMethod != null) {
            try {
                // Lets private or otherwise inaccessible methods be invoked.
                if (!executeMethod.isAccessible) {
                    executeMethod.isAccessible = true
                }
                // Exceptions thrown inside the method are printed, not rethrown.
                executeMethod.invoke(dsChannelManager)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 判断是否包含传入的 请求码
     * @param method 被注解的方法
     */
    fun matchesRequestCode(method: Method, c: Class<*>, requestCode: Int): Boolean {
        if (c == RequestCallbackA::class.java) {
            val annotation = method.getAnnotation(RequestCallbackA::class.java)
            return annotation != null && requestCode == annotation.requestCode
        } else if (c == RequestCallbackF::class.java) {
            val annotation = method.getAnnotation(RequestCallbackF::class.java)
            return annotation != null && requestCode == annotation.requestCode
        } else if (c == RequestCallbackD::class.java) {
            val annotation = method.getAnnotation(RequestCallbackD::class.java)
            return annotation != null && requestCode == annotation.requestCode
        } else if (c == RequestCallbackE::class.java) {
            val annotation = method.getAnnotation(RequestCallbackE::class.java)
            return annotation != null && requestCode == annotation.requestCode
        } else if (c == RequestCallbackC::class.java) {
            val annotation = method.getAnnotation(RequestCallbackC::class.java)
            return annotation != null && requestCode == annotation.requestCode
        } else if (c == RequestCallbackG::class.java) {
            val annotation = method.getAnnotation(RequestCallbackG::class.java)
            return annotation != null && requestCode == annotation.requestCode
        } else if (c == RequestCallbackB::class.java) {
            val annotation = method.getAnnotation(RequestCallbackB::class.java)
            return annotation != null && requestCode == annotation.requestCode
        }
        return false
    }
}
