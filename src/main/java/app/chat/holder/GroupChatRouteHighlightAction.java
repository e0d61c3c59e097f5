/*
 * Decides whether a route action's link can be handled and turns its matching text ranges into
 * clickable spans. validate() reads the route name from the link and writes the resulting type
 * back into the bean, adding a message id for red packets. It returns false for links it cannot
 * handle. applyHighlight() then passes the same bean to applyRanges(), which attaches a
 * GroupChatRouteClickSpan to each range.
 */
package app.chat.holder;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.RouterComponent;
import com.galleza.soulmatch.util.HighlightAction;
import com.galleza.soulmatch.view_holder.GroupChatRouteActionBean;
import com.galleza.soulmatch.view_holder.GroupChatRouteType;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 路由表跳转组件操作实现类
 */
public final class GroupChatRouteHighlightAction extends HighlightAction<GroupChatRouteActionBean> {
    public GroupChatRouteHighlightAction() {
        super(GroupChatRouteActionBean.class, 0);
    }

    /**
     * Names are checked in this order: welcome, then redpacketdetail, then the router's
     * registration table, so the first two are accepted even if the router does not register them.
     */
    @Override
    public boolean validate(GroupChatRouteActionBean param) {
        boolean resolved;
        String links = param.getLinks();
        String routeHost = RouterComponent.Companion.getPNameFromUrl(links);
        if (!Intrinsics.areEqual(routeHost, "welcome")) {
            if (Intrinsics.areEqual(routeHost, "redpacketdetail")) {
                param.setType(GroupChatRouteType.RED_PACKAGE_DETAIL);
                Uri uri = Uri.parse(param.getLinks());
                Intrinsics.checkExpressionValueIsNotNull(uri,"Uri.parse(param.links)");
                String query = uri.getQuery();
                if(query != null) {
                    // msgId stays -1 when msgid is missing, is not a String, or is not a valid
                    // long; for example, msgid=abc gives -1. With no query at all, the bean's
                    // msgId is left unchanged.
                    long msgId = -1;
                    try {
                        Object msgIdValue = GlobalUtilKt.parseQuery(query, null).get("msgid");
                        String needStr = msgIdValue instanceof String ? (String)msgIdValue : null;
                        if(needStr != null) {
                            msgId = Long.parseLong(needStr);
                        }
                    } catch (Exception ignore) {
                    }
                    param.setMsgId(msgId);
                }
            }else if (RouterComponent.Companion.isRegistered(links)) {
                param.setType(GroupChatRouteType.ROUTE);
            } else {
                resolved = false;
                return resolved;
            }

            resolved = true;
        } else {
            param.setType(GroupChatRouteType.WELCOME);
            resolved = true;
        }

        return resolved;
    }

    @Override
    public Object applyHighlight(long params, SpannableStringBuilder span, GroupChatRouteActionBean actionParam, List<Pair<Integer, Integer>> indexList, Continuation<? super Unit> continuation) {
        // applyRanges() in this final class always returns Unit.INSTANCE, so the suspended branch
        // is never taken and the result is always Unit.
        Object result = this.applyRanges(span, actionParam, indexList, continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    @Override
    public Object applyRanges(SpannableStringBuilder span, GroupChatRouteActionBean actionParam, List<Pair<Integer, Integer>> indexList, Continuation<? super Unit> continuation) {
        Iterator i = indexList.iterator();
        while (i.hasNext()) {
            Pair<Integer, Integer> index = (Pair) i.next();
            // Each Pair is (start, end), and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
            // either edge outside the span. Every range shares the same bean instance.
            span.setSpan((ClickableSpan) (new GroupChatRouteClickSpan(span, actionParam)), (Integer)index.component1(), (Integer)index.component2(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return Unit.INSTANCE;
    }
}
