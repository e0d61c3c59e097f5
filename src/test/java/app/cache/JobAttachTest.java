/*
 * Checks under Robolectric how a coroutine Job is tied to Android lifetimes. A job attached to a
 * view is cancelled when the view leaves its window, or at once if the view was never in one. A
 * job attached to a lifecycle owner is cancelled when the owner is destroyed. A view whose context
 * is a plain Activity returns the same lifecycle scope on every call.
 */
package app.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JobAttachTest {

    @Test
    public void jobIsCancelledWhenViewDetaches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout child = new FrameLayout(activity);
        // The root goes into the activity's window first so that the child becomes attached when
        // it is added; only an attached view can later detach.
        activity.setContentView(root);
        root.addView(child);

        // JobKt.Job(null) is Kotlin's Job() called from Java, and it makes a new job with no
        // parent.
        Job job = JobAttachKt.attachToView(JobKt.Job(null), child);
        assertTrue(job.isActive());
        // Removing the child from an attached root detaches it, and the detach is what must cancel
        // the job.
        root.removeView(child);
        assertTrue(job.isCancelled());
    }

    @Test
    public void jobOnDetachedViewIsCancelledAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This view is never added to a window, so the job is expected to be cancelled during the
        // attach call itself.
        Job job = JobAttachKt.attachToView(JobKt.Job(null), new FrameLayout(activity));
        assertTrue(job.isCancelled());
    }

    @Test
    public void viewKeepsOneScopeWhenItsContextIsNoOwner() {
        // A plain Activity is not a lifecycle owner, unlike ComponentActivity, so the scope has to
        // be kept on the view and handed back unchanged on each call.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        assertSame(CoroutineExtensionsKt.getLifecycleScope(view), CoroutineExtensionsKt.getLifecycleScope(view));
    }

    @Test
    public void jobIsCancelledWhenOwnerIsDestroyed() {
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).setup();
        Job job = JobAttachKt.attachToOwner(JobKt.Job(null), controller.get());
        assertFalse(job.isCancelled());
        // destroy() moves the activity's lifecycle to DESTROYED, and that must cancel the job.
        controller.destroy();
        assertTrue(job.isCancelled());
    }
}
