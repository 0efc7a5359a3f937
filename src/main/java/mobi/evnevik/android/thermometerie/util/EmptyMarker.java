/*
 * Declares an empty final class with no fields or methods.
 */
package mobi.evnevik.android.thermometerie.util;

public final class EmptyMarker
{
}
