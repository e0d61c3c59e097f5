/*
 * Shows a mutual-like screen for one VoiceCardFeedBean, passed as a Parcelable extra under "data".
 * onCreate reads the bean and finishes at once if it is missing. Otherwise it loads the background
 * and avatar images, starts decoding two SVGA animations, wires the chat and browse buttons, and
 * runs the entrance animation, in that order. Both SVGA views start playing only when the right
 * avatar's slide-in ends. onDestroy cancels the background image subscription and stops and clears
 * both SVGA views.
 */
package com.galleza.soulmatch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.base.BaseActivity;
import com.galleza.soulmatch.bean.VoiceCardFeedBean;
import com.galleza.soulmatch.repository.entity.UserModelEntity;
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;

import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import rx.Subscription;

import app.image.loader.FrescoImageLoader;
import app.click.ClickGuard;
import app.cache.AnimatorUtils;
import app.base.BaseHolder;

public class BothLikeActivity extends BaseActivity {
    public SafetySimpleDraweeView backgroundView;
    /**
     * Kept so onDestroy can unsubscribe the background image load.
     */
    public Subscription backgroundSubscription;
    public SafetySimpleDraweeView leftAvatarView;
    public SafetySimpleDraweeView rightAvatarView;

    public SVGAImageView bravoSvgaView;
    public SVGAImageView heartSvgaView;

    public TextView chatButton;
    public TextView lookingButton;

    /**
     * Set from the intent in onCreate and nulled in onDestroy; loadImages and bindClickListeners
     * return early while it is null.
     */
    public VoiceCardFeedBean feedBean;

