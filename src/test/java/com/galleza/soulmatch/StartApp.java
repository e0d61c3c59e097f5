package com.galleza.soulmatch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.link.service.LinkService;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.serviceinfo.HostUpdateManager;
import com.quavatro.cyvozo.serviceinfo.model.ServerUrlModel;
import com.quavatro.tenon.login.ui.PhoneLoginActivity;
import com.quavatro.tenon.login.ui.view.PhoneLoginView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.log.Logger2;
import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import stubs.api.AccountSafetyEndpoints;
import stubs.api.ApiServer;
import stubs.api.BeautyEndpoints;
import stubs.api.CallingEndpoints;
import stubs.api.HomeTabsApi;
import stubs.api.LoginEndpoints;
import stubs.api.RewardEndpoints;
import stubs.api.UpdateEndpoints;
import stubs.api.WalletEndpoints;
import stubs.socket.ConnConfigRoute;
import stubs.socket.SocketStubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way Android does, with Robolectric as the host: the Application named in
 * the manifest is created (attachBaseContext, onCreate), then the launcher activity the manifest
 * names is started. Prints the activity reached and the texts on screen and writes a screenshot to
 * target/start-screen.png. Then it goes on as a user of a fresh install would: consent, the host
 * config from the local API server (stubs.api.ApiServer, with every endpoint group, and the
 * long-connection server stubs.socket.SocketStubServer its conn config names), the start-up
 * permissions (allowed), the
 * login sheet, phone login with the code the server texted, the new user's profile completion
 * (nickname, gender, birthday from the picker, then the portrait screen, skipped) and the home
 * screen, each printed with its screenshot (target/start-screen-N-Name.png), and whether the
 * logged-in user's long connection is up. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.LinkServiceHost.class)
public class StartApp {

    private static ApiServer server;
    private static SocketStubServer socket;

    /**
     * The API server stand-in, named to the app through its host setting before the app starts,
     * and the long-connection server, named through the conn config it serves.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        server.serveHostsHere(HostUpdateManager.switchKey);
        socket = new SocketStubServer();
        socket.start(0);
        ConnConfigRoute.serve(server, socket);
        System.setProperty("localmeet.hostconfig.address", server.address() + "," + server.address());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("localmeet.hostconfig.address");
        server.stop();
        socket.close();
    }

    @Test
    public void start() throws Exception {
        // The app's API server, reached through the host config it serves, with every endpoint group.
        LoginEndpoints endpoints = new LoginEndpoints();
        endpoints.install(server);
        CallingEndpoints calling = new CallingEndpoints(socket);
        calling.install(server);
        for (HomeTabsApi.User user : server.homeTabs().users()) {
            calling.putUser(new CallingEndpoints.User(user.id, user.nick, "", user.gender, user.birth));
        }
        offerComments(calling);
        new BeautyEndpoints().install(server);
        new AccountSafetyEndpoints().install(server);
        new UpdateEndpoints().install(server);
        new RewardEndpoints().install(server);
        new WalletEndpoints().install(server);
        run(endpoints);
    }

    /**
     * The host's part for the app's LinkService, as Android does it: starting it creates the
     * service, which answers each bind; stopping it (the app unbinds first) destroys it, so the
     * next start creates a new one. Tests of calls name it in their @Config(shadows).
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class LinkServiceHost extends ShadowContextImpl {
        private ServiceController<LinkService> service;

        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            Application app = RuntimeEnvironment.getApplication();
            if (new ComponentName(app, LinkService.class).equals(intent.getComponent())) {
                if (service == null) {
                    service = Robolectric.buildService(LinkService.class, intent).create();
                    // the bind is answered after the service's thread ran the reset its onCreate queued
                    for (Looper looper : ShadowLooper.getAllLoopers()) {
                        if ("LinkService".equals(looper.getThread().getName()) && looper.getThread().isAlive()) shadowOf(looper).idle();
                    }
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
                }
                service.startCommand(0, 0);
            }
            return super.startService(intent);
        }

        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            if (service != null && new ComponentName(RuntimeEnvironment.getApplication(), LinkService.class).equals(intent.getComponent())) {
                service.unbind().destroy();
                service = null;
            }
            return super.stopService(intent);
        }
    }

    /** The comments a rating offers after a voice (live type 1) and a video (2) call, as the server has them. */
    public static void offerComments(CallingEndpoints calling) {
        calling.setSelectableComments(1, List.of("声音好听", "很有耐心"), List.of("没有回应", "态度冷淡"));
        calling.setSelectableComments(2, List.of("颜值很高", "很有礼貌"), List.of("不露脸", "态度冷淡"));
    }

