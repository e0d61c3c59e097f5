/*
 * Renders video into a TextureView sized to the video's aspect ratio. Callers report the video
 * size, rotation and fill mode, and each of these setters posts a relayout. onMeasure then swaps
 * the specs for a sideways rotation and computes a size that either covers the given box
 * (adaptWidth) or fits inside it; in cover mode a transform shifts the content so it stays
 * centred. getSurface lazily wraps the current SurfaceTexture in a Surface, which releaseSurface
 * frees.
 */
package com.galleza.soulmatch.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class TextureRenderView extends TextureView {
	
	public int videoWidth;
	
	public int videoHeight;
	
	public int videoRotation;
	
	public Surface surface;
	
	/**
	 * true scales the video to cover an exact box, letting it overflow; false fits it inside the
	 * box. Defaults to true.
	 */
	public boolean adaptWidth;
	
	public void centerTransform(int width, int height, int sWidth, int sHeight  ) {
		Matrix matrix = new Matrix();
		this.getTransform(matrix);
		// setTranslate replaces whatever the current transform held, so only this offset applies;
		// a larger video is moved left or up by half its overflow.
		matrix.setTranslate(-((sWidth - width) / 2.0F),
				-((sHeight - height) / 2.0F));
		this.setTransform(matrix);
	}
	
	
	public final void initView(Context context) {
		// -1 means no rotation has been set, so onMeasure does not swap the specs.
		this.videoRotation = -1;
		this.surface = null;
		this.adaptWidth = true;
		// Non-opaque, so areas not covered by video show what lies behind the view.
		this.setOpaque(false);
	}
	
	public void releaseSurface() {
		if ( this.surface != null) {
			this.surface.release();
			this.surface = null;
		}
	}
	
	public  Surface getSurface() {
		// Returns null until the SurfaceTexture is available; after that the same Surface is
		// returned until releaseSurface clears it.
		if (this.getSurfaceTexture() == null) {
			return null;
		} else {
			if (this.surface == null) {
				this.surface = new Surface(this.getSurfaceTexture());
			}
			
			return this.surface;
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int finalWidth;
		int finalHeight;
		// Sideways rotation swaps the width and height specs.
		if (this.videoRotation == 90 || this.videoRotation == 270) {
			finalWidth = widthMeasureSpec;
			widthMeasureSpec = heightMeasureSpec;
			heightMeasureSpec = finalWidth;
		}
		
		// Until the video size is known, these defaults are the final size.
		int defaultWidth = getDefaultSize(this.videoWidth, widthMeasureSpec);
		int defaultHeight = getDefaultSize(this.videoHeight, heightMeasureSpec);
		finalWidth = defaultWidth;
		finalHeight = defaultHeight;
		if (this.videoWidth > 0 && this.videoHeight > 0) {
			int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
			int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
			if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
				if (this.adaptWidth) {
					// Cross-multiplying compares aspect ratios without division. Example: a
					// 1920x1080 video in an exact 1080x1920 box gives 1920*1920 > 1080*1080, so
					// the width becomes 1920*1920/1080 = 3413 and the height 1920, covering the
					// box.
					if (this.videoWidth * heightSpecSize < widthSpecSize * this.videoHeight) {
						finalWidth = widthSpecSize;
						finalHeight = this.videoHeight * widthSpecSize / this.videoWidth;
					} else if (this.videoWidth * heightSpecSize > widthSpecSize * this.videoHeight) {
						finalWidth = this.videoWidth * heightSpecSize / this.videoHeight;
						finalHeight = heightSpecSize;
					} else {
						finalWidth = widthSpecSize;
						finalHeight = heightSpecSize;
					}
				} else if (this.videoWidth * heightSpecSize < widthSpecSize * this.videoHeight) {
					finalWidth = this.videoWidth * heightSpecSize / this.videoHeight;
					finalHeight = heightSpecSize;
				} else if (this.videoWidth * heightSpecSize > widthSpecSize * this.videoHeight) {
					finalWidth = widthSpecSize;
					finalHeight = this.videoHeight * widthSpecSize / this.videoWidth;
				} else {
					finalWidth = widthSpecSize;
					finalHeight = heightSpecSize;
				}
			} else {
				int larWidth;
				// With one exact side, the other side follows the aspect ratio, capped at any
				// AT_MOST limit even if that changes the aspect.
				if (widthSpecMode == MeasureSpec.EXACTLY) {
					finalWidth = widthSpecSize;
					finalHeight = this.videoHeight * widthSpecSize / this.videoWidth;
					if (heightSpecMode == MeasureSpec.AT_MOST && finalHeight > heightSpecSize) {
						finalHeight = heightSpecSize;
					}
				} else if (heightSpecMode == MeasureSpec.EXACTLY) {
					finalHeight = heightSpecSize;
					finalWidth = this.videoWidth * heightSpecSize / this.videoHeight;
					if (widthSpecMode == MeasureSpec.AT_MOST && finalWidth > widthSpecSize) {
						finalWidth = widthSpecSize;
					}
				} else {
					// With neither side exact, the video's own size is the start, shrunk to each
					// AT_MOST limit in turn, height first and then width.
					larWidth = this.videoWidth;
					finalHeight = this.videoHeight;
					if (heightSpecMode == MeasureSpec.AT_MOST && finalHeight > heightSpecSize) {
						larWidth = this.videoWidth * heightSpecSize / this.videoHeight;
						finalHeight = heightSpecSize;
					}
					
					if (widthSpecMode == MeasureSpec.AT_MOST && larWidth > widthSpecSize) {
						finalHeight = this.videoHeight * widthSpecSize / this.videoWidth;
						finalWidth = widthSpecSize;
					} else {
						finalWidth = larWidth;
					}
				}
			}
			
			// Keeps the scaled video centered within the default bounds.
			if (this.adaptWidth) {
				float inRatio = defaultWidth * 1.0F / defaultHeight;
				// Only a portrait box, with width below height, gets the centring offset;
				// otherwise the translation is zero. In the example above the offset is
				// -(3413-1080)/2 = -1166.5 pixels horizontally.
				if (inRatio < 1) {
					this.centerTransform(defaultWidth, defaultHeight, finalWidth, finalHeight);
				} else {
					this.centerTransform(defaultWidth, defaultHeight, defaultWidth, defaultHeight);
				}
			}
		}
		
		// In cover mode the measured size can exceed the parent's box, and the transform above
		// centres the content.
		this.setMeasuredDimension(finalWidth, finalHeight);
	}
	
	public void setVideoRotation(int rotation) {
		this.videoRotation = rotation;
		// The view itself is rotated too; the relayout is posted so that onMeasure sees the new
		// rotation.
		this.setRotation(rotation);
		this.post(new Runnable() {
			@Override
			public final void run() {
				TextureRenderView.this.requestLayout();
			}
		});
	}
	
	public void setVideoSize(int width, int height) {
		// A zero or negative dimension makes onMeasure fall back to the default sizes.
		this.videoWidth = width;
		this.videoHeight = height;
		this.post(new Runnable() {
			@Override
			public final void run() {
				TextureRenderView.this.requestLayout();
			}
		});
	}
	
	public void setWidthBase(boolean isBaseWidth) {
		this.adaptWidth = isBaseWidth;
		this.post(new Runnable() {
			@Override
			public final void run() {
				TextureRenderView.this.requestLayout();
			}
		});
	}
	
	public TextureRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}
	
	public TextureRenderView(Context context) {
		super(context);
		this.initView(context);
	}
}
