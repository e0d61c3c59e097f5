package app.floatwindow;

import com.galleza.soulmatch.UserMedalList;

import app.recycler.parser.RspDataResponser;

import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import r.e_2;

import rx.subjects.PublishSubject;

public final class RequestThrottle {

    /**
     * delayMillis is taken in milliseconds.
     */
    public RequestThrottle(int size, long delayMillis,
                           Function1<? super e_2<RspDataResponser<UserMedalList>>, Unit> netRequest) {
        PublishSubject.w0();
        e_2.C(delayMillis, TimeUnit.MILLISECONDS);
        new TreeSet<>();
    }
}
