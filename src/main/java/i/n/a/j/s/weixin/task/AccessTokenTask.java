/*
 * Fetches a WeChat access-token JSON reply on a background thread and hands the parsed
 * AccessTokenBean, or a failure, to a JsonRequestCallback on the main thread. doInBackground takes
 * the URL as its first parameter, does a blocking GET and copies each known field. onPostExecute
 * treats a null result as failure and tags both outcomes with the request code from the
 * constructor. The listener must be set before execute to receive anything.
 */
package i.n.a.j.s.weixin.task;

import android.os.AsyncTask;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.bean.AccessTokenBean;

import i.n.a.j.s.weixin.callback.JsonRequestCallback;
import app.lib.core.network.http.ContextProvider;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenTask extends AsyncTask<String, Integer, Object> {

	public JsonRequestCallback listener;
	public int requestCode;

	@Deprecated
	public static String fetchJson(String url) throws Exception {
		final Request request = new Request.Builder().get().url(url).addHeader("Content-Type", "application/x-www-form-urlencoded").addHeader("Connection", "close").build();
		// A blocking call; doInBackground runs it off the main thread.
		return ContextProvider.getHttpClient().newCall(request).execute().body().string();
	}

	public AccessTokenTask(int requestCode) {
		super();
		this.requestCode = requestCode;
	}

	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result == null) {
			if (listener != null) {
				listener.onFailure(requestCode);
			}
		} else {
			if (listener != null) {
				listener.onSuccess(result, requestCode);
			}
		}
	}

	@Override
	public Object doInBackground(String... params) {
		String url = params[0];
		String json = null;
		try {
			json = fetchJson(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A network or I/O failure leaves json null and ends in onFailure.
		if (json == null) {
			return null;
		}

		try {
			JSONObject jo = new JSONObject(json);
			AccessTokenBean atb = new AccessTokenBean();
			// Absent keys give empty strings or 0, so an error reply without a token still yields
			// a bean and reaches onSuccess; callers must inspect errcode to tell them apart.
			atb.errcode = jo.optString("errcode");
			atb.errmsg = jo.optString("errmsg");
			atb.access_token = jo.optString("access_token");
			atb.expires_in = jo.optLong("expires_in");
			atb.refresh_token = jo.optString("refresh_token");
			atb.openid = jo.optString("openid");
			atb.scope = jo.optString("scope");
			return atb;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public void setOnRequestJsonListener(JsonRequestCallback listener) {
		this.listener = listener;
	}

}
