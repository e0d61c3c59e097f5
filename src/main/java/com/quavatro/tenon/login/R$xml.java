/*
 * Holds the int identifiers of the XML resources as compile-time constants. They share the high
 * bits 0x7f15, so none equals any string identifier.
 */
package com.quavatro.tenon.login;

public final class R$xml {
    public static final int nav_states = 0x7f150000;
    public static final int standalone_badge = 0x7f150002;
    public static final int standalone_badge_gravity_bottom_end = 0x7f150003;
    public static final int standalone_badge_gravity_bottom_start = 0x7f150004;
    public static final int standalone_badge_gravity_top_start = 0x7f150005;
    public static final int standalone_badge_offset = 0x7f150006;
}
