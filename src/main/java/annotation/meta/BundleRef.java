/*
 * Annotation naming a resource bundle, allowed on parameters, local variables and fields, and kept
 * in class files but not at runtime.
 */
package annotation.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.FIELD })
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface BundleRef {
  String resourceBundle();
}
