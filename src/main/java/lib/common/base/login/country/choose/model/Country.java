package lib.common.base.login.country.choose.model;

/**
 * A country the phone login can pick, shown by its name under the letter it is listed by.
 */
public class Country {
    public String name;
    /** The letter of the list section it stands in. */
    public String alpha;
    /** Its dialling code ("81") and its region as the code request names it ("jp"). */
    public String code;
    public String region;
}
