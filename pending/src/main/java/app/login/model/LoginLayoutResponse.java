package app.login.model;

import com.quavatro.tenon.login.entity.LoginLayoutModel;

import app.network.response.GsonResponse;

import r.i_2;

/**
 * Adds no members; it only fixes the generic type of its parent.
 */
public final class LoginLayoutResponse extends i_2<GsonResponse<LoginLayoutModel>> {

}
