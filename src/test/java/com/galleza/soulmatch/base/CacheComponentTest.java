/*
 * Plants files in each cache location and checks that GlobalUtilKt.clearCache removes them, and
 * that CacheComponent's attach removes cropped PNGs while leaving other files. The helper file
 * creates the folder and a new empty file, failing the test if the file already existed.
 * clearCache reports through an ActionCallback whose onConfirm and onCancel the test records as
 * start and done, then it polls until done.
 */
package com.galleza.soulmatch.base;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galleza.soulmatch.GiftResourceManager;
import com.galleza.soulmatch.GlobalUtilKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.base.data.storage.CacheDirectory;
import app.floatwindow.ActionCallback;
import framework.common.base.media.crop.CropFileHelper;

/**
 * Cleaning caches: "clear cache" empties the cache folders and removes the gift resources, telling
 * its caller when it starts and when it is done; at attach the component deletes the cropped PNGs.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheComponentTest {

    /**
     * createNewFile returns false for an existing file, so a leftover from an earlier run fails
     * here instead of hiding a missed delete.
     */
    private static File file(File dir, String name) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        assertTrue(f.createNewFile());
        return f;
    }

    @Test
    public void clearCacheEmptiesTheCacheFoldersAndReportsStartAndEnd() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File internal = file(context.getCacheDir(), "a.tmp");
        File external = file(context.getExternalCacheDir(), "b.tmp");
        File appCache = file(new File(CacheDirectory.getCacheDir()), "c.tmp");
        // The gift file sits in subfolder 12 of the resource dir, so the clean must reach nested
        // files.
        File gift = file(new File(GiftResourceManager.INSTANCE.getResDir(), "12"), "anim.svga");
        List<String> calls = new ArrayList<>();

        // The callback's onConfirm marks the start of the clean and onCancel its end.
        GlobalUtilKt.clearCache(new ActionCallback() {
            @Override
            public void onConfirm() {
                calls.add("start");
            }

            @Override
            public void onCancel() {
                calls.add("done");
            }
        });
        // done arrives after the call returns, hence the poll.
        idleUntil(() -> calls.contains("done"));

        assertEquals(List.of("start", "done"), calls);
        assertFalse(internal.exists());
        assertFalse(external.exists());
        assertFalse(appCache.exists());
        assertFalse(gift.exists());
        // The gift resource folder itself is removed, not only emptied.
        assertFalse(GiftResourceManager.INSTANCE.getResDir().exists());
    }

    @Test
    public void attachDeletesTheCroppedPngsOnly() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(CropFileHelper.getCropDir(context));
        File png = file(dir, "crop1.png");
        File other = file(dir, "note.txt");

        // The delete at attach happens after onAttach returns, so the test waits for the PNG to
        // vanish.
        CacheComponent.Companion.getInstance().onAttach(context);
        idleUntil(() -> !png.exists());

        // Only the .png is removed; the .txt beside it stays.
        assertTrue(other.exists());
    }
}
