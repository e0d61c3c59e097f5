/*
 * Clickable span that routes to the bean's links from the foreground activity. It then records its
 * time under the preference key online_click_info, stored as a JSON array of strings. Each time
 * value is stored once, so repeated clicks on the same span leave the list unchanged.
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

import java.util.List;

import app.json.JsonUtils;
import prefs.PreferenceHelper;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class RouteClickRecordSpan extends ClickableSpan {
    public final DefaultRouteActionBean bean;
    public final long time;

    public RouteClickRecordSpan(SpannableStringBuilder dest, DefaultRouteActionBean bean, long time) {
        this.bean = bean;
        this.time = time;
    }

    @Override
    public void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        Activity activity = AppStateComponent.Companion.getForegroundActivity();
        // With no foreground activity, a click neither routes nor records anything.
        if (activity != null) {
            RouterComponent.Companion.router(activity, this.bean.getLinks(), false);
            Object[] parsed = null;
            String data = PreferenceHelper.getInstance().getString("online_click_info", "");
            Intrinsics.checkNotNullExpressionValue(data, "data");
            if (data.length() > 0) {
                parsed = JsonUtils.fromJsonClass(data, String[].class);
                Intrinsics.checkNotNullExpressionValue(parsed, "GsonUtils.parseJson(data\u2026rray<String>::class.java)");
            }
            // An empty stored value starts a one-element list holding this time. Otherwise the
            // parsed array is copied into a mutable list, and the time is added only if absent.
            // For example, stored ["5"] with time 7 becomes ["5","7"].
            List dataArray = parsed != null ? ArraysKt.toMutableList(parsed) : kotlin.collections.CollectionsKt.listOf(new String[]{String.valueOf(this.time)});
            if (parsed != null) {
                if (dataArray.indexOf(String.valueOf(this.time)) < 0) {
                    dataArray.add(String.valueOf(this.time));
                }
            }
            PreferenceHelper.getInstance().putString("online_click_info", JsonUtils.toJson(dataArray));
            PreferenceHelper.getInstance().commitEdits();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The paint is left untouched, so the text keeps its own color and gets no underline,
        // unlike ClickableSpan's default link look.
        Intrinsics.checkNotNullParameter(ds, "ds");
    }
}
