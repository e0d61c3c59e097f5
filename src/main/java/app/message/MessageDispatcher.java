/*
 * Routes integer-coded messages to registered MessageListener instances, either on the caller's
 * thread or through a background worker. sendMessage posts to a main-looper Handler whose callback
 * calls dispatch on the singleton, so dispatch normally runs on the main thread. Listeners
 * registered as repeatable are invoked there directly. Others get a per-message copy of their
 * Subscription queued in pendingMessages, and DistributeThread is woken through lock to remove and
 * invoke queued items in FIFO order. Separately, notifyJson uses java.util.Observable to pass JSON
 * objects to observers.
 */
package app.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import app.core.lib.base.common.thread.ExecutorProvider;

import org.json.JSONObject;

/**
 * 全局消息分发处理类
 */
@Deprecated
public class MessageDispatcher extends Observable {

    /**
     * Bound to the main looper, so messages posted by sendMessage are dispatched on the main
     * thread; its handleMessage forwards what, arg1, arg2 and obj unchanged to dispatch on the
     * singleton.
     */
    public static Handler handler;

    /**
     * 按what分组的消息监听器集合
     */
    public final Map<Integer, ArrayList<Subscription>> listenersByWhat;

    /**
     * 有序的消息待处理队列
     */
    public final LinkedList<Subscription> pendingMessages;

    /**
     * 分发线程等待新消息所用的锁
     */
    public final Object lock;
    /**
     * Sole consumer of pendingMessages; it runs until interrupted.
     */
    public final Thread distributeThread;
    public static MessageDispatcher instance;

    static {
        handler =
                new Handler(Looper.getMainLooper()) {
                    public void handleMessage(Message msg) {
                        MessageDispatcher.getInstance().dispatch(msg.what, msg.arg1, msg.arg2, msg.obj);
                    }
                };
    }

