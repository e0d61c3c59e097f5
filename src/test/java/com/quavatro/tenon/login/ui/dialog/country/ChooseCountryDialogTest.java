/*
 * Opens PhoneLoginActivity as the login dialog does, then opens ChooseCountryDialog from its
 * country row. The tests cover picking a searched country, switching the list between
 * searchAdapter and countryAdapter, and letter jumps. The helpers share one path: openPhoneLogin
 * builds the resumed activity, and openPicker clicks the row and takes the latest shown dialog.
 */
package com.quavatro.tenon.login.ui.dialog.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.quavatro.tenon.login.ui.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lib.common.base.login.country.choose.model.Country;

/**
 * The country row of phone login opens the picker; a country found by search shows in the row.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCountryDialogTest {

    private PhoneLoginActivity openPhoneLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class);
        intent.putExtra("FROM_PHONE_LOGIN", "FROM_LOGIN_DIALOG");
        return Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
    }

    /**
     * Asserts the picker is showing, so every test starts from an open dialog.
     */
    private ChooseCountryDialog openPicker(PhoneLoginActivity activity) {
        activity.findViewById(R.id.phone_login_country).performClick();
        ChooseCountryDialog dialog = (ChooseCountryDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theCountryPickedShowsOnPhoneLogin() {
        PhoneLoginActivity activity = openPhoneLogin();
        ChooseCountryDialog dialog = openPicker(activity);

        ((TextView) dialog.findViewById(R.id.edit)).setText("Japan");
        ListView list = dialog.alphabetList.listView;
        // Text in the search box swaps the list onto searchAdapter.
        assertSame(dialog.searchAdapter, list.getAdapter());
        // Picks row 0 of the search results.
        list.performItemClick(null, 0, 0);

        // A pick closes the dialog, and the country row then shows the chosen name.
        assertFalse(dialog.isShowing());
        assertEquals("Japan", ((TextView) activity.findViewById(R.id.phone_login_country)).getText().toString());
    }

    @Test
    public void searchKeepsTheListWithoutMatchAndRestoresItWhenCleared() {
        ChooseCountryDialog dialog = openPicker(openPhoneLogin());
        ListView list = dialog.alphabetList.listView;
        TextView edit = dialog.findViewById(R.id.edit);

        edit.setText("Fr");
        // The letter bar is hidden while a search is active.
        assertEquals(View.GONE, dialog.alphabetList.alphabetView.getVisibility());
        // The count for "Fr" is kept to compare after the no-match query.
        int matches = dialog.searchAdapter.getCount();
        // A query that matches nothing leaves the last results on screen.
        edit.setText("Frzz");
        assertSame(dialog.searchAdapter, list.getAdapter());
        assertEquals(matches, dialog.searchAdapter.getCount());
        // Clearing the box brings back the full list and the letter bar.
        dialog.findViewById(R.id.del).performClick();
        assertSame(dialog.countryAdapter, list.getAdapter());
        assertEquals(View.VISIBLE, dialog.alphabetList.alphabetView.getVisibility());
    }

    @Test
    public void aLetterJumpsToItsSection() {
        ChooseCountryDialog dialog = openPicker(openPhoneLogin());
        // Touching J jumps the list; alphabetIndex gives the row where J starts.
        dialog.alphabetList.onTouchingLetterChanged("J");
        int position = dialog.alphabetList.alphabetIndex.get("J");
        Country first = dialog.countryAdapter.getItem(position);
        Country before = dialog.countryAdapter.getItem(position - 1);
        assertEquals("J", first.alpha);
        assertEquals("I", before.alpha);
        assertEquals(View.VISIBLE, dialog.alphabetList.overlay.getVisibility());
    }
}