    private void run(LoginEndpoints endpoints) throws Exception {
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
            System.out.println("Launcher " + name + " has no class; the start stops at the Application.");
            return;
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(cls, launcher.setClassName(app, name)).setup();
        ShadowLooper.idleMainLooper();
        Activity activity = controller.get();
        Dialog consent = show(activity, "start-screen.png");

        // Consent: the one button of the dialog.
        if (!(consent instanceof InkeDialogOneButton)) {
            return;
        }
        System.out.println("Tap: " + ((InkeDialogOneButton) consent).confirmButton.getText());
        ((InkeDialogOneButton) consent).confirmButton.performClick();
        // Host config from the server, then the start-up permissions, which the user allows.
        ShadowActivity launcherShadow = shadowOf(activity);
        waitFor(() -> launcherShadow.getLastRequestedPermission() != null || shadowOf(app).peekNextStartedActivity() != null);
        System.out.println("App host from the host config: " + HostConfig.getInstance().getAppHost());
        ShadowActivity.PermissionsRequest asked = launcherShadow.getLastRequestedPermission();
        if (asked != null) {
            System.out.println("Permissions asked: " + String.join(", ", asked.requestedPermissions) + " -> allowed");
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }

        // The route home: a visitor is sent to the login sheet.
        Activity login = next("route home", 2);
        if (login == null || login.findViewById(R.id.btn_phone_first) == null) {
            return;
        }
        System.out.println("Tap: phone login");
        login.findViewById(R.id.btn_phone_first).performClick();
        Activity phone = next("phone login", 3);
        if (!(phone instanceof PhoneLoginActivity)) {
            return;
        }
        ((EditText) phone.findViewById(R.id.edit_phone_login_phone_num)).setText("13800000000");
        phone.findViewById(R.id.check_bind_count_down).performClick();
        PhoneLoginView phoneView = ((PhoneLoginActivity) phone).phoneLoginView;
        waitFor(() -> !endpoints.lastCode().isEmpty() && !phoneView.requestId.isEmpty());
        System.out.println("Code the server texted: " + endpoints.lastCode());
        ((EditText) phone.findViewById(R.id.edit_phone_login_verify_code)).setText(endpoints.lastCode());
        phone.findViewById(R.id.btn_phone_login).performClick();
        if (!waitFor(() -> LoginManager.getInstance().isLoggedIn())) {
            System.out.println("Not logged in; toast: " + ShadowToast.getTextOfLatestToast());
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Logger2.TAG);
            for (ShadowLog.LogItem item : logs.subList(Math.max(0, logs.size() - 8), logs.size())) {
                System.out.println("  log: " + item.msg);
            }
            return;
        }
        int uid = LoginManager.getInstance().getUid();
        System.out.println("Logged in: uid " + uid + (LoginManager.getInstance().isFirstLogin() ? " (first login)" : ""));
        System.out.println("Long connection: " + (waitFor(() -> socket.isLoggedIn(uid)) ? "uid " + uid + " logged in" : "not connected"));

        // After login: the route home again, through profile completion when the profile is new.
        int step = 4;
        for (Activity screen = next("after login", step); screen != null; screen = next("after " + screen.getClass().getSimpleName(), ++step)) {
            // By name: the completion screens wait in pending/ until LinkAlertManager is built.
            String screenName = screen.getClass().getSimpleName();
            if (screenName.equals("CompleteInfoActivity")) {
                completeInfo(screen);
            } else if (screenName.equals("CompletePortraitActivity")) {
                System.out.println("Tap: " + ((TextView) screen.findViewById(R.id.img_skip)).getText());
                screen.findViewById(R.id.img_skip).performClick();
            } else {
                break;
            }
        }
    }

    /** Fills the profile as a new user would (nickname, gender, birthday from the picker) and submits. */
    private void completeInfo(Activity screen) throws Exception {
        EditText nick = screen.findViewById(R.id.completeInfoNick);
        nick.requestFocus();
        nick.setText("小明");
        screen.findViewById(R.id.completeInfoMale).requestFocus();
        TextView next = screen.findViewById(R.id.completeInfoNext);
        waitFor(next::isEnabled);
        System.out.println("Nickname: " + nick.getText() + " (checked by the server)");
        screen.findViewById(R.id.completeInfoMale).performClick();
        waitFor(() -> screen.findViewById(R.id.completeInfoMale).isSelected());
        System.out.println("Gender: " + ((TextView) screen.findViewById(R.id.textInfoMale)).getText());
        screen.findViewById(R.id.completeInfoBirth).performClick();
        // The picker opens half a second after the tap (the keyboard hides first).
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        show(screen, "start-screen-4b-BirthSelectDialog.png");
        // Turn the year wheel back one year, as a swipe does.
        android.widget.NumberPicker year = (android.widget.NumberPicker) ((ViewGroup) picker.findViewById(R.id.birth_chooser)).getChildAt(0);
        year.getAccessibilityNodeProvider().performAction(View.NO_ID,
                android.view.accessibility.AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null);
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            year.computeScroll();
        }
        System.out.println("Tap: " + ((TextView) picker.findViewById(R.id.choose_birth)).getText());
        picker.findViewById(R.id.choose_birth).performClick();
        TextView birth = screen.findViewById(R.id.completeInfoBirth);
        waitFor(() -> birth.getText().length() > 0);
        System.out.println("Birthday: " + birth.getText());
        System.out.println("Tap: " + next.getText());
        next.performClick();
    }

    /**
     * Waits for the next activity the app starts, starts it as Android would, prints it and writes
     * its screenshot; null (and says so) when none comes.
     */
    private Activity next(String after, int step) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!waitFor(() -> shadowOf(app).peekNextStartedActivity() != null)) {
            System.out.println("No further screen " + after + "; the router's last log lines:");
            List<String> logs = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger2.TAG)) {
                if (item.msg.contains("Router") || item.msg.contains("CheckSession")) logs.add(item.msg);
            }
            for (String msg : logs.subList(Math.max(0, logs.size() - 6), logs.size())) {
                System.out.println("  log: " + msg);
            }
            return null;
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent.getComponent() == null) {
            System.out.println("Intent to another app: " + intent);
            return next(after, step);
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        show(activity, "start-screen-" + step + "-" + cls.getSimpleName() + ".png");
        return activity;
    }

    /** Runs the main looper until done holds; false after 10 s. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return true;
    }

    /** Prints the activity and the texts on screen and writes the screenshot; the dialog shown. */
    private static Dialog show(Activity activity, String file) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Activity reached: " + activity.getClass().getName());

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
        File out = new File(System.getProperty("user.dir"), "target/" + file);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        return dialogDecor != null ? dialog : null;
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
