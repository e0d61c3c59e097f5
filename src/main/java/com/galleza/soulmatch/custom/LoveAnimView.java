/*
 * Drives a like button with three SVGA animations and batches repeated like taps into one report.
 * Before the view is marked liked, only the first tap reaches onFirstLoveClick. Once
 * setFirstLoved(true) marks it liked, each tap adds to clickCount and plays the heart animations.
 * A CountDownTimer then watches clickCount; when it stops changing between checks, stopAndUpload
 * reports the total through onMoreLoveClick and sets ready so the repeating heart animations stop.
 * setDefault returns all flags, counters and animations to their initial state for reuse.
 */
package com.galleza.soulmatch.custom;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galleza.localmeet.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;

import app.log.Logger;

public class LoveAnimView extends ConstraintLayout {
	
	public ImageView loveIcon;
	
	public SVGAImageView firstLoveAnim;
	
	public SVGAImageView lastLoveAnim;
	
	public SVGAImageView loveAnimView;
	
	/**
	 * Once true, taps count toward the batched report instead of calling onFirstLoveClick.
	 */
	public boolean loved;
	
	public CountDownTimer clickCountTimer;
	
	public boolean firstClick;
	
	public LoveAnimView.LoveClickListener onLoveClickListener;
	
	/**
	 * Set by stopAndUpload and cleared by playLoveAnim; while it is true, the heart animations
	 * stop on their next repeat.
	 */
	public boolean ready;
	
	public boolean counting;
	
	/**
	 * Holds clickCount as seen at the previous check; equal values on two checks in a row mean
	 * tapping has stopped.
	 */
	public int lastClickCount;
	
	public int clickCount;
	
	public SVGAVideoEntity loveBtnItem;
	
	public SVGAVideoEntity loveHeartItem;
	
	public final void checkClickCount() {
		// For example, taps that raise clickCount to 3 before one check, with none before the
		// next, give 3 == 3, so the 3 taps are reported.
		if (this.clickCount == this.lastClickCount) {
			Logger.info("LoveAnimView:当前点击计数与上次相同");
			this.stopAndUpload();
		}
		
		this.lastClickCount = this.clickCount;
	}
	
