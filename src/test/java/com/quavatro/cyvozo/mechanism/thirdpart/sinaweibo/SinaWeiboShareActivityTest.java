package com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galleza.localmeet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Weibo share result screen: with no Weibo client the result intent reports a failed share,
 * which the screen toasts before it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SinaWeiboShareActivityTest {

    @Test
    public void aFailedShareIsToastedAndTheScreenCloses() {
        SinaWeiboShareActivity screen = Robolectric.buildActivity(SinaWeiboShareActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.share_failure)));
    }
}
