/*
 * Native-backed processor whose handle starts at zero before initialize. A model is loaded from a
 * directory or a byte buffer, then process reads a frame and params and writes into an info
 * object.
 */
package com.dalrerio;

public class FaceProcessor 
{
	public long ptr;
	
	public FaceProcessor()
	{
		ptr = 0;
		initialize();
	}

	@Override
	public native void finalize() throws Throwable;


	public native void initialize();
	
    public native int load_model_dir(String dirName);
    public native int load_model_buffer(byte[] buffer);    
    public native int process(Frame  frame, FaceProcessorParams params, FaceProcessorInfo info);
    
    public native int reset();
}
