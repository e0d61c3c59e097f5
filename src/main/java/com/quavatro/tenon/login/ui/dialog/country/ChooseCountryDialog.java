/*
 * Full-screen country picker whose constructor builds every Country once into allCountries,
 * sorted, and shares that data between two adapters. countryAdapter shows the full list, with the
 * letter bar driven by a letter-to-position index. searchAdapter shows filtered matches while a
 * query is typed. onQueryChanged swaps the list's adapter between the two. onItemClick reads the
 * chosen row from whichever adapter is current, reports it and closes the dialog.
 */
package com.quavatro.tenon.login.ui.dialog.country;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import com.quavatro.tenon.login.R;

import lib.common.base.login.country.choose.CountryChosenListener;
import lib.common.base.login.country.choose.model.Country;
import app.util3.CollectionUtils;
import ui.list.BaseListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class ChooseCountryDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, ChooseCountryAutoComCell.OnQueryChangedListener {
    public BaseListAdapter<Country> countryAdapter;

    public BaseListAdapter<Country> searchAdapter;

    public AlphabetListView alphabetList;

    public ArrayList<Country> allCountries;

    public CountryChosenListener countryChosenListener;

    /**
     * Full screen: the back bar, the search box and the country list with its letter bar. The
     * countries are the ones the system knows, with their dialling codes, named in the user's
     * language and listed by the letter of their English name.
     */
    public ChooseCountryDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        setContentView(R.layout.dialog_choose_country);
        findViewById(R.id.back).setOnClickListener(this);
        ((ChooseCountryAutoComCell) findViewById(R.id.country_search)).setOnTextChangedListener(this);
        this.alphabetList = findViewById(R.id.country_alphabet_list);
        this.alphabetList.setOverlay(findViewById(R.id.country_overlay));
        this.allCountries = new ArrayList<>();
        // Countries are gathered keyed by English name so they can be sorted by that name and then
        // looked up again.
        ArrayList<String> englishNames = new ArrayList<>();
        HashMap<String, Country> byEnglishName = new HashMap<>();
        for (String iso : Locale.getISOCountries()) {
            // A region with no dialling code of its own can't take a phone login.
            int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso);
            if (code == 0)
                continue;
            Locale locale = new Locale("", iso);
            Country country = new Country();
            country.name = locale.getDisplayCountry();
            country.code = String.valueOf(code);
            country.region = iso.toLowerCase(Locale.ENGLISH);
            String english = locale.getDisplayCountry(Locale.ENGLISH);
            // alpha is the uppercase first letter of the English name, not of the localized name
            // that is shown.
            country.alpha = english.substring(0, 1).toUpperCase(Locale.ENGLISH);
            englishNames.add(english);
            byEnglishName.put(english, country);
        }
        // Plain String ordering, so the list follows the English names character by character.
        Collections.sort(englishNames);
        HashMap<String, Integer> index = new HashMap<>();
        for (String english : englishNames) {
            Country country = byEnglishName.get(english);
            // Records only the first position for each letter. For example, if three sorted names
            // start with A, "A" maps to 0 and "B" to 3.
            if (!index.containsKey(country.alpha))
                index.put(country.alpha, this.allCountries.size());
            this.allCountries.add(country);
        }
        this.countryAdapter = new BaseListAdapter<Country>(context) {
            @Override
            public ItemViewHolder<Country> createViewHolder(int position, LayoutInflater inflater) {
                CountryListCell cell = new CountryListCell(getContext());
                // The full-list cell needs the adapter to compare its letter with the previous
                // row's. Search cells show no letters, so they get none.
                cell.setAdapter(this);
                return cell;
            }
        };
        this.countryAdapter.setItems(this.allCountries);
        this.searchAdapter = new BaseListAdapter<Country>(context) {
            @Override
            public ItemViewHolder<Country> createViewHolder(int position, LayoutInflater inflater) {
                return new CountryListAutoComCell(getContext());
            }
        };
        this.alphabetList.setAdapter(this.countryAdapter);
        this.alphabetList.setAlphabetIndex(index);
        // The listener is set on the inner ListView itself, so it stays attached when
        // onQueryChanged swaps adapters.
        this.alphabetList.listView.setOnItemClickListener(this);
    }

    public final ArrayList<Country> filterCountries(String query) {
        ArrayList<Country> result = new ArrayList<>();
        // An empty query yields no matches; onQueryChanged handles that case before calling here.
        if (TextUtils.isEmpty(query))
            return result;
        for (Country country : this.allCountries) {
            // Case-sensitive substring match on the localized name, kept in list order.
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
        if (TextUtils.isEmpty(query)) {
            // An empty query restores the full list and the letter bar.
            this.alphabetList.listView.setAdapter(this.countryAdapter);
            this.alphabetList.alphabetView.setVisibility(View.VISIBLE);
            return;
        }
        ArrayList<Country> arrayList = filterCountries(query);
        // With no matches the list stays as it was, showing the previous results or the full list.
        if (CollectionUtils.isEmpty(arrayList))
            return;
        this.searchAdapter.setItems(arrayList);
        this.alphabetList.listView.setAdapter(this.searchAdapter);
        // The letter bar is hidden during search because its index positions refer to the full
        // list.
        this.alphabetList.alphabetView.setVisibility(View.GONE);
    }

    public void setOnCountryChosenListener(CountryChosenListener listener) {
        this.countryChosenListener = listener;
    }
}
