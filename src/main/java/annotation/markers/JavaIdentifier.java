package annotation.markers;

/** Java-like token as any letter, underscore, or dollar-sign, followed by sequence of digits, letters, underscores or dollar-signs.
 */
@RegexPattern("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface JavaIdentifier { }
