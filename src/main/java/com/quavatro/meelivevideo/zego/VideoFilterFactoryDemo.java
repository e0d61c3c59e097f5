/*
 * Caches video filter settings in public fields and builds a VideoFilterGlTexture2dDemo on
 * create(). The new filter gets the stored room, mute state, picture settings, beauty settings,
 * four-video flag and face values. The filter stays in mFilter until destroy clears it. Each
 * setter stores its value and also forwards it when a filter exists, so setters work before or
 * after create, and a later create restores the latest values.
 */
package com.quavatro.meelivevideo.zego;

import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;
import com.zego.zegoliveroom.ZegoLiveRoom;

/***
 * factory to create zego filter
 */
public class VideoFilterFactoryDemo extends ZegoVideoFilterFactory {
    /**
     * Holds the filter from the most recent create(). It is null before the first create and after
     * destroy, and every setter checks it before forwarding.
     */
    public VideoFilterGlTexture2dDemo mFilter = null;
    public ZegoLiveRoom stroreZegoRoom = null;
    public boolean isAudioMute = false;
    public boolean isSendPic = false;
    public String picPath = null;
    public String picPathHL=null;
    public boolean mEnBeauty = false;
    public boolean isFourVideo = false;
    public float mSkin = 0;
    public float mSmooth = 0;
    public float mWhiten = 0;
    public float mLargeEye = 0;
    public float mShrinkFace = 0;
    public float mShrinkJaw = 0;

    @Override
    public ZegoVideoFilter create() {
        mFilter = new VideoFilterGlTexture2dDemo();

        // The room is passed on only if one is stored. A later setZegoLiveRoom call forwards it to
        // the live filter.
        if (stroreZegoRoom != null) {
            mFilter.setZegoLiveRoom(stroreZegoRoom);
        }
        mFilter.setIsPublishAudioMute(isAudioMute);
        // When sending is off, setSendPic is not called on a new filter. When it is on, preview
        // mirroring is also turned off on the stored room, but only here in create and not in
        // setSendPicture.
        if (isSendPic) {
        	mFilter.setSendPic(isSendPic, picPath, picPathHL);
        	if (stroreZegoRoom != null)
        		stroreZegoRoom.enablePreviewMirror(false);
        }

        // These values come from the cached fields, which stay false and 0 until their setters
        // run.
        mFilter.enableBeauty(mEnBeauty);
        mFilter.setFourVideo(isFourVideo);
        mFilter.setBeautyParams(mSkin, mSmooth, mWhiten);
        mFilter.setFaceParams(mLargeEye, mShrinkFace, mShrinkJaw);
        return mFilter;
    }

    @Override
    public void destroy(ZegoVideoFilter zegoVideoFilter) {
        // Only the reference is dropped and the passed filter is not used. Setters called after
        // this only cache their values until the next create.
        mFilter = null;
    }

    public void enableBeauty(boolean en) {
        mEnBeauty = en;
        if (mFilter != null) {

            mFilter.enableBeauty(en);
        }
    }

    public void setAudioMute(boolean val) {
        isAudioMute = val;
        if (mFilter != null) {

            mFilter.setIsPublishAudioMute(val);
        }

    }

    public void setZegoLiveRoom(ZegoLiveRoom lr) {
        stroreZegoRoom = lr;
        if (mFilter != null) {

            mFilter.setZegoLiveRoom(lr);
        }

    }

    public void setSendPicture(boolean isSend, String picPathNL, String picPathHL) {
        isSendPic = isSend;
        // picPathNL is cached as picPath, the path that create passes first to setSendPic.
        picPath = picPathNL;
        this.picPathHL =picPathHL;
        if (mFilter != null) {

            mFilter.setSendPic(isSend, picPath,picPathHL);
        }

    }

    public void setParamBeauty(int paramType, float value) {
        SDKToolkit.INKELOGE("dbg", "do zego setParamBeauty mFilter= " + mFilter);
        if (mFilter != null) {
            SDKToolkit.INKELOGE("dbg", "do zego set Param Beauty");
        }
    }

    public void setParamFaceReshape(int paramType, float value) {
        SDKToolkit.INKELOGE("dbg", "do zego setParamFaceReshape mFilter= " + mFilter);
        if (mFilter != null) {

            SDKToolkit.INKELOGE("dbg", "do zego set Param setParamFaceReshape");

        }

    }

    /**
     * Cached for the next create, and also forwarded to the live filter if one exists.
     * setFaceParams and setFourVideo follow the same rule.
     */
    public void setBeautyParams(float skin, float smooth, float whiten) {
        if(mFilter != null) {
            mFilter.setBeautyParams(skin, smooth, whiten);
        }
        mSkin = skin;
        mSmooth = smooth;
        mWhiten = whiten;
    }

    public void setFaceParams(float largeEye, float thinFace, float shrinkJaw) {
        // thinFace is stored as mShrinkFace, which create passes as the second face argument.
        if(mFilter != null) {
            mFilter.setFaceParams(largeEye, thinFace, shrinkJaw);
        }
        mLargeEye = largeEye;
        mShrinkFace = thinFace;
        mShrinkJaw = shrinkJaw;
    }

    public void setFourVideo(boolean isFourVideo) {
        if(mFilter != null) {
            mFilter.setFourVideo(isFourVideo);
        }
        // this. is needed here because the parameter has the same name as the field.
        this.isFourVideo = isFourVideo;
    }
}
