/*
 * Implements every HomePageCallback method, including the inherited WebPageCallback ones, with an
 * empty body, so each page event passed to it is ignored wherever it stands in for a real
 * callback.
 */
package app.web;

public class EmptyWebPageCallback implements HomePageCallback {
    @Override
    public void onNeedBackHomePage(boolean need) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onInitTitleBar() {

    }

    @Override
    public void onStartLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onShowCloseBtn() {

    }

    @Override
    public void onLoadShareUrl(String url) {

    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void killOnPause() {

    }
}
