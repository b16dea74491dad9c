/*
 * Runtime annotation tagging a method with a requestCode that AnnotatedMethodInvoker matches.
 */
package app.callback.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class OnAnyCallback(val requestCode: Int)
