/*
 * Adds to WebPageCallback a flag taken from the page URL's back query parameter.
 */
package app.web;

public interface HomePageCallback extends WebPageCallback {
    void onNeedBackHomePage(boolean need);
}
