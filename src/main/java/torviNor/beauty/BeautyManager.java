package torviNor.beauty;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavatro.meelivevideo.VideoManager;

public class BeautyManager {

    /**
     * The video manager.
     */
    public VideoManager videoManager;
    
    /**
     * The ctx.
     */
    public final Context ctx;

    /**
     * Instantiates a new beauty manager.
     *
     * @param context the context
     */
    public BeautyManager(Context context) {
        new Handler(Looper.getMainLooper());
        // Only the application context is kept, so this manager does not hold on to an Activity
        // that may be passed in.
        ctx = context.getApplicationContext();
    }

    /**
     * 设置基类videoManager.
     *
     * @param videoManager 视频管理
     */
    public void setVideoManager(VideoManager videoManager) {
        // Only stored here; any later use of the video manager goes through this field.
        this.videoManager = videoManager;
    }
}
