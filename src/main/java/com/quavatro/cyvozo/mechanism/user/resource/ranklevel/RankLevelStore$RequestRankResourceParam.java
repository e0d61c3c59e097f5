/*
 * Request entity for the "RANK_RESOURCE" endpoint whose URL comes from InkeDefaultURLBuilder,
 * carrying version and scale strings and an integer ui_version.
 */
package com.quavatro.cyvozo.mechanism.user.resource.ranklevel;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefaultURLBuilder.class, urlKey = "RANK_RESOURCE")
public class RankLevelStore$RequestRankResourceParam extends ParamEntity{

    public String version;

    public String scale;

    public int ui_version;
    
}
