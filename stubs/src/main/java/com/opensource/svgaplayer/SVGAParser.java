// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by the registry). It does not decode the
// SVGA format: an asset that opens gives an empty entity (onComplete), a missing one gives onError; the
// answer comes on the main thread, as with the real parser.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    /** Frames and rate given to every entity, since the file itself is not read. */
    static final int FRAMES = 1;
    static final int FPS = 20;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        boolean found;
        try (InputStream in = context.getAssets().open(name)) {
            found = in != null;
        } catch (IOException e) {
            found = false;
        }
        boolean ok = found;
        main.post(() -> {
            if (ok) {
                callback.onComplete(new SVGAVideoEntity(FRAMES, FPS));
            } else {
                callback.onError();
            }
        });
    }
}
