package app.web.bridge.action.model;

/**
 * The "setTitleRightButton" bridge message: type 1 shows the icon button, type 0 a text button.
 */
public class RightButtonModel {
    public String action;
    public RightButtonData data;

    public static class RightButtonData {
        public int type;
        public String text;
    }
}
