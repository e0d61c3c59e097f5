/*
 * View click listener that exposes a public field for a TimelineMediaPickDialog.VideoHolder, which
 * can be assigned from outside.
 */
package app.floatwindow;

import android.view.View;

import com.galleza.soulmatch.TimelineMediaPickDialog;

public final class VideoDeleteClickListener implements View.OnClickListener {
    public TimelineMediaPickDialog.VideoHolder deleteListener;

    @Override
    public void onClick(View v) {
    }

}
