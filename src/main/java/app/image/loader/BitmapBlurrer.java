/*
 * Blurs a bitmap in place with the RenderScript blur intrinsic and returns that same bitmap. The
 * pixels are copied into a script allocation, blurred into a second allocation of the same type,
 * and copied back over the source. Every native object is released before the method returns,
 * including when a step throws.
 */
package app.image.loader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlurrer {
    /**
     * @param source        a bitmap to be blurred
     * @param blurFactor    should be in (0, 25]
     * @throws android.renderscript.RSRuntimeException
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Context context, Bitmap source, int blurFactor) throws RSRuntimeException {
        // Out-of-range factors fall back to radius 20 rather than failing: for example 30 or 0
        // both become 20, while 7 stays 7.
        int radius = blurFactor > 0 && blurFactor <= 25 ? blurFactor : 20;

        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blur = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(rs, source, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());
            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            blur.setRadius(radius);
            blur.forEach(output);
            // The result is written back into the caller's bitmap, so the returned object is the
            // source itself, not a copy.
            output.copyTo(source);
        } finally {
            // Only objects that were actually created are destroyed, so a failure partway through
            // still frees the earlier ones.
            if (rs != null) rs.destroy();
            if (input != null) input.destroy();
            if (output != null) output.destroy();
            if (blur != null) blur.destroy();
        }
        return source;
    }
}
