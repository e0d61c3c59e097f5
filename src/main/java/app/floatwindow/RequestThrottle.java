/*
 * Takes a size, a delay in milliseconds and a function that receives an observable of medal-list
 * responses. The timer observable is cold, so creating it without subscribing schedules nothing.
 */
package app.floatwindow;

import com.galleza.soulmatch.UserMedalList;

import app.recycler.parser.RspDataResponser;

import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import rx.Observable;

import rx.subjects.PublishSubject;

public final class RequestThrottle {

    public RequestThrottle(int size, long delayMillis,
                           Function1<? super Observable<RspDataResponser<UserMedalList>>, Unit> netRequest) {
        PublishSubject.create();
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
        new TreeSet<>();
    }
}
