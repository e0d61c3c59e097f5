/*
 * Fetches a WeChat user-info JSON reply on a background thread and hands the parsed WxUserInfo, or
 * a failure, to a JsonRequestCallback on the main thread. doInBackground takes the URL as its
 * first parameter, does a blocking GET and copies each known field, including the privilege list.
 * Malformed JSON or a failed request returns null, which onPostExecute reports as onFailure. Both
 * outcomes carry the request code given to the constructor, and the listener must be set before
 * execute.
 */
package i.n.a.j.s.weixin.task;

import android.os.AsyncTask;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.bean.WxUserInfo;

import i.n.a.j.s.weixin.callback.JsonRequestCallback;
import app.lib.core.network.http.ContextProvider;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxUserInfoTask extends AsyncTask<String, Integer, Object> {

	public JsonRequestCallback listener;
	public int requestCode;

	@Deprecated
	public static String fetchJson(String url) throws Exception {
		final Request request = new Request.Builder().get().url(url).addHeader("Content-Type", "application/x-www-form-urlencoded").addHeader("Connection", "close").build();
		return ContextProvider.getHttpClient().newCall(request).execute().body().string();
	}

	public WxUserInfoTask(int requestCode) {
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
			// Any network or I/O exception is only logged, leaving json null so the task reports
			// failure.
			json = fetchJson(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (json == null) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(json);
			WxUserInfo wxui = new WxUserInfo();
			// Absent keys give empty strings, and an error reply still produces a bean passed to
			// onSuccess, so callers must check errcode.
			wxui.errcode = jo.optString("errcode");
			wxui.errmsg = jo.optString("errmsg");
			wxui.openid = jo.optString("openid");
			wxui.nickname = jo.optString("nickname");
			// sex defaults to 0 when the key is absent.
			wxui.sex = jo.optInt("sex");
			wxui.province = jo.optString("province");
			wxui.city = jo.optString("city");
			wxui.country = jo.optString("country");
			wxui.headimgurl = jo.optString("headimgurl");
			ArrayList<String> privilege = null;
			// privilege stays null rather than an empty list when the key is absent, so users of
			// the bean must handle both.
			if (jo.has("privilege")) {
				JSONArray privileArray = jo.optJSONArray("privilege");
				privilege = new ArrayList<String>();
				for (int i = 0; i < privileArray.length(); i++) {
					// A non-string element makes getString throw JSONException, which discards the
					// whole result and reports failure.
					privilege.add(privileArray.getString(i));
				}
			}
			wxui.privilege = privilege;
			wxui.unionid = jo.optString("unionid");
			return wxui;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public void setOnRequestJsonListener(JsonRequestCallback listener) {
		this.listener = listener;
	}

}
