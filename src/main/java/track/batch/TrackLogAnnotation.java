/*
 * Marks an event class with its real-time flag, event id and log type. RUNTIME retention is what
 * lets RealTimeChecker read it by reflection.
 */
package track.batch;

import com.quavatro.inke.base.track.LogType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设置Event是否立即批量提交以及所属的事件Id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.LOCAL_VARIABLE})
public @interface TrackLogAnnotation {

    boolean isRealTime();

    String md_eid();

    LogType md_etype();

    /**
     * 是否携带路径信息
     */
    boolean isCarryPathInfo() default false;

}
