package lib.common.base.login.country.choose.model;

/**
 * A country the phone login can pick, shown by its name under the letter it is listed by.
 */
public class Country {
    public String name;
    /** The letter of the list section it stands in. */
    public String alpha;
}
