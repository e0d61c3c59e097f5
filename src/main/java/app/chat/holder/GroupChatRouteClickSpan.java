/*
 * Click handler for one highlighted range of chat text that acts on the route type already set on
 * its GroupChatRouteActionBean. GroupChatRouteHighlightAction assigns that type during validation
 * and attaches one instance per range. A click then does one of three things: it registers the
 * welcome link's query parameters, opens the link as a route in the foreground activity, or asks
 * that activity to show a red packet detail.
 */
package app.chat.holder;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.RouterComponent;
import com.galleza.soulmatch.base.AppStateComponent;
import com.galleza.soulmatch.view_holder.GroupChatRouteActionBean;
import com.galleza.soulmatch.view_holder.GroupChatRouteType;

import app.family.http.CheerApiRegistry;
import app.chat.callback.RedPackageDetailProvider;

import app.log.Logger2;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class GroupChatRouteClickSpan extends ClickableSpan {
    private final GroupChatRouteActionBean bean;

    /**
     * The span argument is not kept; only the bean is stored, and it is read again on each click.
     */
    public GroupChatRouteClickSpan(SpannableStringBuilder span, GroupChatRouteActionBean bean) {
        this.bean = bean;
    }

    @Override
    public void onClick(View widget) {
        Intrinsics.checkParameterIsNotNull(widget, "widget");
        GroupChatRouteType actionType = this.bean.getType();
        switch (actionType) {
            case WELCOME: {
                // For WELCOME only the query part of the link is used, so a link without a query
                // does nothing.
                Uri uri = Uri.parse(this.bean.getLinks());
                Intrinsics.checkExpressionValueIsNotNull(uri, "uri");
                String query = uri.getQuery();
                if (query != null) {
                    CheerApiRegistry.register(GlobalUtilKt.parseQuery(query, null));
                    break;
                }
                break;
            }
            case ROUTE: {
                Activity activity = AppStateComponent.Companion.getForegroundActivity();
                if (activity != null) {
                    RouterComponent.Companion.router(activity, bean.getLinks(), false);
                }
                break;
            }
            case RED_PACKAGE_DETAIL: {
                Activity activity = AppStateComponent.Companion.getForegroundActivity();
                // The foreground activity must implement RedPackageDetailProvider; if it does not,
                // or no activity is in front, the click is only logged.
                RedPackageDetailProvider provider = activity instanceof RedPackageDetailProvider ? (RedPackageDetailProvider) activity : null;
                if (provider != null) {
                    provider.showRedPackageDetail(bean.getMsgId());
                } else {
                    Logger2.log(GlobalUtilKt.buildLogMessage("topActivity has not implement RedPackageShowDetailProvider"));
                    Unit unused = Unit.INSTANCE;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Leaves the paint untouched, so the linked text keeps the surrounding style instead of
     * ClickableSpan's default link color and underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        Intrinsics.checkParameterIsNotNull(ds, "ds");
    }
}
