/*
 * Pairs an int view type with an untyped data payload for list rows.
 */
package ui.holder;

public class Item {

    public int type;

    public Object data;

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

}
