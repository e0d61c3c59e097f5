/*
 * Shows a profile card inflated from one layout: name, age with a gender icon, zodiac, location
 * and an animated avatar. Each constructor inflates the layout and binds the child views, so the
 * setters can be called right after construction. The playing flag tracks the avatar animation
 * through stopAvatar, startAvatar and resetAvatar.
 */
package com.galleza.soulmatch.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galleza.localmeet.R;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.Calendar;

import app.cache.BirthdayUtils;
import app.cache.Size;
import app.cache.ZodiacResolver;

public class HomeBigAvatarView extends ConstraintLayout  {
	
	public TextView zodiacText;
	
	public TextView ageText;
	
	public TextView locationText;
	
	public TextView nameText;
	
	public WavyAvatarView avatarView;
	
	/**
	 * Set only by startAvatar and cleared by stopAvatar or resetAvatar; the avatar view itself is
	 * never queried.
	 */
	public boolean playing = false;
	
	public final void initViews() {
		// Attaches the inflated children to this view, so the findViewById lookups below can find
		// them.
		LayoutInflater.from(this.getContext())
				.inflate(R.layout.layout_timeline_big_avatar, this, true);
		
		this.zodiacText =  (TextView) this.findViewById(R.id.tv_timeline_big_zodiac);
		this.ageText =  (TextView) this.findViewById(R.id.tv_timeline_big_age);
		this.locationText =  (TextView) this.findViewById(R.id.tv_timeline_big_location);
		this.nameText =  (TextView) this.findViewById(R.id.tv_timeline_big_name);
		this.avatarView = (WavyAvatarView) this.findViewById(R.id.dv_timeline_big_avatar);
	}
	
	public boolean isPlaying() {
		return playing;
	}
	
	public void stopAvatar() {
		avatarView.pauseAnimation();
		playing = false;
	}
	
	/**
	 * Pauses first only if playing, then starts the animation from the beginning. The playing flag
	 * stays false afterwards, so isPlaying reports false until startAvatar is called.
	 */
	public  void resetAvatar() {
		if (isPlaying()) {
			avatarView.pauseAnimation();
			playing = false;
		}
		avatarView.startAnimation();
	}
	
	public void startAvatar() {
		avatarView.resumeAnimation();
		playing = true;
	}
	
	public  void setAvatar(String url, int gender) {
		this.avatarView.setPortrait(url,gender);
	}
	
	@SuppressLint("SetTextI18n")
	public  void setInfo(String url, String birthday, int gender) {
		if (!TextUtils.isEmpty(url)) {
			this.nameText.setVisibility(View.VISIBLE);
			this.nameText.setText(url);
		} else {
			this.nameText.setVisibility(View.INVISIBLE);
		}
		
		Calendar calendar = BirthdayUtils.parseBirthday(birthday);
		
		// A missing or unparsable birthday shows a fixed age of 18.
		if (calendar == null) {
			ageText.setText("18");
		} else {
			ageText.setText("" + BirthdayUtils.getAge(calendar));
		}
		
		// Without a birthday the default zodiac is shown.
		Size zodiacInfo;
		if (calendar == null) {
			zodiacInfo = new Size(R.string.home_star_shizi,
					R.mipmap.ic_home_shizi);
		} else {
			zodiacInfo = ZodiacResolver.getZodiacInfo(calendar);
		}
		
		// setZodiac receives the Size's height as the icon resource and its width as the text
		// resource. A null result from the resolver leaves the previous zodiac on screen.
		if (zodiacInfo!=null){
			setZodiac(zodiacInfo.height, zodiacInfo.width);
		}
		
		// Gender 1 shows the male icon and 3 the unlimited icon; any other value, including 0,
		// shows the female icon.
		int genderIcon = R.mipmap.ic_home_female;
		if (gender==1) {
			genderIcon =  R.mipmap.ic_home_male;
		} else if (gender==3) {
			genderIcon=R.mipmap.ic_home_unlimited;
		}
		
		// Bounds are set to the drawable's minimum size because setCompoundDrawables, unlike the
		// WithIntrinsicBounds variant, draws with whatever bounds the drawable already has.
		Drawable genderPic = this.getContext().getResources().getDrawable(genderIcon);
		genderPic.setBounds(0, 0, genderPic.getMinimumWidth(),
				genderPic.getMinimumHeight());
		ageText.setCompoundDrawables(genderPic, null, null, null);
	}
	
	public void setLocation( String location) {
		if (TextUtils.isEmpty(location)) {
			// An empty or null location is replaced by a fixed placeholder text.
			location = "未知";
		}
		locationText.setText(location);
		Drawable drawable = this.getContext().getResources().getDrawable(R.mipmap.ic_home_location);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		locationText.setCompoundDrawables(drawable, null, null, null);
	}
	
	public  void setOnAvatarClickListener(OnClickListener onClickListener) {
		this.avatarView.setOnClickListener(onClickListener);
	}
	
	public void setWaveSvga( SVGAVideoEntity svga) {
		// A null entity is ignored, leaving any previously set wave animation in place.
		if (svga == null) {
			return;
		}
		this.avatarView.setWavyAnimation(svga);
	}
	
	/**
	 * resId is the icon drawable and resName is the string resource for the text.
	 */
	public  void setZodiac(int resId, int resName) {
		zodiacText.setText(resName);
		Drawable zodiacPic = this.getContext().getResources().getDrawable(resId);
		zodiacPic.setBounds(0, 0, zodiacPic.getMinimumWidth(),
				zodiacPic.getMinimumHeight());
		zodiacText.setCompoundDrawables(zodiacPic, null, null, null);
	}
	public HomeBigAvatarView(Context context,  AttributeSet attrs,  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initViews();
	}
	
	public HomeBigAvatarView(Context context,  AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}
	
	public HomeBigAvatarView(Context context) {
		super(context);
		this.initViews();
	}
}
