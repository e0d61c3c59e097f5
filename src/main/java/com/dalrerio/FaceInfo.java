/*
 * Carries one detected face: id, score, eye distance, and float arrays for Euler angles, box and
 * landmark points, plus a native handle set up by initialize.
 */
package com.dalrerio;

public class FaceInfo
{
	public long ptr;
	public int face_id_;
	public float face_score_;
	public float eye_distance_;
	public float[] eulers_;
	public float[] face_box_;
	public float[] face_pts_;
		
	public FaceInfo()
	{
		ptr = 0;
		face_id_ = 0;
		face_score_ = 0;
		eye_distance_ = 0;
		eulers_ = null;
		face_box_ = null;
		face_pts_ = null;
		
		initialize();
	}

	@Override
	public native void finalize() throws Throwable;
	public native void initialize();
}
