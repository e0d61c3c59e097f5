package com.galleza.soulmatch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.log.Logger2;
import app.serviceinfo.HostConfig;
import com.quavatro.cyvozo.serviceinfo.HostUpdateManager;
import stubs.api.ApiServer;

/**
 * Starts the program the way Android does, with Robolectric as the host: the Application named in
 * the manifest is created (attachBaseContext, onCreate), then the launcher activity the manifest
 * names is started. Prints the activity reached and the texts on screen and writes a screenshot to
 * target/start-screen.png. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static ApiServer server;

    /** The API server stand-in, named to the app through its host setting before the app starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        server.serveHostsHere(HostUpdateManager.switchKey);
        System.setProperty("localmeet.hostconfig.address", server.address() + "," + server.address());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger2.TAG)) {
            System.out.println("  log: " + item.msg);
        }

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            System.out.println("The manifest names no launcher activity.");
            return;
        }
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("Launcher " + name + " is not built yet; the start stops at the Application.");
            return;
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(cls, launcher.setClassName(app, name)).setup();
        ShadowLooper.idleMainLooper();
        Activity activity = controller.get();
        System.out.println("Activity reached: " + activity.getClass().getName());
        System.out.println("App host: " + HostConfig.getInstance().appHost);

        List<String> texts = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        collectTexts(decor, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogDecor = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogDecor != null) {
            System.out.println("Dialog showing: " + dialog.getClass().getName());
            collectTexts(dialogDecor, texts);
        }
        System.out.println("Texts on screen:");
        for (String t : texts) {
            System.out.println("  " + t);
        }

        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(decor, canvas, width, height);
        if (dialogDecor != null) {
            canvas.drawColor(0x99000000);
            measure(dialogDecor, width, height);
            canvas.save();
            canvas.translate((width - dialogDecor.getMeasuredWidth()) / 2f, (height - dialogDecor.getMeasuredHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        File out = new File(System.getProperty("user.dir"), "target/start-screen.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void measure(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static void draw(View view, Canvas canvas, int width, int height) {
        canvas.drawColor(Color.WHITE);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(canvas);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
