/*
 * Abstract rx Subscriber for GsonResponse-wrapped LoginLayoutModel values; subclasses supply the
 * callbacks.
 */
package app.login.model;

import com.quavatro.tenon.login.entity.LoginLayoutModel;

import app.network.response.GsonResponse;

import rx.Subscriber;

public abstract class LoginLayoutResponse extends Subscriber<GsonResponse<LoginLayoutModel>> {

}
