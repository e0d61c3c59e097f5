// Stand-in for the Zego live-room SDK (com.zego.zegoliveroom / com.zego.zegoavkit2, closed vendor engine). See ZegoLiveRoom.
package com.zego.zegoavkit2.videofilter;

import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;

/** A capture filter the engine hands frames to; the stand-in engine captures no frames. */
public abstract class ZegoVideoFilter {

    public interface Client {
        void onProcessCallback(int textureId, int width, int height, long timestamp100n);

        void destroy();
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int supportBufferType();

    protected abstract int dequeueInputBuffer(int width, int height, int stride);

    protected abstract ByteBuffer getInputBuffer(int index);

    protected abstract void queueInputBuffer(int bufferIndex, int width, int height, int stride, long timestamp100n);

    protected abstract SurfaceTexture getSurfaceTexture();

    protected abstract void onProcessCallback(int textureId, int width, int height, long timestamp100n);
}
