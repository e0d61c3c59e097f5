/*
 * Request parameters for /api/user/search_uid, built with InkeDefineUrlBuilder: a keyword plus
 * start and count for paging. All three can be changed through setters after construction.
 */
package com.galleza.soulmatch.discover;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

import kotlin.jvm.internal.Intrinsics;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/user/search_uid")
public final class SearchUserWithUidParam extends ParamEntity {
    public int count;
    public String keyword;
    public int start;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final String getKeyword() {
        return this.keyword;
    }

    public final void setKeyword(String keyword) {
        // Throws on null, so this setter can never store a null keyword.
        Intrinsics.checkParameterIsNotNull(keyword, "<set-?>");
        this.keyword = keyword;
    }

    public final int getStart() {
        return this.start;
    }

    public final void setStart(int start) {
        this.start = start;
    }

    public SearchUserWithUidParam() {
        // keyword starts as "" and count as 2, while start keeps the int default 0, so an
        // unchanged instance asks for two results from offset 0.
        this.keyword = "";
        this.count = 2;
    }
}
