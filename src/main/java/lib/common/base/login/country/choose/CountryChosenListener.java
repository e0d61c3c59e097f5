/*
 * Receives the Country the user picked, through one callback method.
 */
package lib.common.base.login.country.choose;

import lib.common.base.login.country.choose.model.Country;

public interface CountryChosenListener {
    void onCountryChosen(Country country);
}
