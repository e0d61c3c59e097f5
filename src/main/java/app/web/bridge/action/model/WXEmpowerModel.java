package app.web.bridge.action.model;

/**
 * The "wxcertification" bridge message: the page asks for a WeChat authorisation.
 */
public class WXEmpowerModel {
    public String action;
}
