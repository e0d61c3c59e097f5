package lib.common.base.login.country.choose.model;

/**
 * A country the phone login can pick, shown by its name.
 */
public class Country {
    public String name;
}
