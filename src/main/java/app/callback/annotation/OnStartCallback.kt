/*
 * Runtime annotation pairing a method with a requestCode for reflective lookup.
 */
package app.callback.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class OnStartCallback(val requestCode: Int)
