/*
 * Per-swipe endpoints, step deltas and progress, advanced by the swipe handlers.
 */
package app.cache;

public class SwipeState {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public long stepIndex = 0;
    public float stepDeltaX;
    public float stepDeltaY;
    public int stepInterval = SwipeSimulator.DEFAULT_INTERVAL;
    public long stepCount;
    public SwipeState(float startX, float startY, float endX, float endY, long duration, int stepInterval) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.stepInterval = stepInterval;
        // Integer division: 350 ms at 100 ms gives 3 steps. Interval 0 throws ArithmeticException.
        // Fewer than one step makes the deltas infinite or NaN, but then only the UP is sent.
        stepCount = duration / stepInterval;
        stepDeltaX = (endX - startX) / stepCount;
        stepDeltaY = (endY - startY) / stepCount;
    }
}
