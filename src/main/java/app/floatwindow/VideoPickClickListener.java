/*
 * View click listener that exposes a public field for a TimelineMediaPickDialog.ImageHolder, which
 * can be assigned from outside.
 */
package app.floatwindow;

import android.view.View;

import com.galleza.soulmatch.TimelineMediaPickDialog;

public final class VideoPickClickListener implements View.OnClickListener {
    public TimelineMediaPickDialog.ImageHolder pickListener;

    @Override
    public void onClick(View v) {
    }
}
