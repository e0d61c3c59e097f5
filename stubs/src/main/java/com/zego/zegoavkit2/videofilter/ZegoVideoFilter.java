// Stand-in for the Zego live-room SDK (com.zego.zegoliveroom / com.zego.zegoavkit2, closed vendor engine). See ZegoLiveRoom.
package com.zego.zegoavkit2.videofilter;

import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;

/** A capture filter the engine hands frames to; the stand-in engine hands it blank ones while it would capture. */
public abstract class ZegoVideoFilter {

    public interface Client {
        void onProcessCallback(int textureId, int width, int height, long timestamp100n);

        void destroy();
    }

    public abstract void allocateAndStart(Client client);

    public abstract void stopAndDeAllocate();

    public abstract int supportBufferType();

    public abstract int dequeueInputBuffer(int width, int height, int stride);

    public abstract ByteBuffer getInputBuffer(int index);

    public abstract void queueInputBuffer(int bufferIndex, int width, int height, int stride, long timestamp100n);

    public abstract SurfaceTexture getSurfaceTexture();

    public abstract void onProcessCallback(int textureId, int width, int height, long timestamp100n);
}
