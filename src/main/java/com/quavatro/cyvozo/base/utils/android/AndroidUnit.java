package com.quavatro.cyvozo.base.utils.android;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts sizes given in a display unit to pixels with the screen's density, e.g.
 * AndroidUnit.DP.toPx(20f) gives 60f at density 3.
 */
public enum AndroidUnit {
    DP(TypedValue.COMPLEX_UNIT_DIP);

    private final int unit;

    AndroidUnit(int unit) {
        this.unit = unit;
    }

    public float toPx(float value) {
        return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
    }
}
