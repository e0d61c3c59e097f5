/*
 * Lets a chat voice-message view play, pause and stop audio through a shared AudioPlayer while
 * receiving its events as a VideoEvent listener. The host only stores the player and a worker
 * Handler. The default methods delegate to VoiceMessageHelper, which reads those fields back at
 * every step. playOrPauseAsync() runs the toggle on the worker thread, and release() frees both
 * the player and the worker, after which the other calls do nothing.
 */
package app.chat.holder;

import android.os.Handler;

import com.galleza.soulmatch.bean.MessageBean;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.meelivevideo.VideoEvent;

import app.floatwindow.audio.AudioPlayer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import rx.Observable;
import rx.schedulers.Schedulers;

public interface VoiceMessageHost extends VideoEvent.EventListener {

    /**
     * 获取播放器
     */
    AudioPlayer getAudioPlayer();

    /**
     * 设置播放器
     */
    void setAudioPlayer(AudioPlayer audioPlayer);

    /**
     * 获取工作线程
     */
    Handler getWorker();

    /**
     * 设置工作线程
     */
    void setWorker(Handler worker);


    default void playOrPause(MessageBean message) {
        VoiceMessageHelper.togglePlayback(this, message);
    }

    /**
     * Returns at once; the toggle runs later on the worker Handler, or not at all if there is no
     * worker.
     */
    default void playOrPauseAsync(MessageBean message) {
        VoiceMessageHelper.playOrPauseAsync(this, message);
    }

    default void stop(MessageBean message) {
        VoiceMessageHelper.stopPlayback(this, message);
    }

    default void release() {
        VoiceMessageHelper.release(this);
    }

    final class VoiceMessageHelper {

        /**
         * 播放语音
         */
        public static void playOrPauseAsync(VoiceMessageHost host, MessageBean message) {
            if (host.getWorker() != null) {
                // Errors in the toggle go to DefaultSubscriber with the given label rather than to
                // the caller.
                Observable.just(message)
                        .observeOn(Schedulers.from(runnable -> {
                            // 每次执行时重新取工作线程，已释放则丢弃
                            Handler worker = host.getWorker();
                            if (worker != null) {
                                worker.post(runnable);
                            }
                        }))
                        .doOnNext(it -> host.playOrPause(it))
                        .subscribe(new DefaultSubscriber<>("IMIncomingVoiceMessageViewHolder.playOrPauseAsync() error."));
            }
        }

        /**
         * 播放
         */
        public static void togglePlayback(VoiceMessageHost host, MessageBean message) {
            // Without a player nothing happens, not even a listener event.
            if (host.getAudioPlayer() == null) {
                return;
            }
            final String url = message.getContentBody().getAudio_content().getUrl();
            // A blank URL (empty or only whitespace) cannot be played, so the host is told
            // playback stopped and any current audio is stopped.
            if (StringsKt.isBlank(url)) {
                // 通知监听：停止/暂停
                host.onVideoEvent(18);

                final AudioPlayer player = host.getAudioPlayer();
                if (player != null) {
                    player.stop();
                }
                return;
            }
            AudioPlayer player = host.getAudioPlayer();
            if (player != null) {
                //设置音频播放监听
                player.setEventListener(host);
            }
            // If the player already holds this URL, it pauses when playing and resumes otherwise.
            // For a different URL it stops current audio if playing, loads the new URL, then
            // plays. Each step re-reads getAudioPlayer() and null-checks it, so a player cleared
            // midway skips the remaining calls.
            if (Intrinsics.areEqual(host.getAudioPlayer() != null ? host.getAudioPlayer().getUrl() : null, url)) {
                if (host.getAudioPlayer() != null && host.getAudioPlayer().isPlaying()) {
                    // 通知监听：停止/暂停
                    host.onVideoEvent(18);
                    if (host.getAudioPlayer() != null) {
                        host.getAudioPlayer().pause();
                    }
                } else {
                    // 通知监听：开始播放
                    host.onVideoEvent(603);
                    if (host.getAudioPlayer() != null) {
                        host.getAudioPlayer().play(false);
                    }
                }
            } else {
                if (host.getAudioPlayer() != null && host.getAudioPlayer().isPlaying()) {
                    // 通知监听：停止/暂停
                    host.onVideoEvent(18);
                    if (host.getAudioPlayer() != null) {
                        host.getAudioPlayer().stop();
                    }
                }
                if (host.getAudioPlayer() != null) {
                    host.getAudioPlayer().setUrl(url);
                }
                // 通知监听：开始播放
                host.onVideoEvent(603);
                if (host.getAudioPlayer() != null) {
                    host.getAudioPlayer().play(false);
                }
            }
        }

        public static void stopPlayback(VoiceMessageHost host, MessageBean message) {
            final String url = message.getContentBody().getAudio_content().getUrl();
            // Acts only when the player holds this message's URL, so stopping one message leaves
            // another message's playback alone. The listener is detached even if nothing was
            // playing.
            if (Intrinsics.areEqual(host.getAudioPlayer() != null ? host.getAudioPlayer().getUrl() : null, url)) {
                if (host.getAudioPlayer() != null && host.getAudioPlayer().isPlaying()) {
                    // 通知监听：停止/暂停
                    host.onVideoEvent(18);
                    if (host.getAudioPlayer() != null) {
                        host.getAudioPlayer().stop();
                    }
                }
                if (host.getAudioPlayer() != null) {
                    host.getAudioPlayer().setEventListener(null);
                }
            }
        }

        public static void release(VoiceMessageHost host) {
            if (host.getAudioPlayer() != null) {
                host.getAudioPlayer().release();
            }
            host.setAudioPlayer(null);
            if (host.getWorker() != null) {
                // removeCallbacksAndMessages(null) clears every pending task, including queued
                // toggles, before the worker field is cleared.
                host.getWorker().removeCallbacksAndMessages(null);
            }
            host.setWorker(null);
        }
    }

}
