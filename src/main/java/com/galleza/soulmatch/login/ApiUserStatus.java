/*
 * Parameter object for the user-status request named in the annotation, holding a single integer
 * id.
 */
package com.galleza.soulmatch.login;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/user/status")
public final class ApiUserStatus extends ParamEntity {

    public final int id;

    public final int getId() {
        return this.id;
    }

    public ApiUserStatus(int id) {
        this.id = id;
    }

    // Uses the default value for every argument whose bit is set in mask
    public ApiUserStatus(int id, int mask, DefaultConstructorMarker marker) {
        // When bit 0 of mask is set, the id argument is replaced by 0.
        this((mask & 1) != 0 ? 0 : id);
    }

    public ApiUserStatus() {
        // Mask 1 means the no-argument form always yields id 0.
        this(0, 1, null);
    }
}
