/*
 * Exposes a native audio effect processor to Java. Public wrappers pass byte buffers, a parameter
 * string and a volume on to private native methods. Other native methods set integer key/value
 * parameters, release the effect, and switch and read voice activity detection. The static helper
 * turns a sample-format code into a byte width per sample.
 */
package com.quavatro.meelivevideo.zego;

import java.nio.ByteBuffer;

public class AudioEffect {
	
	public static final String TAG = "AudioEffect";
	
	/**
	 * Each code ending in P gets the same byte width in sampleFmtToBytes as the code without the
	 * P.
	 */
	public final static int SAMPLE_FMT_U8 = 0;  
	public final static int SAMPLE_FMT_S16 = 1; 
	public final static int SAMPLE_FMT_S32 = 2; 
	public final static int SAMPLE_FMT_FLT = 3; 
	public final static int SAMPLE_FMT_DBL = 4; 
	public final static int SAMPLE_FMT_U8P = 5; 
	public final static int SAMPLE_FMT_S16P = 6;
	public final static int SAMPLE_FMT_S32P = 7; 
	public final static int SAMPLE_FMT_FLTP = 8; 
	public final static int SAMPLE_FMT_DBLP = 9;
	
	public void process(ByteBuffer buf) {
		processEffect(buf);
	}
	
	private native void processEffect(ByteBuffer buf);
	
	public void setAudioEffectConfigParams(String para) {
		setAudioEffectParams(para);
	}
	
	private native void setAudioEffectParams(String para);
	
	public void SetAudioEffectVolume(int volume) {
		SetAudioVolume(volume);
	}
	
	private native void SetAudioVolume(int volume);
	
	public native void setAudioParam(int key, int value);
	
	public native void releaseEffect();
	
	public native void enableVAD(boolean enable);
	
	public native int getVADResult();
	
	
	public static int sampleFmtToBytes(int nFormat){
		// The switch has no default case, so unknown codes keep this value of 2. For example,
		// SAMPLE_FMT_FLTP (8) gives 4, SAMPLE_FMT_DBL (4) gives 8, and a code of 42 gives 2.
		int nSampleFmtBytes = 2;
		
		switch(nFormat)
		{
		case SAMPLE_FMT_U8:
		case SAMPLE_FMT_U8P:
			nSampleFmtBytes = 1;
			break;
		case SAMPLE_FMT_S16:
		case SAMPLE_FMT_S16P:
			nSampleFmtBytes = 2;
			break;
		case SAMPLE_FMT_S32:
		case SAMPLE_FMT_S32P:
		case SAMPLE_FMT_FLT:
		case SAMPLE_FMT_FLTP:
			nSampleFmtBytes = 4;
			break;
		case SAMPLE_FMT_DBL:
		case SAMPLE_FMT_DBLP:
			nSampleFmtBytes = 8;
			break;
			
		}
		
		return nSampleFmtBytes;
	}

}
