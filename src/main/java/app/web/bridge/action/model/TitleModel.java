package app.web.bridge.action.model;

/**
 * The "setTitle" bridge message: {"action":"setTitle","data":{"text":"..."}}.
 */
public class TitleModel {
    public String action;
    public TitleData data;

    public static class TitleData {
        public String text;
    }
}
