package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// The app's own Application class is not in the build yet.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InitTitleBarErrorHandlerTest {

    @Test
    public void failedReportShowsToast() {
        InitTitleBarErrorHandler.INSTANCE.invoke(new RuntimeException("timeout"));

        assertEquals("举报动态失败", ShadowToast.getTextOfLatestToast());
    }
}
