/*
 * Exposes one constant integer identifier for the app_name string resource.
 */
package xin.banana;

public final class R$string {
    public static final int app_name = 0x7f120038;
}
