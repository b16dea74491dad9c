/*
 * Groups fifteen element-less annotation types as nested members of one class; none declares a
 * target or retention, so each gets the default class-file retention and isn't visible to
 * reflection at runtime.
 */
package annotation.markers;

/** Holder of marker annotations without elements. */
public class Markers {
    public @interface PathMarker { }

    public @interface KeyMarker { }

    public @interface LockMarker { }

    public @interface NoteMarker { }

    public @interface MethodMarker { }

    public @interface FieldMarker { }

    public @interface OptionMarker { }

    public @interface IndexMarker { }

    public @interface BlockMarker { }

    public @interface JsonMarker { }

    public @interface CodeMarker { }

    public @interface AnnotMarker { }

    public @interface HookMarker { }

    public @interface DataMarker { }

    public @interface EntryMarker { }

}
