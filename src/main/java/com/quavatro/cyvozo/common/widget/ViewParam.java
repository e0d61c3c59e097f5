package com.quavatro.cyvozo.common.widget;

/**
 * The parameters a CyvoZoBaseView page is opened with; its callers only create and pass it.
 */
public class ViewParam {
}
