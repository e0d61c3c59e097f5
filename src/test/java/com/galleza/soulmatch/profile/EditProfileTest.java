/*
 * Edits uid 820's profile on a stub server seeded with a nickname, a gender value and the birthday
 * 1995-03-04. open puts a UserInfoViewModel for 820 in a bare activity's store, hosts the
 * navigation_user_info graph, and starts it at the chosen edit page with arguments from
 * UserInfoEditFragmentDirections. The other tests launch UserInfoActivity by intent and find rows
 * through withText, a depth-first search for an exact label. Each test passes once the stub's
 * stored user record shows the saved value.
 */
package com.galleza.soulmatch.profile;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.cynorex.network.RetrofitManager;
import com.galleza.soulmatch.UserInfoActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import android.os.Bundle;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.viewmodel.UserInfoViewModel;
import com.quavatro.cyvozo.common.widget.datepicker.date.DatePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.floatwindow.UserInfoEditFragmentDirections;
import com.aigestudio.wheelpicker.WheelPicker;
import com.galleza.soulmatch.view.WheelPickerDialog;
import java.util.Arrays;
import stubs.api.ApiServer;

/**
 * The profile's edit pages, opened in the profile's navigation graph with their directions: a new
 * nickname and a picked birthday are saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ProfileTestServer.start(820);
        // The seeded year, 1995, is the old value the birthday test passes to the year picker's
        // listener.
        server.users().put(820, "旧名字", 1, "1995-03-04", "");
    }

    @After
    public void tearDown() {
        ProfileTestServer.stop(server);
    }

    /** An activity holding the user's profile view model and the graph opened at start with args. */
    private AppCompatActivity open(int start, Bundle args) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // get runs the factory once and keeps the model in the activity's ViewModelStore; later
        // lookups of UserInfoViewModel in this activity's scope get the same instance.
        new ViewModelProvider(activity, new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // The factory ignores modelClass and always builds the model for uid 820.
                return (T) new UserInfoViewModel(820, 0, null);
            }
        }).get(UserInfoViewModel.class);
        NavHostFragment host = new NavHostFragment();
        // commitNow attaches the host at once, so its NavController exists before the graph is
        // inflated on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        NavGraph graph = host.getNavController().getNavInflater().inflate(R.navigation.navigation_user_info);
        // Replaces the graph's start destination, so setGraph opens the edit page directly and
        // hands it args as its arguments.
        graph.setStartDestination(start);
        host.getNavController().setGraph(graph, args);
        // Runs the queued main-thread work, so the start fragment has created its views before the
        // test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aNewNicknameIsSaved() {
        AppCompatActivity activity = open(R.id.userInfoEditTextFragment,
                UserInfoEditFragmentDirections.factory.actionToUserInfoEditTextFragment("nick", "昵称", 15, 1).getArguments());
        ((TextView) activity.findViewById(R.id.textEditText)).setText("新名字");
        // The bar's right button saves; the server is then polled for the new nickname.
        activity.findViewById(R.id.bar_right_btn).performClick();
        idleUntil(() -> "新名字".equals(server.users().get(820).get("nick").getAsString()));
    }

    @Test
    public void aPickedBirthdayIsSaved() {
        AppCompatActivity activity = open(R.id.userInfoEditBirthFragment,
                UserInfoEditFragmentDirections.factory.actionToUserInfoEditBirthFragment("birth").getArguments());
        DatePicker picker = activity.findViewById(R.id.birthdayDateWheel);
        // The test treats the DatePicker's first child as the year wheel.
        NumberPicker year = (NumberPicker) picker.getChildAt(0);
        year.setValue(1990);
        // NumberPicker.setValue does not call the change listener, so it is called by hand with
        // old 1995 and new 1990.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, 1995, 1990);
        activity.findViewById(R.id.bar_right_btn).performClick();
        // Only the year is checked; the month and day are whatever the picker held.
        idleUntil(() -> server.users().get(820).get("birth").getAsString().startsWith("1990-"));
        assertEquals("1990", server.users().get(820).get("birth").getAsString().substring(0, 4));
    }

    private static View withText(View view, String text) {
        // Checks the view itself before its children, so an exact match at the root wins; a
        // ViewGroup with no match returns null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** My profile opened at its edit page (action 1): a gallery avatar is uploaded and saved, a field row opens its input page. */
    @Test
    public void theEditPageSavesANewAvatarAndOpensTheFields() {
        Map<String, String> hosts = new LinkedHashMap<>();
        hosts.put("APP_HOST", server.baseUrl());
        hosts.put("UPLOAD_HOST", server.baseUrl());
        // The avatar upload needs the UPLOAD_HOST entry as well, and it points at the same stub.
        RetrofitManager.INSTANCE.updateParams(hosts, "APP_HOST");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra("user_id", 820).putExtra("action_id", 1);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        // Waits for the profile to load and for the 昵称 row to be shown, so both the avatar and the
        // fields can be clicked.
        idleUntil(() -> activity.getViewModel().getUserInfo().getValue() != null
                && withText(activity.getWindow().getDecorView(), "昵称") != null);

        activity.findViewById(R.id.userInfoAvatar).performClick();
        // The avatar click shows a chooser dialog; its 相册 entry starts a picker activity for a
        // result.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
        // Keeps the picker's request intent, so the result can be delivered back with the same
        // request.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        byte[] photo = "my new face".getBytes(StandardCharsets.UTF_8);
        Uri picked = Uri.parse("content://media/external/images/media/8");
        // Registers the photo bytes for the picked uri, so reading that uri returns them.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // An empty portrait means not yet saved; once set, it is the key under which the stub
        // returns the uploaded bytes.
        idleUntil(() -> !server.users().get(820).get("portrait").getAsString().isEmpty());
        assertArrayEquals(photo, server.file(server.users().get(820).get("portrait").getAsString()));

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the fast-click guard
        ((View) withText(activity.findViewById(R.id.userInfoRecyclerView), "昵称").getParent()).performClick();
        idleUntil(() -> activity.findViewById(R.id.textEditText) != null);
    }

    /** My profile's title shows the nickname I edited once I am back from the edit pages. */
    @Test
    public void theProfileTitleShowsTheEditedNickname() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 820);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        // The title first shows the seeded name, which proves the profile loaded before editing
        // starts.
        idleUntil(() -> "旧名字".contentEquals(((TextView) activity.findViewById(R.id.barTitle)).getText()));
        activity.findViewById(R.id.userInfoMore).performClick();
        idleUntil(() -> withText(activity.getWindow().getDecorView(), "昵称") != null);
        ((View) withText(activity.findViewById(R.id.userInfoRecyclerView), "昵称").getParent()).performClick();
        idleUntil(() -> activity.findViewById(R.id.textEditText) != null);
        ((TextView) activity.findViewById(R.id.textEditText)).setText("新名字");
        activity.findViewById(R.id.bar_right_btn).performClick();
        // The input page's field disappears once saving has closed that page; only then does back
        // leave the edit pages.
        idleUntil(() -> activity.findViewById(R.id.textEditText) == null);
        activity.onBackPressed();
        // The title is checked only once its view exists again after navigating back.
        idleUntil(() -> activity.findViewById(R.id.barTitle) != null
                && "新名字".contentEquals(((TextView) activity.findViewById(R.id.barTitle)).getText()));
    }

    /**
     * The edit page shows the user's fields from its profile, and a picker field offers the choices
     * the server's profile settings name, opened at the current value; the picked one is saved.
     */
    @Test
    public void aPickerFieldOffersTheServersChoicesAndSavesThePick() {
        // put returns the stored user object, so the seeded record also gets height 170.
        server.users().put(820, "旧名字", 1, "1995-03-04", "").addProperty("height", "170");
        // The choices the server's settings name for height; the current 170 is at index 1.
        server.users().setProperty("height", Arrays.asList("165", "170", "175"), 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra("user_id", 820).putExtra("action_id", 1);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        // Waits until the 身高 row shows 170, so the stored value has reached the page before the
        // picker opens.
        idleUntil(() -> {
            View height = withText(activity.getWindow().getDecorView(), "身高");
            return height != null && withText((View) height.getParent(), "170") != null;
        });
        assertTrue(withText(activity.findViewById(R.id.userInfoRecyclerView), "旧名字") != null);

        ((View) withText(activity.findViewById(R.id.userInfoRecyclerView), "身高").getParent()).performClick();
        // The picker dialog is a fragment, so the test polls the fragment manager until one is
        // added.
        idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WheelPickerDialog));
        WheelPickerDialog<?> dialog = (WheelPickerDialog<?>) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WheelPickerDialog).findFirst().get();
        WheelPicker picker = dialog.getPicker();
        assertEquals(Arrays.asList("165", "170", "175"), picker.getData());
        // Index 1 is "170" in [165, 170, 175], so the picker opened at the current value.
        assertEquals(1, picker.getCurrentItemPosition());
        // Index 2 selects "175", the value the server must then store.
        picker.setSelectedItemPosition(2, false);
        dialog.getConfirmButton().performClick();
        idleUntil(() -> "175".equals(server.users().get(820).get("height").getAsString()));
    }
}
