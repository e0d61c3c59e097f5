/*
 * Wraps the native face processor in one object that holds a shared frame, parameter set and
 * result holder. loadResourcesOnce reads the model asset into memory and loads it. detectFace
 * fills the frame from a caller image, runs processing and keeps the returned face array. The
 * index accessors read that array and flip coordinates against the last width and height. Setters
 * change parameters used by the next detectFace call.
 */
package com.dalrerio;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FaceDetect {

	public int mWidth;
	public int mHeight;
	public Frame mFrame;
	public FaceProcessor mProcessor;
	public FaceProcessorInfo mInfo;
	public FaceProcessorParams mParams;

	/**
	 * Null until a detection succeeds, and reset to null when one throws; faceCount treats null as
	 * zero faces.
	 */
	public FaceInfo[] mFaces = null;

	public boolean mIsLoadResources = false;

	static {
		// Runs when the class is first used, so the library is loaded before the constructor
		// creates the native-backed helpers.
		System.loadLibrary("EagleBase");
	}

	public FaceDetect() {
		mFrame = new Frame();
		mProcessor = new FaceProcessor();
		mInfo = new FaceProcessorInfo();
		mParams = new FaceProcessorParams();
	}

	public void detectFace(int w, int h, int colorType, byte[] data) {
		try {
			mWidth = w;
			mHeight = h;
			mFrame.setFrameData(data);
			mFrame.setFrameWidth(mWidth);
			mFrame.setFrameHeight(mHeight);
			mFrame.setFrameColorType(colorType);
			// The row step passed is the width itself.
			mFrame.setFrameStep(mWidth);

			// Reapplied on each call, so the limit is five faces whatever the params held before.
			mParams.setMaxFaces(5);
			mProcessor.process(mFrame, mParams, mInfo);
			mFaces = mInfo.get_multi_faces();

		} catch (Exception e) {
			// Clearing the results makes faceCount return 0 after a failed frame, so the previous
			// frame's faces are not reported.
			mFaces = null;
			String error = "Exception detectFace:" + e.getMessage();
		}

	}

	public int faceCount() {
		return mFaces != null ? mFaces.length : 0;
	}

	/**
	 * Output x comes from element 1 and y from element 0, each subtracted from the frame size, so
	 * the axes are swapped and flipped; with width 640 and element 1 equal to 100, x is 540. Index
	 * must be below faceCount.
	 */
	public float[] faceBox(int index) {
		float[] pnts = new float[4];
		pnts[0] = mWidth - mFaces[index].face_box_[1];
		pnts[1] = mHeight - mFaces[index].face_box_[0];
		pnts[2] = mWidth - mFaces[index].face_box_[3];
		pnts[3] = mHeight - mFaces[index].face_box_[2];
		return pnts;
	}

	public float yaw(int index) {
		return -mFaces[index].eulers_[1];
	}

	public float roll(int index) {
		// An Euler value of 90 gives a roll of 0.
		return mFaces[index].eulers_[2] - 90.0f;
	}

	public float pitch(int index) {
		return mFaces[index].eulers_[0];
	}

	public float eyeDistance(int index) {
		return mFaces[index].eye_distance_;
	}

	/**
	 * Points are stored as flat pairs; pointIndex 3 reads elements 6 and 7, giving x = width -
	 * element 7 and y = height - element 6.
	 */
	public float[] point(int index, int pointIndex) {
		float[] points = mFaces[index].face_pts_;

		float[] pnts = new float[2];
		pnts[0] = mWidth - points[pointIndex * 2 + 1];
		pnts[1] = mHeight - points[pointIndex * 2];

		return pnts;
	}

	public boolean loadResourcesOnce(Context ctx) {

		// Once loaded, or with no context or assets, it skips loading and returns the flag.
		if (mIsLoadResources == false && ctx != null
				&& ctx.getApplicationContext() != null
				&& ctx.getApplicationContext().getAssets() != null) {
			try {
				InputStream is = ctx.getApplicationContext().getAssets().open("slim-320.face_alignment.bin");
				byte[] buffer;
				try {
					// The buffer is sized from available and filled by readFully, which throws if
					// the stream ends early.
					int lenght = is.available();

					buffer = new byte[lenght];
					new DataInputStream(is).readFully(buffer);
				} finally {
					// Closes the stream even when the read throws.
					is.close();
				}

				mParams.setStableFlag(true);
				mProcessor.load_model_buffer(buffer);
				mIsLoadResources = true;

			} catch (IOException e) {
				e.printStackTrace();
				// Leaving the flag false lets a later call try again.
				mIsLoadResources = false;
			}
		}

		return mIsLoadResources;
	}

	public boolean isLoadResources() {
		return mIsLoadResources;
	}

	public void enableStableMode(boolean enable) {
		mParams.setStableFlag(enable);
	}

	public void setScreenRotate(int rotate) {
		// Passes the complement of the angle, so 90 becomes 270 and 0 becomes 360.
		mParams.setScreenRotate(360 - rotate);
	}

	public void setFaceRotate(int rotate) {
		mParams.setFaceRotate(rotate);
	}

	public void setIsMirrored(boolean isMirrored) {
		mParams.setMirrored(isMirrored);
	}

}
