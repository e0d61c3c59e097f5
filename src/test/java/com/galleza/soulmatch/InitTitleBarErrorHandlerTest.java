/*
 * Calls the error handler directly with a timeout exception and checks, through Robolectric's
 * toast shadow, that the latest toast is the report-failure text.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InitTitleBarErrorHandlerTest {

    @Test
    public void failedReportShowsToast() {
        InitTitleBarErrorHandler.INSTANCE.invoke(new RuntimeException("timeout"));

        assertEquals("举报动态失败", ShadowToast.getTextOfLatestToast());
    }
}
