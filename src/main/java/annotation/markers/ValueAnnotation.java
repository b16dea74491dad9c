/*
 * Annotation with one required string element; each use must supply it.
 */
package annotation.markers;

public @interface ValueAnnotation {
  String value();
}
