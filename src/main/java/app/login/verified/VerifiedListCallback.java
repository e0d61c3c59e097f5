/*
 * Named Callback type for a GsonResponse carrying a VerifiedModelStore$VerifiedListModel; it
 * declares no members of its own.
 */
package app.login.verified;

import com.quavatro.cyvozo.mechanism.user.resource.verification.VerifiedModelStore$VerifiedListModel;

import app.network.Callback;
import app.network.response.GsonResponse;

public class VerifiedListCallback implements Callback<GsonResponse<VerifiedModelStore$VerifiedListModel>> {
}
