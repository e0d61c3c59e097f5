package com.quavatro.cyvozo.common.widget.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.cynorex.network.Looping;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web page's "localmeetJs" bridge: a page asks whether an action is supported and gets the
 * answer back through sendInkeJsInfo; a zmcertification call opens its link in a new web page.
 */
@RunWith(RobolectricTestRunner.class)
public class SoulmatchJavaScriptTest {

    @Test
    public void thePageBridgeAnswersAndOpensLinks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InKeWebActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("WEBKIT_PARAMS", new WebKitParam("https://page.example/act", false));
        intent.putExtras(extras);
        InKeWebActivity page = Robolectric.buildActivity(InKeWebActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        SoulmatchJavaScript bridge = (SoulmatchJavaScript) web.getJavascriptInterface("localmeetJs");

        bridge.sendInkeNativeInfo("{\"action\":\"issupportaction\",\"data\":{\"action\":\"familylist\"}}");
        Looping.idleUntil(() -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:sendInkeJsInfo("));
        String reply = web.getLastLoadedUrl();
        assertTrue(reply, reply.contains("\"action\":\"issupport\""));
        assertTrue(reply, reply.contains("\"support\":\"true\""));

        bridge.sendInkeNativeInfo("{\"action\":\"zmcertification\",\"data\":{\"link\":\"https://zm.example/auth\"}}");
        Intent[] next = new Intent[1];
        Looping.idleUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(InKeWebActivity.class.getName(), next[0].getComponent().getClassName());
        WebKitParam opened = (WebKitParam) next[0].getSerializableExtra("WEBKIT_PARAMS");
        assertTrue(opened.getUrl(), opened.getUrl().startsWith("https://zm.example/auth"));
    }
}
