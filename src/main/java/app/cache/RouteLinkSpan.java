/*
 * Clickable span that opens the bean's links through the router from the current foreground
 * activity. It does nothing when no activity is in front.
 */
package app.cache;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galleza.soulmatch.RouterComponent;
import com.galleza.soulmatch.base.AppStateComponent;
import com.galleza.soulmatch.util.DefaultRouteActionBean;

import kotlin.jvm.internal.Intrinsics;

public final class RouteLinkSpan extends ClickableSpan {
    public final DefaultRouteActionBean bean;

    public RouteLinkSpan(SpannableStringBuilder dest, DefaultRouteActionBean bean) {
        this.bean = bean;
    }

    @Override
    public void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        Activity activity = AppStateComponent.Companion.getForegroundActivity();
        if (activity != null) {
            RouterComponent.Companion.router(activity, this.bean.getLinks(), false);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The body is empty, so the span draws like the surrounding text, without ClickableSpan's
        // default underline and link color.
        Intrinsics.checkNotNullParameter(ds, "ds");
    }
}
