/*
 * Empty marker interface; it declares no members.
 */
package ui.type;

public interface ViewTypeMarker {
}
