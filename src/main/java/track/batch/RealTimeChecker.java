/*
 * Reads the class-level TrackLogAnnotation of an event. An unannotated class counts as not real
 * time, and a null event throws.
 */
package track.batch;

/**
 * @Description 判断事件是否是实时上报事件注解
 */
public class RealTimeChecker {
    public static boolean isRealTime(Object evt) {
        TrackLogAnnotation annotation = evt.getClass().getAnnotation(TrackLogAnnotation.class);
        return annotation != null && annotation.isRealTime();
    }
}
