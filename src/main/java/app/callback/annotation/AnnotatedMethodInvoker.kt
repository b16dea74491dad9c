/*
 * Finds a method by runtime annotation type and request code, then calls it by reflection with a
 * LoginCore receiver and no arguments. findAnnotatedMethod relies on matchesRequestCode to compare
 * the annotation's requestCode. Its result, possibly null, can go straight to invokeMethod, which
 * does nothing on null.
 */
package app.callback.annotation

import com.talletra.sdk.common.event.LoginCore
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object AnnotatedMethodInvoker {
    /**
     * Only methods declared on c itself are scanned, not inherited ones. The first match in
     * reflection order is returned, and null means none matched.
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

    fun invokeMethod(loginCore: LoginCore, executeMethod: Method?) {
        if (executeMethod != null) {
            try {
                // This lets private annotated methods be called; without it, invoke throws
                // IllegalAccessException for them.
                if (!executeMethod.isAccessible) {
                    executeMethod.isAccessible = true
                }
                // The target must take no parameters. Access and target exceptions are printed and
                // swallowed, not rethrown.
                executeMethod.invoke(loginCore)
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
        // Each branch reads that annotation's requestCode. For example, a method marked
        // OnPauseCallback(7) matches only c = OnPauseCallback with requestCode 7. Any other
        // annotation class gives false.
        if (c == OnCreateCallback::class.java) {
            val annotation = method.getAnnotation(OnCreateCallback::class.java)
            return annotation != null && requestCode == annotation.requestCode
        } else if (c == OnDestroyCallback::class.java) {
            val annotation = method.getAnnotation(OnDestroyCallback::class.java)
            return annotation != null && requestCode == annotation.requestCode
        } else if (c == OnPauseCallback::class.java) {
            val annotation = method.getAnnotation(OnPauseCallback::class.java)
            return annotation != null && requestCode == annotation.requestCode
        } else if (c == OnStopCallback::class.java) {
            val annotation = method.getAnnotation(OnStopCallback::class.java)
            return annotation != null && requestCode == annotation.requestCode
        } else if (c == OnResumeCallback::class.java) {
            val annotation = method.getAnnotation(OnResumeCallback::class.java)
            return annotation != null && requestCode == annotation.requestCode
        } else if (c == OnAnyCallback::class.java) {
            val annotation = method.getAnnotation(OnAnyCallback::class.java)
            return annotation != null && requestCode == annotation.requestCode
        } else if (c == OnStartCallback::class.java) {
            val annotation = method.getAnnotation(OnStartCallback::class.java)
            return annotation != null && requestCode == annotation.requestCode
        }
        return false
    }
}
