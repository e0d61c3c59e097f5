/*
 * Native-backed result holder; get_multi_faces returns its faces as FaceInfo objects.
 */
package com.dalrerio;

public class FaceProcessorInfo 
{
	public long ptr;
	
	public FaceProcessorInfo()
	{
		ptr = 0;
		initialize();
	}

	@Override
	public native void finalize() throws Throwable;
	public native void initialize();
	
	public native FaceInfo[] get_multi_faces();
    

}
