// Stand-in for the in-house XUI widget library (not published): marks a view whose corners, shadow, border and
// dividers a layout helper draws.
package com.xui.common.widget.helper;

public interface StyledLayout {
}
