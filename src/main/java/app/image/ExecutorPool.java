/*
 * Supplies the executors that Fresco's image pipeline asks for by kind of task. Decoding gets the
 * decode provider's executor and general background work gets the shared provider's. Lightweight
 * background work gets a pool built here. Local storage reads, local storage writes and thumbnail
 * production all share the one ioExecutor.
 */
package app.image;

import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.quavatro.cyvozo.base.utils.concurrent.InkeThreadFactory;

import base.common.core.concurrent.ExecutorFactory;
import base.common.core.concurrent.pool.DecodeExecutorProvider;
import app.core.lib.base.common.thread.ExecutorProvider;

import java.util.concurrent.Executor;

public class ExecutorPool implements ExecutorSupplier {

    public final Executor ioExecutor = ExecutorProvider.get();
    public final Executor decodeExecutor = DecodeExecutorProvider.get();
    /**
     * Comes from a separate ExecutorProvider.get() call than ioExecutor; whether the two are the
     * same instance depends on that provider.
     */
    public final Executor backgroundExecutor = ExecutorProvider.get();

    // Executor lightweight tasks
    public final Executor lightweightExecutor = ExecutorFactory
            .createPool(1, new InkeThreadFactory("Fresco-Light-Work", 10, false));

    @Override
    public Executor forBackgroundTasks() {
        return backgroundExecutor;
    }

    @Override
    public Executor forDecode() {
        return decodeExecutor;
    }

    @Override
    public Executor forLightweightBackgroundTasks() {
        return lightweightExecutor;
    }

    @Override
    public Executor forLocalStorageRead() {
        return ioExecutor;
    }

    @Override
    public Executor forLocalStorageWrite() {
        return ioExecutor;
    }

    @Override
    public Executor forThumbnailProducer() {
        return ioExecutor;
    }

}