    /**
     * Null data starts nothing, so this entry point never opens the screen without a bean.
     */
    public static void start(Context context, VoiceCardFeedBean data) {
        if (data == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.setClass(context, BothLikeActivity.class);
        context.startActivity(intent);
    }

    public final void loadImages() {
        if (feedBean == null) {
            return;
        }
        backgroundView = findViewById(R.id.dv_bothlike_bg);
        // For any backgroundType other than 1 (background URL) or 2 (cover URL), the URL stays
        // empty and is still handed to the loader.
        String backgroundUrl = "";

        if (feedBean.getBackgroundType() == 1) {
            backgroundUrl = feedBean.getBackgroundUrl();
        } else if (feedBean.getBackgroundType() == 2) {
            backgroundUrl = feedBean.getCoverUrl();
        }
        // The returned subscription is stored so onDestroy can cancel it.
        backgroundSubscription = FrescoImageLoader.loadCachedImage(backgroundView, backgroundUrl, ImageRequest.CacheChoice.DEFAULT, 25);

        leftAvatarView = findViewById(R.id.dv_bothlike_head_left);
        rightAvatarView = findViewById(R.id.dv_timeline_avatar_right);

        // The left avatar shows the current user's cached portrait, only if one exists; the right
        // avatar shows the matched user from the bean.
        UserModelEntity entity = UserModelRepositoryGlue.Companion.getInstance().getUser();

        if (entity != null) {
            String cachePortrait = entity.getPortrait();
            if (!TextUtils.isEmpty(cachePortrait)) {
                leftAvatarView.setImageURI(cachePortrait);
            }
        }

        if (feedBean.getUser() != null) {
            rightAvatarView.setImageURI(feedBean.getUser().portrait);
        }
    }

    public final void bindClickListeners() {
        if (feedBean == null) {
            return;
        }
        chatButton = findViewById(R.id.btn_bothlike_chat);
        lookingButton = findViewById(R.id.btn_bothlike_looking);
        // Ignores fast repeat taps. Otherwise it opens the chat list with the matched user's id,
        // name, avatar and gender, and finishes even when the bean has no user.
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick(v)) {
                    return;
                }
                UserModel userModel = feedBean.getUser();
                if (userModel != null) {
                    Intent intent = new Intent(BothLikeActivity.this, IMMessageListActivity.class);
                    intent.putExtra("id", userModel.id);
                    intent.putExtra("name", userModel.nick);
                    intent.putExtra("avatar", userModel.portrait);
                    intent.putExtra("gender", userModel.gender);
                    startActivity(intent);
                }
                finish();
            }
        });
        lookingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an empty BaseHolder event to subscribers before closing.
                EventBus.getDefault().post(new BaseHolder());
                BothLikeActivity.this.finish();
            }
        });
    }

    /**
     * Each decode callback only attaches the decoded item to its view; playback is started later
     * from runEntranceAnimation.
     */
    public final void playSvgaAnimations() {
        heartSvgaView = findViewById(R.id.iv_bothlike_svga_heart);

        bravoSvgaView = findViewById(R.id.iv_bothlike_svga_2);

        SVGAParser parser = new SVGAParser(this);
        parser.decodeFromAssets("home/home_heart_1.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                heartSvgaView.setVideoItem(videoItem);
            }

            @Override
            public void onError() {

            }
        });
        parser.decodeFromAssets("home/home_bravo.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                bravoSvgaView.setVideoItem(videoItem);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Must run after loadImages, playSvgaAnimations and bindClickListeners, because it uses the
     * avatar, SVGA and button fields those methods set.
     */
    public final void runEntranceAnimation() {
        // 头像 旋转
        AnimatorUtils.animateRotation(leftAvatarView, 300, 300, 0, null, -15, 0);
        AnimatorUtils.animateRotation(rightAvatarView, 300, 300, 0, null, 15, 0);

        // 头像 平移
        AnimatorUtils.animateTranslationX(leftAvatarView, -130, 0, 300, 300, null);
        // The left avatar slides in from -130 to 0 and the right from 130 to 0; only the right
        // slide has a listener, so both SVGA animations start once it ends.
        AnimatorUtils.animateTranslationX(rightAvatarView, 130, 0, 300, 300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 头像平移结束后再播放 SVGA 动画
                heartSvgaView.startAnimation();
                bravoSvgaView.startAnimation();
            }
        });

        // 头像 文字 按钮 透明度动画
        AnimatorUtils.animateAlpha(leftAvatarView, 300, 300, null);
        AnimatorUtils.animateAlpha(rightAvatarView, 300, 300, null);
        AnimatorUtils.animateAlpha(findViewById(R.id.tv_bothlike_title), 300, 300, null);
        AnimatorUtils.animateAlpha(findViewById(R.id.tv_bothlike_desc), 300, 300, null);
        AnimatorUtils.animateAlpha(chatButton, 300, 300, null);
        AnimatorUtils.animateAlpha(lookingButton, 300, 300, null);

        // 头像 弹簧回弹
        AnimatorUtils.animateTranslationX(leftAvatarView, 0, -20, 300, 600, null);
        AnimatorUtils.animateTranslationX(leftAvatarView, -20, -10, 200, 900, null);

        AnimatorUtils.animateTranslationX(rightAvatarView, 0, 20, 300, 600, null);
        AnimatorUtils.animateTranslationX(rightAvatarView, 20, 10, 200, 900, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bothlike);
        // The bean arrives under the same "data" key that start writes.
        feedBean = getIntent().getParcelableExtra("data");
        if (feedBean == null) {
            finish();
            return;
        }
        loadImages();
        playSvgaAnimations();
        bindClickListeners();
        runEntranceAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        feedBean = null;
        // The null check covers the early finish in onCreate, when loadImages never ran and no
        // subscription exists.
        if (backgroundSubscription != null) {
            backgroundSubscription.unsubscribe();
        }
        // 没有数据时 onCreate 提前结束，SVGA 视图未初始化
        if (heartSvgaView != null) {
            heartSvgaView.stopAnimation();
            heartSvgaView.clear();
        }

        if (bravoSvgaView != null) {
            bravoSvgaView.stopAnimation();
            bravoSvgaView.clear();
        }
    }

}
