/*
 * Drives two profile sheets inside a bare BaseActivity subclass. The birthday sheet takes an upper
 * bound date and a start date and reports year, month and day through a callback. Confirming it
 * untouched reports 2000-3-10 for a start of Calendar.MARCH, so the reported month counts from 1,
 * and the year wheel's maximum equals the bound's year. The gender sheet takes a gender and a
 * filter value and reports both, plus the dialog, on confirm; a tap on a gender box sets the
 * reported filter to 0.
 */
package com.galleza.soulmatch.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.base.BaseActivity;
import com.galleza.soulmatch.view.gender.SelectionDialog;
import com.quavatro.cyvozo.common.widget.datepicker.date.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

/**
 * The profile sheets: the birthday sheet confirms the date it shows or the one picked, within the
 * adult bound, month counted from 1; the gender sheet resets the filter on each gender tap and hands
 * the choice over on confirm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileDialogsTest {

    /**
     * An empty subclass gives Robolectric a concrete BaseActivity to build, so the sheets run
     * inside the app's base activity.
     */
    public static class Host extends BaseActivity {
    }

    /**
     * One second of clock time covers the sheets' show and dismiss steps, which run from the main
     * looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void birthConfirmsTheDateShownOrPickedWithinTheAdultBound() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Calendar adult = Calendar.getInstance();
        // The bound is mid-2006, so 2006 is the highest year the wheel offers.
        adult.set(2006, Calendar.JUNE, 15);
        Calendar initial = Calendar.getInstance();
        initial.set(2000, Calendar.MARCH, 10);
        List<String> picked = new ArrayList<>();
        // Each confirmed date is recorded as year-month-day text, so both confirmations can be
        // compared in order.
        BirthSelectDialog dialog = new BirthSelectDialog(host, adult, initial, (y, m, d) -> picked.add(y + "-" + m + "-" + d));
        dialog.show();
        idle();

        // The date shown is confirmed as it is.
        dialog.parent.findViewById(R.id.choose_birth).performClick();
        idle();
        assertEquals("[2000-3-10]", picked.toString());

        // A fresh sheet starts again from 2000-03-10, because the first one has already been
        // confirmed.
        BirthSelectDialog again = new BirthSelectDialog(host, adult, initial, (y, m, d) -> picked.add(y + "-" + m + "-" + d));
        again.show();
        idle();
        NumberPicker year = (NumberPicker) ((DatePicker) again.parent.findViewById(R.id.birth_chooser)).getChildAt(0);
        assertEquals(2006, year.getMaxValue());
        // As a scroll of the year wheel does.
        Method scroll = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        scroll.setAccessible(true);
        scroll.invoke(year, 2006, true);
        again.parent.findViewById(R.id.choose_birth).performClick();
        idle();
        // Only the year moved: 2006 with the original March 10, which still lies before the June
        // 15 bound.
        assertEquals("[2000-3-10, 2006-3-10]", picked.toString());
    }

    @Test
    public void genderTapResetsTheFilterAndConfirmHandsItOver() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<String> chosen = new ArrayList<>();
        // Starts with gender 1 and filter 3; the male box being checked after show ties 1 to male.
        SelectionDialog dialog = new SelectionDialog(host, 1, 3);
        dialog.setListener((gender, filter, d) -> {
            chosen.add(gender + "/" + filter);
            return Unit.INSTANCE;
        });
        dialog.show();
        idle();
        assertTrue(((CheckBox) dialog.parent.findViewById(R.id.mCbGenderMale)).isChecked());

        dialog.parent.findViewById(R.id.mCbGenderFemale).performClick();
        dialog.parent.findViewById(R.id.mBtnConfirm).performClick();
        // The female tap gives gender 0 and resets the filter from 3 to 0; the result is checked
        // with no idle, so confirm hands it over within the click.
        assertEquals("[0/0]", chosen.toString());
        assertTrue(((CheckBox) dialog.parent.findViewById(R.id.mCbGenderFemale)).isChecked());
    }
}
