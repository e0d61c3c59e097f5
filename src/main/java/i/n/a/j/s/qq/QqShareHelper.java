/*
 * Shares a title, summary, target link and image to QQ through the Tencent SDK. A lazily created
 * shared instance holds the app key, read from app metadata with a fallback default, and a Handler
 * used to defer the share call. share builds the parameter Bundle, creates a Tencent client and
 * logs it out, then posts shareToQQ to the handler so the share runs after the logout call has
 * returned.
 */
package i.n.a.j.s.qq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import app.meta.MetaDataReader;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QqShareHelper {

	public static QqShareHelper instance;
	public int shareMode = 0;
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the instance, and the deferred share runs on that thread.
	 */
	public Handler handler = new Handler();
	public final String appKey = MetaDataReader.readAppMetaString(
			"ik.QQ.APP_KEY", "Key#");

	public synchronized static QqShareHelper getInstance() {
		if (instance == null) {
			instance = new QqShareHelper();
		}
		return instance;
	}

	public QqShareHelper() {
		// The secret is read but its value is not kept
		MetaDataReader.readAppMetaString("ik.QQ.APP_SECRET", "Secret#");
	}

	public String getAppKey() {
		return appKey;
	}

	/**
	 * Logs out of QQ, then shares on the handler's next pass.
	 */
	public void share(final Activity activity, boolean localUrl, String title,
			String summary, String targetUrl, String imagesPath,
			final IUiListener listener) {
		shareMode = 0;

		final Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", summary);
		// Only one image key is set: the local-file key when localUrl is true, the remote URL key
		// otherwise.
		if (localUrl) {
			params.putString("imageLocalUrl", imagesPath);
		} else {
			params.putString("imageUrl", imagesPath);
		}

		final Tencent tencent = Tencent.createInstance(getAppKey(), activity);
		tencent.logout(activity);
		handler.post(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQQ(activity, params, listener);
			}
		});
	}

}
