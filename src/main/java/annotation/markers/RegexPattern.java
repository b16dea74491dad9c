/*
 * Marker annotation with one required pattern string; it has the default class-file retention.
 */
package annotation.markers;

/** The pattern that the text of the annotated element follows. */
public @interface RegexPattern {
    String value();
}
