package annotation.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Method annotation carrying an optional value string and a purity flag. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface PureMethod {
  /**
   * An omitted value is the empty string, and pure defaults to false. CLASS retention keeps both
   * out of runtime reflection.
   */
  String value() default "";
  boolean pure() default false;
}
