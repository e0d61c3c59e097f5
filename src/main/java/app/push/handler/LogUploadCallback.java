/*
 * Passes the URL of an uploaded log bundle to LogReportModel.uploadLogURL once LogUploadManager
 * supplies it.
 */
package app.push.handler;

import com.galleza.soulmatch.LogReportModel;
import com.quavatro.cyvozo.log.upload.manager.LogUploadManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import app.log.Logger2;

import kotlin.text.StringsKt;

/**
 * 日志上传完成后上报日志地址
 *
 * */
public final class LogUploadCallback implements LogUploadManager.UrlCallback {
  public static final LogUploadCallback instance = new LogUploadCallback();

  @Override
  public final void onUrl(final String url) {
    Logger2.log("捞取日志上传成功，地址==" + url);
    // The URL is logged before this check, so a null URL shows as "null". Null, empty or
    // whitespace-only URLs are not reported.
    if (url == null || StringsKt.isBlank(url)) {
      return;
    }
    new LogReportModel().uploadLogURL(url).subscribe(new DefaultSubscriber<>("发送机器人消息错误"));
  }
}
