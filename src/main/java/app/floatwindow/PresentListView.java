package app.floatwindow;

import java.util.List;

/**
 * View contract that receives list entries with a selected id, plus a Dismissible.
 */
public interface PresentListView {
    void setData(List<ListEntry> items, int selectedId);
    void setPresent(Dismissible present);
}
