/*
 * Lists the nine page events that InkeWebViewClient and InkeWebChromeClient forward to their
 * owner.
 */
package app.web;

public interface WebPageCallback {
    void onFinish();
    void onInitTitleBar();
    void onStartLoading();
    void onHideLoading();
    void onShowCloseBtn();
    void onLoadShareUrl(String url);
    void onProgressChanged(int newProgress);
    void onReceivedTitle(String title);
    void killOnPause();
}