    public MessageDispatcher() {
        listenersByWhat = new Hashtable<Integer, ArrayList<Subscription>>();
        pendingMessages = new LinkedList<Subscription>();

        lock = new Object();

        distributeThread =
                new Thread("DistributeThread") {
                    @Override
                    public void run() {
                        ExecutorProvider.prepare();
                        try {
                            while (true) {
                                // The queue is re-checked after every wake-up, and the thread
                                // waits again while it is empty. The check is made under the lock
                                // that dispatch notifies under, so no notify falls between them.
                                synchronized (lock) {
                                    while (pendingMessages.isEmpty()) {
                                        lock.wait();
                                    }
                                }
                                // Only this thread removes items, so the queue found non-empty
                                // under lock is still non-empty here even though removal uses the
                                // pendingMessages monitor.
                                final Subscription nextSubscription;
                                synchronized (pendingMessages) {
                                    nextSubscription = pendingMessages.removeFirst();
                                }
                                // A listener exception is printed and the loop continues with the
                                // next item.
                                try {
                                    nextSubscription
                                            .getListener()
                                            .handleMessage(
                                                    nextSubscription.getWhat(),
                                                    nextSubscription.getArg1(),
                                                    nextSubscription.getArg2(),
                                                    nextSubscription.readPayload(nextSubscription));
                                    // Drops the payload reference once the listener has returned.
                                    nextSubscription.setPayloadFor(nextSubscription, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (InterruptedException e) {
                            // An interrupt during wait ends the loop, after which queued items are
                            // no longer delivered.
                            e.printStackTrace();
                        }
                    }
                };
        // NORM_PRIORITY - 2 is 5 - 2 = 3, so queued listeners run below normal thread priority.
        distributeThread.setPriority(Thread.NORM_PRIORITY - 2);
        synchronized (distributeThread) {
            if (!distributeThread.isAlive()) {
                distributeThread.start();
            }
        }
    }

    /**
     * Lazily creates the one shared dispatcher; synchronized so concurrent first calls cannot
     * start two workers.
     */
    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    /**
     * Can also be called directly from any thread, in which case repeatable listeners run on that
     * caller's thread.
     */
    public final void dispatch(int what, int arg1, int arg2, Object message) {
        ArrayList<Subscription> subscriptions = listenersByWhat.get(what);
        if (subscriptions != null && !subscriptions.isEmpty()) {
            // Iterates a copy so a listener that registers or unregisters during its callback does
            // not disturb this loop.
            ArrayList<Subscription> iteratorArray = new ArrayList<Subscription>(subscriptions);
            for (Iterator<Subscription> it = iteratorArray.iterator(); it.hasNext(); ) {
                Subscription wrapper = it.next();
                if (wrapper.getWhat() == what) {
                    if (wrapper.isRepeatable()) {
                        try {
                            // Failures are caught per listener so one throwing callback does not
                            // stop the rest.
                            wrapper.getListener().handleMessage(what, arg1, arg2, message);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    } else {
                        // A fresh Subscription per message keeps this message's args and payload
                        // separate from the registered one and from other queued copies.
                        final Subscription sw =
                                new Subscription(wrapper.getWhat(), wrapper.getListener(), wrapper.isRepeatable());
                        sw.setArg1(sw, arg1);
                        sw.setArg2(sw, arg2);
                        sw.setPayloadFor(sw, message);
                        synchronized (pendingMessages) {
                            pendingMessages.add(sw);
                        }
                        try {
                            synchronized (lock) {
                                // notify wakes the worker if it is waiting; if it is busy, its
                                // re-check of the queue finds this item after the current one.
                                lock.notify();
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }

    /**
     * 注册（如果已存在，该消息则不会被再次注册）
     *
     * @return 注册成功与否
     */
    public boolean registerListener(int what, MessageListener listener) {
        return registerListenerWithFlag(what, listener, true);
    }

    /**
     * 注册（如果已存在，该消息则不会被再次注册）
     *
     * @param repeatable true：在主线程中直接回调；false：放入待处理队列，由分发线程回调
     * @return 注册成功与否
     */
    public boolean registerListenerWithFlag(int what, MessageListener listener, boolean repeatable) {
        // Duplicates are detected by what and listener identity only, so registering the same
        // listener again with a different repeatable flag returns false and keeps the first mode.
        Subscription wrapper = new Subscription(what, listener, repeatable);
        ArrayList<Subscription> list = listenersByWhat.get(what);
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                if (wrapper.matches(list.get(i))) {
                    return false;
                }
            }
            list.add(wrapper);
        } else {
            list = new ArrayList<Subscription>();
            list.add(wrapper);
            listenersByWhat.put(what, list);
        }
        return true;
    }

    /**
     * 发送消息
     */
    public void sendMessage(int what, int arg1, int arg2, Object message) {
        // Delivery is asynchronous: this returns before any listener runs.
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = message;

        handler.sendMessage(msg);
    }

    /**
     * Hands one downlink JSON message to the observers added with addObserver.
     */
    public void notifyJson(JSONObject json) {
        // Observable ignores notifyObservers unless the changed flag is set, and notifyObservers
        // clears it again, so each call needs its own setChanged.
        setChanged();
        notifyObservers(json);
    }

    public void removeObserver(Observer observer) {
        deleteObserver(observer);
    }

    /**
     * Removes only the first subscription with this what and the same listener instance; an
     * emptied list stays in the map.
     */
    public void unregisterListener(int what, MessageListener listener) {
        List<Subscription> list = listenersByWhat.get(what);
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                Subscription wrapper = list.get(i);
                if (wrapper.getWhat() == what && wrapper.getListener() == listener) {
                    list.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Pairs a what code with a listener and delivery mode; the queued copies made by dispatch also
     * carry arg1, arg2 and payload.
     */
    public class Subscription {
        public int what = 0;
        public int arg1 = 0;
        public int arg2 = 0;
        public MessageListener listener = null;
        public boolean repeatable = false;
        public Object payload = null;

        public Subscription(int what, MessageListener listener, boolean repeatable) {
            this.what = what;
            this.listener = listener;
            this.repeatable = repeatable;
        }

        public int getArg1() {
            return arg1;
        }

        public int getArg2() {
            return arg2;
        }

        public boolean isRepeatable() {
            return repeatable;
        }

        public final Object getPayload() {
            return payload;
        }

        public MessageListener getListener() {
            return listener;
        }

        public int getWhat() {
            return what;
        }

        /**
         * Listener comparison is by reference, not equals.
         */
        public boolean matches(Subscription other) {
            return other.getWhat() == this.what && other.getListener() == this.listener;
        }

        private int setArg1(Subscription subscription, int arg1) {
            subscription.arg1 = arg1;
            return arg1;
        }

        private int setArg2(Subscription subscription, int arg2) {
            subscription.arg2 = arg2;
            return arg2;
        }

        private final void setPayloadFor(Subscription subscription, Object t) {
            subscription.setPayload(t);
        }

        private Object readPayload(Subscription subscription) {
            return subscription.getPayload();
        }

        public final void setPayload(Object payload) {
            this.payload = payload;
        }
    }
}
