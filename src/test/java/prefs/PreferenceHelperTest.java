/*
 * Checks the app's key-value stores under Robolectric. PreferenceHelper holds its puts until
 * commitEdits, SharedPrefs reads values back by the type of the default, and HttpCache keeps a
 * response string per exact URL. setUp hands the Robolectric application to AppContext before each
 * test, because PreferenceHelper is built from AppContext.getContext().
 */
package prefs;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Set;

import app.cache.SharedPrefs;
import app.cache2.HttpCache;
import app.context.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceHelperTest {
    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesAreSavedOnlyWhenCommitted() {
        PreferenceHelper prefs = new PreferenceHelper(AppContext.getContext());
        prefs.putString("host_info", "{\"data\":{}}");
        prefs.putLong("stamp", 42L);
        // Before commitEdits the stored preferences still lack the key, so the default comes back.
        assertEquals("none", prefs.getString("host_info", "none"));

        prefs.commitEdits();
        // A fresh helper on the same context reads the committed values, which shows they reached
        // the stored preferences and not only the first helper.
        PreferenceHelper reopened = new PreferenceHelper(AppContext.getContext());
        assertEquals("{\"data\":{}}", reopened.getString("host_info", "none"));
        assertEquals(42L, reopened.getPreferences().getLong("stamp", 0L));
    }

    @Test
    public void emptyStoredStringReadsAsDefault() {
        PreferenceHelper prefs = new PreferenceHelper(AppContext.getContext());
        prefs.putString("host_info", "");
        prefs.commitEdits();
        // An empty string is stored but read back as the default, so a caller can't tell an empty
        // value from a missing one.
        assertEquals("fallback", prefs.getString("host_info", "fallback"));
    }

    @Test
    public void sharedPrefsRoundTripByType() {
        SharedPrefs prefs = new SharedPrefs("p13_test");
        prefs.putValue("count", true, 7);
        prefs.putValue("tags", true, Collections.singleton("a"));
        SharedPrefs again = new SharedPrefs("p13_test");
        assertEquals(Integer.valueOf(7), again.getValue("count", 0));
        assertEquals(Collections.singleton("a"), again.<Set<String>>getValue("tags", Collections.emptySet()));
        assertEquals("d", again.getValue("missing", "d"));
    }

    @Test
    public void httpCacheKeepsAnswerPerUrl() {
        HttpCache.write("http://127.0.0.1/api/a?x=1", "{\"dm_error\":0}");
        assertEquals("{\"dm_error\":0}", HttpCache.read("http://127.0.0.1/api/a?x=1"));
        // A different query string is a different key: x=2 was never written, so the read gives
        // null.
        assertNull(HttpCache.read("http://127.0.0.1/api/a?x=2"));
    }
}