	public final void initView(Context context) {
		this.loved = false;
		this.firstClick = true;
		this.ready = false;
		this.counting = false;
		this.lastClickCount = 0;
		this.clickCount = 0;
		LayoutInflater.from(this.getContext()).inflate(R.layout.layout_love_anim, this, true);
		this.loveIcon = (ImageView) this.findViewById(R.id.btn_love_anim_love);
		this.firstLoveAnim = (SVGAImageView) this.findViewById(R.id.sv_love_anim_first);
		this.lastLoveAnim = (SVGAImageView) this.findViewById(R.id.sv_love_anim_last);
		this.loveAnimView = (SVGAImageView) this.findViewById(R.id.sv_love_anim_love);
		// The main like animation plays once; its onFinished callback restores the static icon.
		this.loveAnimView.setLoops(1);
		this.firstLoveAnim.setLoops(0);
		this.lastLoveAnim.setLoops(0);
		this.setupCallbacks();
		this.findViewById(R.id.btn_love_click).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the liked state, only the first tap fires onFirstLoveClick. Later taps
				// are ignored until setFirstLoved(false) or setDefault resets firstClick.
				if (!LoveAnimView.this.loved) {
					Logger.info("LoveAnimView:没有设置已喜欢");
					if (LoveAnimView.this.firstClick) {
						Logger.info("LoveAnimView:是首次点击");
						LoveAnimView.this.firstClick = false;
						if (LoveAnimView.this.onLoveClickListener != null) {
							Logger.info("LoveAnimView:回调外面处理首次喜欢点击");
							LoveAnimView.this.onLoveClickListener.onFirstLoveClick();
						}
					}
				} else {
					LoveAnimView.this.clickCount = LoveAnimView.this.clickCount + 1;
					LoveAnimView.this.playLoveAnim();
				}
			}
		});
	}
	
	public final void setupCallbacks() {
		this.loveAnimView.setCallback(new SVGACallback() {
			@Override
			public void onFinished() {
				// Shows the static icon again, now pressed, once the one-shot like animation ends.
				LoveAnimView.this.loveIcon.setVisibility(View.VISIBLE);
				LoveAnimView.this.setLovedWithoutAnim(true);
			}
			
			@Override
			public void onRepeat() {
			}
			
			@Override
			public void onPause() {
			}
			
			@Override
			public void onStep( int frame, double percentage) {
			}
		});
		this.firstLoveAnim.setCallback(new SVGACallback() {
			@Override
			public void onRepeat() {
				// The heart animation keeps repeating until stopAndUpload sets ready, then stops
				// at the end of the current loop.
				if (LoveAnimView.this.ready) {
					LoveAnimView.this.firstLoveAnim.stopAnimation();
				}
			}
			
			@Override
			public void onFinished() {
			}
			
			@Override
			public void onPause() {
			}
			
			@Override
			public void onStep( int frame, double percentage) {
			}
		});
		this.lastLoveAnim.setCallback(new SVGACallback() {
			@Override
			public void onRepeat() {
				if (LoveAnimView.this.ready) {
					LoveAnimView.this.lastLoveAnim.stopAnimation();
				}
			}
			
			@Override
			public void onFinished() {
			}
			
			@Override
			public void onPause() {
			}
			
			@Override
			public void onStep( int frame, double percentage) {
			}
		});
	}
	
	public final boolean hasLoveItems() {
		return this.loveBtnItem != null && this.loveHeartItem != null;
	}
	
	public final void hideLoveIcon() {
		// The static icon is hidden while the one-shot animation plays; onFinished makes it
		// visible again.
		this.loveAnimView.startAnimation();
		this.loveIcon.setVisibility(View.INVISIBLE);
	}
	
	// Checks every 500 ms; uploads once the click count stops changing.
	public final void startCountDown() {
		// Only one timer runs at a time; counting is cleared by stopAndUpload and setDefault.
		if (!this.counting) {
			this.counting = true;
			this.clickCountTimer = (new CountDownTimer(60000L, 500L) {
				@Override
				public void onTick(long millisUntilFinished) {
					Logger.info("LoveAnimView:检查点击次数");
					LoveAnimView.this.checkClickCount();
				}
				
				@Override
				public void onFinish() {
					Logger.info("LoveAnimView:onCountDownFinish");
					// If taps were still coming when the 60 seconds ran out, the same timer is
					// restarted, so a long burst keeps being watched.
					if (LoveAnimView.this.clickCount != LoveAnimView.this.lastClickCount) {
						LoveAnimView.this.clickCountTimer.start();
					}
					LoveAnimView.this.checkClickCount();
				}
			}).start();
		}
	}
	
	public final void playLoveAnim() {
		// While a count is running the hearts are already playing, so further taps only keep the
		// count going instead of restarting them. The second heart starts 660 ms after the first.
		if (!this.counting) {
			this.ready = false;
			this.firstLoveAnim.startAnimation();
			this.firstLoveAnim.postDelayed(new Runnable() {
				@Override
				public void run() {
					LoveAnimView.this.lastLoveAnim.startAnimation();
				}
			}, 660L);
		}
		
		this.startCountDown();
	}
	
	public void stopAndUpload() {
		Logger.info("LoveAnimView:停止播放并立即上传");
		if ( this.clickCountTimer != null) {
			 this.clickCountTimer.cancel();
			this.clickCountTimer = null;
		}
		
		this.counting = false;
		// Zero clicks are not reported. For example, setFirstLoved(true) with no further taps
		// arrives here with clickCount 0 and only resets state.
		if ( this.onLoveClickListener != null && this.clickCount > 0) {
			Logger.info("LoveAnimView:回调onMoreLoveClick，上传更多点击次数" + this.clickCount);
			this.onLoveClickListener.onMoreLoveClick(this.clickCount);
		}
		
		this.clickCount = 0;
		this.ready = true;
		this.lastClickCount = 0;
	}
	
	@Override
	public void onDetachedFromWindow() {
		if  (this.firstLoveAnim.isAnimating()) {
			this.firstLoveAnim.pauseAnimation();
		}
		// Clearing the drawables after pausing drops the shown frames while the view is off
		// screen.
		this.firstLoveAnim.setImageDrawable(null);
		if ( this.loveAnimView.isAnimating()) {
			this.loveAnimView.pauseAnimation();
		}
		this.loveAnimView.setImageDrawable(null);
		super.onDetachedFromWindow();
	}
	
	public void setDefault() {
		if ( this.clickCountTimer != null) {
			this.clickCountTimer.cancel();
			this.clickCountTimer = null;
		}
		
		this.counting = false;
		this.setLovedWithoutAnim(false);
		this.clickCount = 0;
		this.lastClickCount = 0;
		this.firstClick = true;
		this.ready = false;
		this.lastLoveAnim.stopAnimation();
		this.firstLoveAnim.stopAnimation();
		this.loveAnimView.stopAnimation();
	}
	
	public void setFirstLoved(boolean loved) {
		// false resets firstClick so the next tap again calls onFirstLoveClick; loved is left
		// unchanged.
		if (!loved) {
			Logger.info("LoveAnimView:用户关系是拉黑，重置第一次点击");
			this.firstClick = true;
		} else if (this.hasLoveItems()) {
			if (!this.loved) {
				Logger.info("LoveAnimView:首次设置喜欢");
				this.hideLoveIcon();
			}
			
			this.playLoveAnim();
			this.loved = true;
		} else {
			this.setLovedWithoutAnim(true);
		}
	}
	
	public void setLoveBtnEntity(SVGAVideoEntity item) {
		this.loveBtnItem = item;
		this.loveAnimView.setVideoItem(item);
	}
	
	public void setLoveHeartEntity(SVGAVideoEntity item) {
		this.loveHeartItem = item;
		this.firstLoveAnim.setVideoItem(this.loveHeartItem);
		this.lastLoveAnim.setVideoItem(this.loveHeartItem);
	}
	
	public void setLovedWithoutAnim(boolean loved) {
		this.loved = loved;
		// Switches only the flag and the icon image; no animation is started.
		this.loveIcon.setImageResource(loved ? R.mipmap.ic_home_love_pressed : R.mipmap.ic_home_love_normal);
	}
	
	public  void setOnLoveClickListener( LoveAnimView.LoveClickListener listener) {
		this.onLoveClickListener = listener;
	}
	
	public LoveAnimView(Context context,  AttributeSet attrs,  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initView(context);
	}
	
	public LoveAnimView( Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}
	
	public LoveAnimView(Context context) {
		super(context);
		this.initView(context);
	}
	
	public interface LoveClickListener {
		void onFirstLoveClick();
		
		void onMoreLoveClick(int clickCount);
	}
}
