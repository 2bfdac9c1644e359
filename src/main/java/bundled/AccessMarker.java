/*
 * Declares an empty final class with no fields or methods.
 */
package bundled;

public final class AccessMarker {
}
