/*
 * Keeps one shared instance that decides which marks list callers get. It also declares two
 * request types for share tips, told apart by URL key.
 */
package com.quavatro.cyvozo.mechanism.newshare.template;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.newshare.entity.MarksModel;
import com.quavatro.cyvozo.mechanism.newshare.entity.RootTipsModel;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import app.util3.CollectionUtils;
import net.rentarex.ApiRequest.RequestConfig;

import java.util.ArrayList;

public final class TemplateManager
{
    public static final TemplateManager INSTANCE = new TemplateManager();
    /**
     * Fallback list, empty from the start, returned when rootTips cannot be used.
     */
    public ArrayList<MarksModel> marks = new ArrayList<MarksModel>();

    /**
     * While false, getMarks ignores rootTips entirely.
     */
    public boolean ready = false;
    public RootTipsModel rootTips;

    public TemplateManager()
    {

    }

    public static TemplateManager getInstance()
    {
        return INSTANCE;
    }

    public ArrayList<MarksModel> getMarks()
    {
        // rootTips.marks is returned only if the manager is ready, rootTips is set and its marks
        // list is non-empty. In all other cases the local list is returned.
        if (isReady() && rootTips != null && !CollectionUtils.isEmpty(rootTips.marks))
        {
            return rootTips.marks;
        }
        else
        {
            return marks;
        }
    }

    @RequestConfig(builder = InkeDefaultURLBuilder.class, urlKey = "LIVE_TIPS")
    public static class GetShareTipsReq extends ParamEntity
    {
    }

    /**
     * Differs from GetShareTipsReq in its urlKey, in isRetry being true, and in its three string
     * fields.
     */
    @RequestConfig(builder = InkeDefaultURLBuilder.class, urlKey = "LIVE_SHARE_TIPS", isRetry = true)
    public static class GetSpecialShareTipsReq extends ParamEntity
    {
        public String liveid;
        public String live_uid;
        public String share_type;
    }

    public final boolean isReady()
    {
        return ready;
    }

}
