package app.web.bridge.action.model;

/**
 * The "updatePreData" bridge message.
 */
public class LivePreInfoModel {
    public String action;
}
