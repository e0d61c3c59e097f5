/*
 * Native-backed image description handed to the processor: width, height, row step, color code and
 * pixel bytes, each stored through native setters after initialize sets up the handle.
 */
package com.dalrerio;

public class Frame 
{
	public long ptr;
	
	/**
	 * Color codes for setFrameColorType; detectFace forwards its colorType argument to that setter
	 * unchanged.
	 */
	public class ColorFlag
	{
		public static final int EAGLE_UNKNOWN = 0x00000000;
		public static final int EAGLE_BGR  = 0x00000002;	//3通道BGR存储
		public static final int EAGLE_BGRA = 0x00000006;	//4通道BGR存储
		public static final int EAGLE_NV12 = 0x00000009;	//YUV420sp 采样 (uvuv-mode)
		public static final int EAGLE_NV21 = 0x00000008;	//YUV420sp 采样 (vuvu-mode)
	}
	
	/**
	 * Rotation constants in degrees, at multiples of 90.
	 */
	public class RotateFlag
	{
		public static final int kRotate0 = 0;
		public static final int kRotate90 = 90;
		public static final int kRotate180 = 180;
		public static final int kRotate270 = 270;
	}
	
	public Frame()
	{
		ptr = 0;
		initialize();
	}

	@Override
	public native void finalize() throws Throwable;
	public native void initialize();
	
	public native int getFrameWidth();
	public native void setFrameWidth(int width);
	
	public native int getFrameHeight();
	public native void setFrameHeight(int height);
	
	public native int getFrameStep();
	public native void setFrameStep(int step);
	
    public native int getFrameColorType();
    public native void setFrameColorType(int colorType);
	
    public native void setFrameData(byte[] FrameData);
}
