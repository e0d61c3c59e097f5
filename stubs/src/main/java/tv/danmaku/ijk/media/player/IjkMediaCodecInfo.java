// Stand-in for the ijkplayer fork the app was built with (tv.danmaku.ijk.media.player, not served by the registry): ranks a platform decoder for a mime type (hardware decoders rank above software ones).
package tv.danmaku.ijk.media.player;

import android.media.MediaCodecInfo;
import android.util.Log;

public class IjkMediaCodecInfo {
    public static final int RANK_MAX = 1000;
    public static final int RANK_SECURE = 300;
    public static final int RANK_SOFTWARE = 200;
    public static final int RANK_NON_STANDARD = 100;
    public static final int RANK_ACCEPTABLE = 700;
    public static final int RANK_TESTED = 800;

    public MediaCodecInfo mCodecInfo;
    public int mRank;
    public String mMimeType;

    /** Null for encoders and names that are not decoders this player can use. */
    public static IjkMediaCodecInfo setupCandidate(MediaCodecInfo codecInfo, String mimeType) {
        if (codecInfo == null || codecInfo.isEncoder()) {
            return null;
        }
        String name = codecInfo.getName();
        if (name == null) {
            return null;
        }
        String lower = name.toLowerCase();
        int rank;
        if (!lower.startsWith("omx.") && !lower.startsWith("c2.")) {
            rank = RANK_NON_STANDARD;
        } else if (lower.startsWith("omx.google.") || lower.startsWith("c2.android.") || lower.startsWith("omx.ffmpeg.")) {
            rank = RANK_SOFTWARE;
        } else if (lower.endsWith(".secure")) {
            rank = RANK_SECURE;
        } else {
            rank = RANK_TESTED;
        }
        IjkMediaCodecInfo info = new IjkMediaCodecInfo();
        info.mCodecInfo = codecInfo;
        info.mRank = rank;
        info.mMimeType = mimeType;
        return info;
    }

    public void dumpProfileLevels(String mimeType) {
        try {
            MediaCodecInfo.CodecCapabilities caps = mCodecInfo.getCapabilitiesForType(mimeType);
            for (MediaCodecInfo.CodecProfileLevel pl : caps.profileLevels) {
                Log.d("IjkMediaCodecInfo", mimeType + " profile " + pl.profile + " level " + pl.level);
            }
        } catch (Throwable e) {
            Log.d("IjkMediaCodecInfo", "no profile levels for " + mimeType);
        }
    }
}
