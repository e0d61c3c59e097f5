package app.floatwindow.like_scroll;

/**
 * One node of a ring of drift path types; next() gives the following type.
 */
public final class NodeCircle {
    private final int type;
    private NodeCircle next;

    public NodeCircle(int type, NodeCircle next) {
        this.type = type;
        this.next = next;
    }

    public int type() {
        return type;
    }

    public NodeCircle next() {
        return next;
    }

    public void setNext(NodeCircle next) {
        this.next = next;
    }
}
