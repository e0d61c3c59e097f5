package com.quavatro.tenon.login.ui.dialog.country;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.quavatro.tenon.login.R;

import lib.common.base.login.country.choose.CountryChosenListener;
import lib.common.base.login.country.choose.model.Country;
import app.util3.CollectionUtils;
import ui.list.BaseListAdapter;

import java.util.ArrayList;

/**
 * Country picker with a full alphabet list and a search by name. Picking any row reports that
 * country and dismisses.
 */
public class ChooseCountryDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, ChooseCountryAutoComCell.OnQueryChangedListener {
    public BaseListAdapter<Country> countryAdapter;

    public BaseListAdapter<Country> searchAdapter;

    public AlphabetListView alphabetList;

    public ArrayList<Country> allCountries;

    public CountryChosenListener countryChosenListener;

    protected ChooseCountryDialog() {
        super(null);
    }

    /**
     * Case-sensitive substring match on name, in allCountries order. An empty or null query
     * returns an empty list.
     */
    public final ArrayList<Country> filterCountries(String query) {
        ArrayList<Country> result = new ArrayList<>();
        if (TextUtils.isEmpty(query))
            return result;
        for (Country country : this.allCountries) {
            if (country.name.contains(query))
                result.add(country);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back)
            dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.countryChosenListener != null)
            this.countryChosenListener.onCountryChosen((Country)parent.getAdapter().getItem(position));
        dismiss();
    }

    @Override
    public void onQueryChanged(String query) {
        // An empty query restores the full list and shows the letter bar again.
        if (TextUtils.isEmpty(query)) {
            this.alphabetList.listView.setAdapter(this.countryAdapter);
            this.alphabetList.alphabetView.setVisibility(0);
            return;
        }
        ArrayList<Country> arrayList = filterCountries(query);
        // If nothing matches, the list on screen is left unchanged rather than emptied.
        if (CollectionUtils.isEmpty(arrayList))
            return;
        this.searchAdapter.setData(arrayList);
        this.alphabetList.listView.setAdapter(this.searchAdapter);
        // The letter bar is hidden during search because its index points into the full list.
        this.alphabetList.alphabetView.setVisibility(8);
    }

    public void setOnCountryChosenListener(CountryChosenListener listener) {
        this.countryChosenListener = listener;
    }
}
