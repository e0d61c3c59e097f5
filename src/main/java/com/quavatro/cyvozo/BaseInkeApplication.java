package com.quavatro.cyvozo;

import android.app.Application;
import android.content.Context;

import app.context.AppContext;

/** The base of the app's Application: makes it reachable through AppContext as soon as it attaches. */
public class BaseInkeApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppContext.setApplication(this);
    }
}
