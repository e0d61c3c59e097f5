package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.response.GsonResponse;
import rx.plugins.RxJavaPlugins;

/**
 * The app's start installs the RxJava hooks: a failed stream's value is logged by its fields,
 * an API response as code, message, result and request.
 */
@RunWith(RobolectricTestRunner.class)
public class RxHooksTest {

    @Test
    public void theStartRendersAFailedResponseByItsFields() {
        GsonResponse<String> response = new GsonResponse<>(String.class);
        response.code = 500;
        response.message = "busy";

        String rendered = RxJavaPlugins.getInstance().getErrorHandler().handleOnNextValueRendering(response);

        assertEquals("code-500-msg-busy-result-null-params-null", rendered);
    }
}
