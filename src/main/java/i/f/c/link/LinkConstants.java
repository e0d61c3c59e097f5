/*
 * Holds one shared, mutable static text value that any code can reassign.
 */
package i.f.c.link;

public class LinkConstants {
    public static String defaultText = "";
}
