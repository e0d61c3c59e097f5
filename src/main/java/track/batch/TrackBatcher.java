/*
 * Queues TrackData in memory and uploads it in batches from a background Handler timer. Events
 * come in through track, which builds TrackData with the TrackEventBuilder, or directly through
 * add; each is appended under lock, and the queue is capped at maxBatchSize. flush drains the
 * queue and hands it to the TrackUploader. On success it notifies listeners and records each item;
 * on failure it puts the batch back at the head. Every flush posts the timer again, so flushes
 * repeat every batchPeriod.
 */
package track.batch;

import android.content.Context;
import android.os.Handler;

import com.google.gson.internal.$Gson$Preconditions;
import com.quavatro.inke.base.track.TrackData;

import app.base.thread.BackgroundThreads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 本对象负责批量上报的合并、发送
 * <p>
 * {@link #track(Object)}和{@link #add(TrackData, boolean)}方法是可以调用的
 * 其他功能都是内部自用的
 */
public class TrackBatcher {
    /**
     * 上报的最大间隔时间
     */
    public static volatile long flushIntervalMillis = TimeUnit.SECONDS.toMillis(15);

    /**
     * 最大排队的事件个数。
     */
    public static volatile int maxBatchSize = 5_000;

    /**
     * 上报的事件还会反馈给{@link TrackBatcherListener}
     */
    public static final Set<TrackBatcherListener> listeners = Collections.synchronizedSet(new LinkedHashSet<>());

    /**
     * Must be an Application, because TrackSession casts it when it registers lifecycle callbacks.
     */
    public static Context appContext; // 需要提前用这个context设置

    public final long createdAt;
    public final long batchPeriod;

    public final TrackUploader uploader;

    public final TrackEventBuilder sink;

    public final Object lock = new Object();
    /**
     * Guarded by lock; the oldest events sit at index 0.
     */
    public final List<TrackData> pending = new ArrayList<>(200); // 需要发送的事件都在这里等待

    public final Handler handler;

    public final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    /**
     * The first timed flush runs batchPeriod after construction, and from then on flush posts
     * itself again.
     */
    public TrackBatcher(long batchPeriod, TrackUploader uploader, TrackEventBuilder sink) {
        this.batchPeriod = batchPeriod;
        this.uploader = uploader;
        this.sink = sink;
        this.createdAt = System.currentTimeMillis();

        // 后台线程的handler
        this.handler = new Handler(BackgroundThreads.handlerThread.get().getLooper());

        // 启动上报循环任务
        handler.postDelayed(flushTask, batchPeriod);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        TrackBatcher.appContext = context;
    }

    /**
     * 保证大小不超过{@link #maxBatchSize}，如有超出则删除最早（前端）的记录
     *
     * @param pending 要处理的事件队列
     */
    public final void trimToMax(List<TrackData> pending) {
        // Removes from the front. For example, 5,003 queued with a cap of 5,000 loses the three
        // oldest; after requeueFirst, those are the failed events that were put back.
        while (pending.size() > maxBatchSize) {
            TrackData data = pending.remove(0);
        }
    }

    /**
     * 是否仍处于创建后的立即上报期（此期间每个事件都会立即触发上报）
     */
    public final boolean isFlushDue() {
        // With the default of 15 s and creation at t=0, an add at t=10 s flushes at once, while an
        // add at t=20 s waits for the timer unless it is real time.
        return System.currentTimeMillis() - createdAt <= flushIntervalMillis;
    }

    public final boolean isRealTimeEvent(Object evt) {
        return RealTimeChecker.isRealTime(evt);
    }

    public final void notifyListeners(Object evt) {
        if (evt == null) {
            return;
        }
        final List<TrackBatcherListener> snapshot;
        // Copying under the set's monitor lets listeners be added or removed while callbacks run.
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        for (TrackBatcherListener c : snapshot) {
            c.onTrack(evt);
        }
    }

    public final void notifyAndRecord(List<TrackData> sent) {
        for (TrackData data : sent) {
            // Listeners receive data.info and are skipped when it is null; the builder's record
            // gets the whole TrackData.
            notifyListeners(data.info);

            sink.record(data);
        }
    }

    /**
     * 将未上报的事件插入到头部
     * 本方法被多线程调用 ，加锁
     */
    public final void requeueFirst(Collection<TrackData> collection) {
        synchronized (lock) {
            // A null collection throws before the queue changes. The batch keeps its order ahead
            // of any events added since the drain.
            pending.addAll(0, $Gson$Preconditions.checkNotNull(collection));
            trimToMax(pending);
        }
    }

    public interface TrackBatcherListener {
        void onTrack(Object evt);
    }

    /**
     * 将track事件数据加入到上报队列中
     *
     * @param data         不可为空
     * @param isRealTime   是否为实时上报
     */
    public void add(TrackData data, boolean isRealTime) {
        $Gson$Preconditions.checkNotNull(data);

        synchronized (lock) {
            pending.add(data);
            trimToMax(pending);
        }

        // Here flush runs on the calling thread, outside the lock, so the upload can start on that
        // thread.
        if (isRealTime || isFlushDue()) {
            flush();
        }
    }

    /**
     * 将track事件加入到上报队列中
     * 使用此方法，需要有相应的适配
     *
     * @param evt 不可为空
     */
    public void track(Object evt) {
        $Gson$Preconditions.checkNotNull(evt);
        final TrackData data = sink.buildTrackData(evt);

        final boolean realTime = isRealTimeEvent(evt);
        this.add(data, realTime);
    }

    /**
     * 提取等清理待上报的事件列表
     */
    public final List<TrackData> drain() {
        synchronized (lock) {
            if (pending.isEmpty()) {
                return Collections.emptyList();
            }

            ArrayList<TrackData> ret = new ArrayList<>(pending);

            // Clearing after the copy lets new events collect while the batch is being uploaded.
            pending.clear();

            return ret;
        }
    }

    /**
     * 执行上报动作
     */
    public final void flush() {
        // 避免时间太靠近而发生的重复调用
        handler.removeCallbacks(flushTask);

        // Because the pending timer was removed just before, a flush triggered by add restarts the
        // countdown rather than stacking a second timer. The repost at the end happens even when
        // the batch is empty.
        final List<TrackData> batch = drain();
        if (!batch.isEmpty()) {
            uploader.upload(
                    batch, new Runnable() {       // 如果发送成功
                        @Override
                        public void run() {
                            notifyAndRecord(batch);
                        }
                    }, new Runnable() {             // 如果发送失败
                        // On failure the same batch goes back to the queue head, so a later flush
                        // sends it again.
                        @Override
                        public void run() {
                            // 发送不成功，那么保存数据，下次再上报
                            requeueFirst(batch);
                        }
                    }
            );
        }

        // 定时上报循环处理队列
        handler.postDelayed(flushTask, batchPeriod);
    }

}
