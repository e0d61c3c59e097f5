/*
 * Declares an empty class with no fields or methods.
 */
package app.floatwindow;

public class EmptyPlaceholder {
}
