/*
 * Query parameters for the user search request: a keyword, a start offset and a page size.
 */
package com.galleza.soulmatch.search;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

/**
 * Binds these fields to the search path, with the URL built by InkeDefineUrlBuilder.
 */
@ApiRequest.RequestConfig(
        builder = InkeDefineUrlBuilder.class,
        url = "/api/user/search"
)
public final class SearchUserParam extends ParamEntity {

    public String keyword = "";
    /**
     * Defaults to 0, the first result.
     */
    public int start;
    /**
     * The number of results requested per page unless setCount changes it.
     */
    public int count = 50;

    public final int getCount() {
        return this.count;
    }

    public final String getKeyword() {
        return this.keyword;
    }

    public final int getStart() {
        return this.start;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public final void setStart(int start) {
        this.start = start;
    }
}
