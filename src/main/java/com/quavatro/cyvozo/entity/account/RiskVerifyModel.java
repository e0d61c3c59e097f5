package com.quavatro.cyvozo.entity.account;

/**
 * A risk-control check the server asks for before login: the app link to open (action, or
 * standby when action is blank) and the message to show.
 */
public class RiskVerifyModel {
    public String action = "";
    public String standby = "";
    public String msg = "";

    @Override
    public String toString() {
        return "RiskVerifyModel{action='" + action + "', standby='" + standby + "', msg='" + msg + "'}";
    }
}
